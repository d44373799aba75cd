/*
 * Covers the launcher's first run and setting a lock. The launcher resolves to
 * PasswordActivityNew, which after a delay shows a dialog of lock types. Picking a row starts
 * ChnageLockTypeActivity with that type and finishes the launcher. That activity takes the PIN or
 * pattern twice and stores the value and type only when both entries match. For a PIN it then
 * starts SecurtiyActivity flagged as the first time.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brivefen.IconUtils;
import brivefen.paternlock.MaterialLockView;

/** J2 start and J3: the launcher's first run, choosing a lock type and setting it. */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    @Test
    public void launcherIsTheLockScreen() {
        // The intent comes from the package manager, so this checks the declared launcher
        // activity, which is then built from that same intent.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(PasswordActivityNew.class.getName(), launch.getComponent().getClassName());
        PasswordActivityNew activity = Robolectric.buildActivity(PasswordActivityNew.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pad).getVisibility());
        assertEquals("App Locker", ((TextView) activity.findViewById(R.id.mTxtAppName)).getText().toString());
    }

    @Test
    public void firstRunOffersEachLockType() {
        // Row 0 must yield the password type and row 1 the pattern type; each pass builds its own
        // activity and dialog.
        for (int row = 0; row < 2; row++) {
            PasswordActivityNew activity = Robolectric.buildActivity(PasswordActivityNew.class).setup().get();
            // The type dialog appears only after a delay, so the clock is moved past it before the
            // latest dialog is read.
            later(600);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView list = dialog.findViewById(R.id.lv);
            // The row is passed as both position and id, together with the row's own adapter view.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

            Intent started = nextStarted();
            assertEquals(ChnageLockTypeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(row == 0 ? IconUtils.TYPE_PASSWORD : IconUtils.TYPE_PATTERN, started.getStringExtra("lockType"));
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Builds the activity with the lockType extra, the same one the first-run dialog sends.
     */
    private ChnageLockTypeActivity setUp(String type) {
        Intent intent = new Intent(app(), ChnageLockTypeActivity.class).putExtra("lockType", type);
        return Robolectric.buildActivity(ChnageLockTypeActivity.class, intent).setup().get();
    }

    private String header(ChnageLockTypeActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtPasswordHeader)).getText().toString();
    }

    @Test
    public void pinTypedTwiceIsStoredThenTheSecurityQuestionIsAsked() {
        ChnageLockTypeActivity activity = setUp(IconUtils.TYPE_PASSWORD);
        View pad = activity.findViewById(R.id.pad);
        // The first entry is only held: the header switches to the re-enter prompt, and nothing is
        // stored until a second matching entry.
        press(pad, "1", "2", "3", "4", "OK");
        assertEquals(activity.getString(R.string.reselect_pattern), header(activity));
        press(pad, "1", "2", "3", "4", "OK");

        assertEquals("1234", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
        assertEquals(IconUtils.TYPE_PASSWORD, PrefsHelper.getString("KEY_LOCK_TYPE", ""));
        Intent started = nextStarted();
        assertEquals(SecurtiyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isfirsttimepassword", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinMismatchIsRefused() {
        ChnageLockTypeActivity activity = setUp(IconUtils.TYPE_PASSWORD);
        View pad = activity.findViewById(R.id.pad);
        // The second entry differs from the first, so the header shows the mismatch text, the PIN
        // stays unstored and the activity stays open.
        press(pad, "1", "2", "3", "4", "OK", "5", "6", "7", "Del", "OK");
        assertEquals(activity.getString(R.string.confirm_selected_pattern_wrong), header(activity));
        assertEquals("", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void patternDrawnTwiceIsStoredAndAShortOneIsRefused() {
        // A security answer is stored first. After the pattern is saved, nothing further is
        // started and the activity just finishes.
        PrefsHelper.putString("SECURITY_ANS", "blue");
        ChnageLockTypeActivity activity = setUp(IconUtils.TYPE_PATTERN);
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // A two-point drawing is refused with the join-at-least toast. The four-point drawing
        // after it is accepted as the first entry.
        draw(pattern, "12");
        assertEquals(activity.getString(R.string.join_atlest), ShadowToast.getTextOfLatestToast());
        draw(pattern, "1236");
        assertEquals(activity.getString(R.string.reselect_pattern), header(activity));
        draw(pattern, "1236");

        assertEquals("1236", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
        assertEquals(IconUtils.TYPE_PATTERN, PrefsHelper.getString("KEY_LOCK_TYPE", ""));
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }
}
