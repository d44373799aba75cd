/*
 * Builds the lock screens under Robolectric with the lock already written to the preferences, then
 * acts on them through TestSupport, by key labels and drawn cell strings. PasswordActivityNew is
 * checked for the right PIN, for wrong tries up to the forgotten-password screen, and for the
 * pattern. PaternActivity is checked through the steps of changing a pattern. Results are read
 * from the next started intent, the latest toast, and whether the activity is finishing.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brivefen.IconUtils;
import brivefen.paternlock.MaterialLockView;
import brivefen.paternlock.PaternActivity;

/** J4 and J5: unlocking PasswordActivityNew with the PIN and with the pattern; J14's change of pattern. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private PasswordActivityNew lockScreen(Intent intent) {
        return Robolectric.buildActivity(PasswordActivityNew.class, intent).setup().get();
    }

    /**
     * Reads what the PIN field shows, to see the effect of Del and OK.
     */
    private String typed(PasswordActivityNew activity) {
        return ((TextView) activity.findViewById(R.id.mPwdEditText)).getText().toString();
    }

    @Test
    public void rightPinOpensTheAppList() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        PasswordActivityNew activity = lockScreen(null);
        press(activity.findViewById(R.id.pad), "1", "2", "3", "4");
        // The right four digits need no OK press, because the last digit alone unlocks.
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPinFromALockedAppOnlyCloses() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        // Started for a locked app, the screen only finishes on success and opens nothing.
        PasswordActivityNew activity = lockScreen(new Intent(app(), PasswordActivityNew.class)
                .putExtra("isfromotherapp", true).putExtra("packageName", "com.example.mail"));
        press(activity.findViewById(R.id.pad), "1", "2", "3", "4");
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWrongSubmitsAndForgotPassword() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        PasswordActivityNew activity = lockScreen(null);
        View pad = activity.findViewById(R.id.pad);
        // Del removes the last digit, so "98" becomes "9".
        press(pad, "9", "8", "Del");
        assertEquals("9", typed(activity));
        press(pad, "OK");
        // OK with a wrong PIN empties the field and counts a failure, and the toast names 1.
        assertEquals("", typed(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 item(s)"));
        // Tries two to four are wrong too and still start nothing.
        for (int i = 2; i <= 4; i++) {
            press(pad, "5", "OK");
        }
        assertNull(nextStarted());
        // The fifth wrong try starts SecurtiyActivity with isfromforgotpassword set and finishes
        // the lock screen.
        press(pad, "5", "OK");
        Intent started = nextStarted();
        assertEquals(SecurtiyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isfromforgotpassword", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternUnlocksAndAWrongOneCounts() {
        // A pattern is stored as the digits of its cells; 1478 is the first column top to bottom,
        // then the bottom middle cell.
        lock("1478", IconUtils.TYPE_PATTERN);
        PasswordActivityNew activity = lockScreen(null);
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // A pattern lock shows the pattern view and hides the keypad, and INVISIBLE keeps the
        // pad's space.
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pad).getVisibility());

        draw(pattern, "1235");
        // A wrong pattern counts like a wrong PIN and leaves the screen open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 item(s)"));
        assertFalse(activity.isFinishing());
        draw(pattern, "1478");
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePatternAsksForTheCurrentOneFirst() {
        lock("123", IconUtils.TYPE_PATTERN);
        PaternActivity activity = Robolectric.buildActivity(PaternActivity.class).setup().get();
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // Two cells are too few, so the screen asks for more.
        draw(pattern, "12");
        assertEquals(activity.getString(R.string.join_atlest), ShadowToast.getTextOfLatestToast());
        // A long enough but wrong pattern is refused before any new one is accepted.
        draw(pattern, "456");
        assertEquals(activity.getString(R.string.entered_wrong_password), ShadowToast.getTextOfLatestToast());
        // Only after the current pattern matches does the message ask for the new one.
        draw(pattern, "123");
        assertEquals(activity.getString(R.string.choes_new_password),
                ((TextView) activity.findViewById(R.id.txt_message)).getText().toString());
        // A single draw of the new pattern stores its digits and finishes the screen.
        draw(pattern, "7415");
        assertEquals("7415", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
        assertTrue(activity.isFinishing());
    }
}
