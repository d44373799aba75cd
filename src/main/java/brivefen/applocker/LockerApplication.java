/*
 * Application subclass that keeps the application context in a static field for code that has no
 * Context of its own. On every process start it schedules a broadcast to AppLockerBootReciver. It
 * also holds three static AppInfo lists that the whole process shares. The context is set only in
 * onCreate, so getAppContext returns null if it is called before that.
 */
package brivefen.applocker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public class LockerApplication extends Application {
    public static ArrayList<AppInfo> lockedApps = new ArrayList<>();
    public static ArrayList<AppInfo> pendingApps = new ArrayList<>();
    public static ArrayList<AppInfo> recentApps = new ArrayList<>();
    private static Context appContext;

    public static Context getAppContext() {
        return LockerApplication.appContext;
    }

    /**
     * Uses request code 1 with FLAG_UPDATE_CURRENT, so every start builds the same PendingIntent
     * and the new alarm replaces the earlier one instead of adding another. 7200000 ms puts the
     * alarm two hours after the current time.
     */
    private void scheduleRestartAlarm() {
        Intent restartIntent = new Intent(appContext, AppLockerBootReciver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 1, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Picks the most exact call the API level offers: from M the alarm may also fire while the
        // device is idle, from KITKAT setExact avoids batching, and older versions have only set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                    7200000L, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 7200000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 7200000L, pendingIntent);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Log.d("test=====", "LockerApplication onCreate");
        scheduleRestartAlarm();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("test=====", "LockerApplication onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("test=====", "LockerApplication onTerminate");
    }
}
