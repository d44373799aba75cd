/*
 * Drives the fingerprint feature through Robolectric's shadow fingerprint manager on three
 * screens: the settings switch, the PasswordActivityNew lock screen and the LockScreen window
 * overlay. Each test changes what the shadow reports, such as the sensor, enrolled fingers or a
 * secure keyguard, or fires an authentication result. It then checks the toasts, stored
 * preferences, started activities and attached windows.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brivefen.IconUtils;
import brivefen.popscreen.LockScreen;
import brivefen.settings.SettingsActivity;
import devicekeystore.AndroidKeyStoreProvider;

/** J6: the fingerprint switch, and a finger on the lock screen and on the overlay. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Before
    public void device() {
        // Runs before each test, so every screen built below finds the keystore provider and the
        // fingerprint permission already in place.
        AndroidKeyStoreProvider.install();
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /**
     * The shadow is extracted from the real system service, so sensor, enrolment and
     * authentication results set on it reach the same manager the app code queries.
     */
    private ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /**
     * Each call builds a fresh SettingsActivity and turns its switch on. The returned switch shows
     * whether the activity accepted that change or turned it back off.
     */
    private Switch settingsSwitch() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch fingerprint = settings.findViewById(R.id.switchFingerPrint);
        fingerprint.setChecked(true);
        return fingerprint;
    }

    @Test
    public void switchTurnsOnOnlyWithASensorAFingerAndASecureLock() {
        // Without a sensor the switch falls back to off, toasts and stores false. Reading with a
        // default of true proves that false was written, not merely absent.
        fingerprints().setIsHardwareDetected(false);
        assertFalse(settingsSwitch().isChecked());
        assertEquals("Your Device does not have a Fingerprint Sensor", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getBoolean("KEY_SWITCH_FINGER_PRINT", true));

        // With hardware, one enrolled fingerprint and a secure keyguard all present, the same
        // toggle stays on. Reading with a default of false proves that true was stored.
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertTrue(settingsSwitch().isChecked());
        assertTrue(PrefsHelper.getBoolean("KEY_SWITCH_FINGER_PRINT", false));
    }

    @Test
    public void fingerUnlocksTheLockScreenAndAFailedOneToasts() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        PrefsHelper.putBoolean("KEY_SWITCH_FINGER_PRINT", true);
        PasswordActivityNew activity = Robolectric.buildActivity(PasswordActivityNew.class).setup().get();
        // With the switch preference stored as true before the screen is built, the lock screen
        // shows its fingerprint icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mImgFingerPrint).getVisibility());

        // A failed finger only toasts and leaves the screen open. The success after it starts
        // AppLockerActivity and finishes the lock screen.
        fingerprints().authenticationFails();
        assertEquals("Fingerprint Authentication failed.", ShadowToast.getTextOfLatestToast());
        fingerprints().authenticationSucceeds();
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerRemovesTheOverlay() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        PrefsHelper.putBoolean("KEY_SWITCH_FINGER_PRINT", true);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // The overlay is shown for the app's own package, and idle lets queued work add the window
        // before the window count is checked.
        new LockScreen(app(), app().getPackageName()).showLockScreen(app().getPackageName());
        idle();
        assertEquals(1, windows.getViews().size());

        // A failed finger toasts and keeps the single window; a successful one removes it, leaving
        // zero.
        fingerprints().authenticationFails();
        assertEquals("Fingerprint Authentication failed.", ShadowToast.getTextOfLatestToast());
        fingerprints().authenticationSucceeds();
        assertEquals(0, windows.getViews().size());
    }
}
