/*
 * Static helpers that the test classes import to act as the user and the device, on Robolectric's
 * main looper and package manager. lock writes the two keys the lock screens read. press and find
 * locate keypad buttons by their text, and draw turns a string of cells into a touch gesture.
 * deliver, install and onlyABrowser shape what the package manager reports. Work the app posts
 * runs only when idle or later drains the looper, so tests call them after actions whose effects
 * are posted.
 */
package brivefen.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import brivefen.paternlock.MaterialLockView;
import brivefen.popscreen.LockScreen;

/**
 * What the tests do as the user and the device: tap keys, draw patterns, let time pass.
 */
final class TestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        // Moves the main looper's clock forward by millis and runs the delayed tasks that fall due
        // on the way; a task posted 500 ms ahead needs later(500).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** LockScreen keeps one overlay for the process; each test starts without it. */
    static void noOverlayYet() throws ReflectiveOperationException {
        // Clears the static field by reflection; setAccessible lets it be written whatever its
        // access, and getDeclaredField throws if the field is renamed.
        Field instance = LockScreen.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Installs an app with this label and a launcher entry. */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // When nonLocalizedLabel is set, loadLabel returns it, so the label shows without any
        // string resource in the package.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Hands the broadcast to each receiver that the manifest declares for it, as Android does. */
    static void deliver(Intent intent) throws ReflectiveOperationException {
        // Finds only receivers that the manifest declares; each is built through its no-argument
        // constructor and called directly on this thread with the app as context, so a receiver
        // that needs another constructor fails here.
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app(), intent);
        }
        // Lets work that onReceive posted run before the test checks its effects.
        idle();
    }

    static Intent nextStarted() {
        // Takes the oldest started activity off Robolectric's queue, so each call returns a
        // different intent, and null once none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A device without the store app: only a browser opens links, and a link no app opens throws. */
    static void onlyABrowser() {
        // An invented browser component; the filter below makes it answer VIEW intents for https
        // links in the default category.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here on, starting an activity that nothing resolves throws, as on a device, instead
        // of being recorded.
        shadowOf(app()).checkActivities(true);
    }

    static void lock(String password, String type) {
        // Writes the keys directly, as if the lock had been set, before the screen that reads them
        // is built.
        PrefsHelper.putString("KEY_PASSWORD_LOCK", password);
        PrefsHelper.putString("KEY_LOCK_TYPE", type);
    }

    /** Taps the buttons under the view that carry these labels, in order. */
    static void press(View keys, String... labels) {
        for (String label : labels) {
            // Each label is looked up again from the root, so a key is still found even if the
            // views change between presses.
            Button key = find(keys, label);
            if (key == null) {
                // A missing key fails the test with its label instead of a NullPointerException.
                throw new AssertionError("no key " + label);
            }
            key.performClick();
        }
    }

    private static Button find(View view, String label) {
        // Searches depth first in child order, and the first button whose text equals the label
        // exactly wins; contentEquals compares the CharSequence without turning it into a String.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button key = find(((ViewGroup) view).getChildAt(i), label);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    /** Draws through the cells named 1 to 9, row by row, and lifts the finger. */
    static void draw(MaterialLockView view, String cells) {
        // An unmeasured view has size 0, so every point would land at 0,0; a 300 by 300 layout
        // gives cells of 100 pixels.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        // Runs one step more than there are cells: step 0 presses on the first cell, the middle
        // steps move through the others, and the last step lifts on the final cell, with Math.min
        // keeping the index in range. "12" gives DOWN on 1, MOVE on 2 and UP on 2, and an empty
        // string makes charAt throw.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = (cells.charAt(Math.min(i, cells.length() - 1)) - '1');
            // The cell index counted from '1' runs 0 to 8; the column is index mod 3 and the row
            // is index div 3, each taken at its centre. For '6', the index is 5, the column 2 and
            // the row 1, so on 300 by 300 x is 250 and y is 150.
            float x = view.getWidth() / 3f * (cell % 3 + 0.5f);
            float y = view.getHeight() / 3f * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise by 1 ms per step from one down time, so the view sees a single
            // gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }
}
