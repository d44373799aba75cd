/*
 * Covers PassWordActivity, the older lock screen, and TransparentActivity. The open helper builds
 * the activity and moves the clock on so its delayed first-run work has run. The tests cover
 * choosing a type and setting a PIN on first use, and unlocking by PIN and by pattern. They also
 * cover the wrong-attempt count, which opens the security question after five submits, and what
 * pausing and relaunching start. Further cases are unlocking on behalf of another app, which
 * starts the lock service, and the forgot-password link.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brivefen.paternlock.MaterialLockView;

/** J17 the older lock screen PassWordActivity, J18 TransparentActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private PassWordActivity open(Intent intent) {
        PassWordActivity activity = Robolectric.buildActivity(PassWordActivity.class, intent).setup().get();
        // Advances 300 ms so that the delayed type dialog is already showing when the test reads
        // it.
        later(300);
        return activity;
    }

    @Test
    public void firstUseChoosesALockTypeAndSetsThePassword() {
        PassWordActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_password).getVisibility());
        // Row 0 stores the password type, as the localized password string, and reveals the number
        // pad.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals(activity.getString(R.string.password), PrefsHelper.getString("KEY_LOCK_TYPE", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pad).getVisibility());

        // On first use a single entry is stored at once, then SecurtiyActivity starts and this
        // screen finishes.
        press(activity.findViewById(R.id.pad), "4", "3", "2", "1", "OK");
        assertEquals("4321", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
        assertEquals(SecurtiyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void padUnlocksAndFiveWrongSubmitsAskTheSecurityQuestion() {
        lock("4321", "Password");
        PassWordActivity activity = open(null);
        View pad = activity.findViewById(R.id.pad);
        press(pad, "4", "3", "2");
        // Removes the last digit, so "432" becomes "43".
        activity.findViewById(R.id.clear_single).performClick();
        assertEquals("43", ((TextView) activity.findViewById(R.id.userpass)).getText().toString());
        // Each empty submit counts as wrong; the toast after the fourth contains the running
        // count.
        for (int i = 1; i <= 4; i++) {
            press(pad, "OK");
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("4 item(s)"));
        press(pad, "4", "3", "2", "1", "OK");
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing after a successful unlock must start nothing more.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertNull(nextStarted());

        // A fresh activity has its own count. Five wrong submits open SecurtiyActivity, and a
        // pause after that starts nothing.
        PassWordActivity again = open(null);
        for (int i = 1; i <= 5; i++) {
            press(again.findViewById(R.id.pad), "OK");
        }
        assertEquals(SecurtiyActivity.class.getName(), nextStarted().getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
        assertNull(nextStarted());
    }

    @Test
    public void relaunchedWithoutAnAppTheRightPinCloses() {
        lock("4321", "Password");
        // Pausing a lock screen opened without an app relaunches it. That relaunch intent is
        // reused, and the right PIN then only finishes the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(open(null));
        PassWordActivity relaunched = open(nextStarted());
        press(relaunched.findViewById(R.id.pad), "4", "3", "2", "1", "OK");
        assertTrue(relaunched.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void fromALockedAppTheRightPinCloses() {
        lock("4321", "Password");
        PassWordActivity activity = open(new Intent(app(), PassWordActivity.class)
                .putExtra("packageName", "com.example.mail").putExtra("isfromotherapp", true));
        // When opened for another app, the fourth correct digit unlocks without OK, finishes the
        // screen and starts BackGroundLockService.
        press(activity.findViewById(R.id.pad), "4", "3", "2", "1");
        assertTrue(activity.isFinishing());
        assertEquals(BackGroundLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void patternUnlocksAndForgotPasswordAsksTheQuestion() {
        lock("357", "Pattern");
        PassWordActivity activity = open(null);
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // A wrong pattern is counted like a wrong PIN; the toast shows a count of 1.
        draw(pattern, "159");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 item(s)"));
        draw(pattern, "357");
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());

        PassWordActivity forgot = open(null);
        // The forgot link starts an activity carrying the isfromforgotpassword flag.
        forgot.findViewById(R.id.txt_forgot_password).performClick();
        assertTrue(nextStarted().getBooleanExtra("isfromforgotpassword", false));
    }

    @Test
    public void transparentScreenShowsItsDialog() {
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        // Reads windowIsTranslucent from the activity's theme; the dialog's message must be the
        // slect_app_lock string.
        assertTrue(activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        assertEquals(app().getString(R.string.slect_app_lock),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
