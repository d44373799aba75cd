/*
 * Checks the LockScreen overlay shown over a locked Mail app. The show helper gets or creates the
 * LockScreen for Mail, shows it, and requires exactly one attached window, which it returns. The
 * tests enter PINs or patterns on that window's views. The right entry removes the window, and
 * wrong ones toast and clear the input. The fifth wrong PIN starts SecurtiyActivity for a
 * forgotten password, and an unlock resets the wrong count.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brivefen.IconUtils;
import brivefen.paternlock.MaterialLockView;
import brivefen.popscreen.LockScreen;

/** J10: the overlay lock screen over a locked app. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * The shared window manager shadow, used to count the overlay windows attached at any moment.
     */
    private ShadowWindowManagerImpl windows;

    @Before
    public void lockedApp() throws ReflectiveOperationException {
        noOverlayYet();
        install("com.example.mail", "Mail");
        windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
    }

    private View show() {
        // Called again within one test, it must still leave exactly one window, so a show after a
        // removal adds a single new one.
        LockScreen.Companion.getOrCreate(app(), "com.example.mail").showLockScreen("com.example.mail");
        idle();
        assertEquals(1, windows.getViews().size());
        return windows.getViews().get(0);
    }

    @Test
    public void showsTheAppAndTheRightPinRemovesIt() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        View overlay = show();
        assertEquals("Mail", ((TextView) overlay.findViewById(R.id.mTxtAppName)).getText().toString());
        assertNotNull(((ImageView) overlay.findViewById(R.id.mImgApp)).getDrawable());
        // Four correct digits remove the overlay with no OK, so the PIN is checked as it is typed.
        press(overlay.findViewById(R.id.pad), "1", "2", "3", "4");
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void wrongPinsToastAndTheFifthOpensForgotPassword() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        View overlay = show();
        press(overlay.findViewById(R.id.pad), "9", "OK");
        assertEquals(app().getString(R.string.entered_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong submit clears the typed field as well as toasting.
        assertEquals("", ((TextView) overlay.findViewById(R.id.mPwdEditText)).getText().toString());
        // That makes four wrong PINs in all, and nothing has started yet. The fifth, just below,
        // starts the forgot-password screen.
        press(overlay.findViewById(R.id.pad), "9", "OK", "9", "OK", "9", "OK");
        assertNull(nextStarted());
        press(overlay.findViewById(R.id.pad), "9", "OK");
        Intent started = nextStarted();
        assertEquals(SecurtiyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isfromforgotpassword", false));
    }

    @Test
    public void anUnlockStartsTheWrongCountAgain() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        View overlay = show();
        // Four wrong PINs followed by the right one. After a new show, one more wrong PIN must
        // start nothing, which it would if the count had reached five.
        press(overlay.findViewById(R.id.pad), "9", "OK", "9", "OK", "9", "OK", "9", "OK", "1", "2", "3", "4");
        assertEquals(0, windows.getViews().size());
        press(show().findViewById(R.id.pad), "9", "OK");
        assertNull(nextStarted());
    }

    @Test
    public void patternRemovesItAndAWrongOneToasts() {
        lock("1597", IconUtils.TYPE_PATTERN);
        View overlay = show();
        MaterialLockView pattern = overlay.findViewById(R.id.pattern);
        // Two points are refused with the join-at-least toast. A wrong four-point pattern toasts a
        // count of 1 and keeps the window; the right one removes it.
        draw(pattern, "15");
        assertEquals(app().getString(R.string.join_atlest), ShadowToast.getTextOfLatestToast());
        draw(pattern, "1593");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 item(s)"));
        assertEquals(1, windows.getViews().size());
        draw(pattern, "1597");
        assertEquals(0, windows.getViews().size());
    }
}
