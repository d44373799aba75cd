/*
 * Static wrappers around the default SharedPreferences of LockerApplication.getAppContext(), which
 * must be available before any call. Each call looks the preferences up again, makes a new editor
 * and keeps both in static fields. Writes use commit, which saves synchronously, and its boolean
 * result is dropped.
 */
package brivefen.applocker;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    /**
     * Replaced on every call, reads included, so it carries nothing from one call to the next.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;


    public static int getInt(String key, int value) {
        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();

        return preferences.getInt(key, value);
    }


    public static String getString(String key, String value) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();

        return preferences.getString(key, value);
    }


    public static void remove(String key) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();
        editor.remove(key);
        editor.commit();

    }

    /**
     * The Boolean default is unboxed for getBoolean, so passing null throws NullPointerException.
     */
    public static boolean getBoolean(String key, Boolean value) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();

        return preferences.getBoolean(key, value);
    }

    public static void putInt(String key, int value) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static void putBoolean(String key, Boolean value) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }


    /**
     * Stores the value under the key; SharedPreferences treats a null value as removing the key.
     */
    public static void putString(String key, String value) {

        preferences = PreferenceManager.getDefaultSharedPreferences(LockerApplication.getAppContext());
        editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }
}
