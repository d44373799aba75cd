/*
 * Drives SettingsActivity under Robolectric as a user would, through its rows, list dialogs,
 * switches and menu items. Each test checks what an action leaves behind: PrefsHelper keys, the
 * next started intent, or the latest toast or dialog. Where the lock matters, a test first writes
 * it with lock(), because the screens read those keys when they are created. Background choices
 * are checked twice: in the stored keys and on a freshly built PasswordActivityNew, which shows
 * that the lock screen reads them. The last test leaves settings for AppLockerActivity's back
 * button and its rate-us dialog.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import brivefen.AboutUsActivity;
import brivefen.IconUtils;
import brivefen.paternlock.PaternActivity;
import brivefen.settings.SettingsActivity;

/** J14 settings, J15 the lock screen background, J16 about and rate us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * rows can be found and clicked at once.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps a settings row, then the row of the list dialog that it opens. */
    private void choose(SettingsActivity activity, int row, int item) {
        activity.findViewById(row).performClick();
        // Relies on the row click having just shown the list dialog, so the latest dialog is the
        // one to pick from; the item view comes from the adapter with no recycled view, and item
        // serves as both position and id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // Runs whatever the pick posted to the main looper, such as starting another screen or
        // opening a second dialog, before the caller looks for it.
        idle();
    }

    /**
     * Builds a new activity on each call, so the background is read from the keys as they stand
     * now rather than from an earlier screen.
     */
    private View lockScreenBackground() {
        return Robolectric.buildActivity(PasswordActivityNew.class).setup().get().findViewById(R.id.mParentlayout);
    }

    @Test
    public void changePasswordDialogChecksEachField() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        SettingsActivity activity = settings();
        activity.findViewById(R.id.ll_chnage_password).performClick();
        // Lets the dialog fragment's transaction run, so the tag lookup below finds it.
        idle();
        ChangePasswordDialog dialog = (ChangePasswordDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("password change dialog");
        View confirm = dialog.getView().findViewById(R.id.confirm_btn);

        confirm.performClick();
        assertEquals("Please enter current password", dialog.currentPassword.getError().toString());
        dialog.currentPassword.setText("9999");
        dialog.newPassword.setText("5678");
        dialog.confirmPassword.setText("5678");
        confirm.performClick();
        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());
        dialog.currentPassword.setText("1234");
        // newPassword still holds 5678 from above, so only the confirm field differs, 5678 against
        // 5679.
        dialog.confirmPassword.setText("5679");
        confirm.performClick();
        assertEquals("New password and confirm password not matched", ShadowToast.getTextOfLatestToast());
        dialog.confirmPassword.setText("5678");
        confirm.performClick();
        assertEquals("5678", PrefsHelper.getString("KEY_PASSWORD_LOCK", ""));
    }

    @Test
    public void changePasswordOfAPatternOpensThePatternScreen() {
        lock("123", IconUtils.TYPE_PATTERN);
        // With a pattern lock, the same row starts PaternActivity instead of showing the password
        // dialog.
        settings().findViewById(R.id.ll_chnage_password).performClick();
        assertEquals(PaternActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeLockTypeClearsThePasswordAndOpensTheNewLock() {
        lock("1234", IconUtils.TYPE_PASSWORD);
        SettingsActivity activity = settings();
        assertEquals(activity.getString(R.string.password),
                ((TextView) activity.findViewById(R.id.txt_chnage_lock_type)).getText().toString());
        // Item 1 of the lock-type list is the pattern; choosing it starts ChnageLockTypeActivity
        // with that type in the lockType extra.
        choose(activity, R.id.ll_chnage_locktype, 1);
        Intent started = nextStarted();
        assertEquals(ChnageLockTypeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(IconUtils.TYPE_PATTERN, started.getStringExtra("lockType"));
        // The default "x" tells a cleared password, stored as "", apart from a key that was never
        // written.
        assertEquals("", PrefsHelper.getString("KEY_PASSWORD_LOCK", "x"));
    }

    @Test
    public void colourGradientAndDefaultBackgrounds() {
        // As these tests use the background list, item 0 is a picked image, 1 a colour, 2 a
        // gradient and 3 the default.
        SettingsActivity activity = settings();
        choose(activity, R.id.ll_chnage_background, 1);
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.color_recyler);
        // The swatch row is built and bound by hand for view type 0 and position 3, so its click
        // listener carries that position's colour.
        RecyclerView.ViewHolder swatch = swatches.getAdapter().createViewHolder(swatches, 0);
        swatches.getAdapter().bindViewHolder(swatch, 3);
        swatch.itemView.performClick();
        // The expected colour is read from the same rainbow array resource, so the check holds
        // whatever values the array has.
        int green = activity.getResources().getIntArray(R.array.rainbow)[3];
        assertEquals(green, PrefsHelper.getInt("KEY_BACKGROUND_COLOR", 0));
        assertEquals(green, ((ColorDrawable) lockScreenBackground().getBackground()).getColor());

        choose(activity, R.id.ll_chnage_background, 2);
        ListView gradients = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The gradient row takes a plain click on its own view, not an item click on the list, so
        // its listener sits on the row itself.
        gradients.getAdapter().getView(1, null, gradients).performClick();
        // This test expects mode 4 after a gradient, with rainbow item 2 stored as the second
        // colour of gradient row 1; the tests below expect 1 for an image and 2 for the default.
        assertEquals(4, PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0));
        assertEquals(activity.getResources().getIntArray(R.array.rainbow)[2], PrefsHelper.getInt("KEY_BACKGROUND_COLOR_2", 0));
        assertTrue(lockScreenBackground().getBackground() instanceof GradientDrawable);

        choose(activity, R.id.ll_chnage_background, 3);
        assertEquals(2, PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0));
    }

    @Test
    public void pickedImageIsCopiedAndShown() {
        // Kept as a controller because the activity is recreated below.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        choose(controller.get(), R.id.ll_chnage_background, 0);
        // Picking an image with nothing granted asks for permissions; the requested names are kept
        // so they can be answered after recreation.
        String[] asked = shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        // The grant below goes to a recreated activity, so the flow is checked without any state
        // held by the first instance.
        SettingsActivity activity = controller.recreate().get();
        // A new int array is all 0, which is PackageManager.PERMISSION_GRANTED, so every
        // permission comes back granted under request code 11, and a start for result with code
        // 1111 is expected.
        activity.onRequestPermissionsResult(11, asked, new int[asked.length]);
        assertEquals(1111, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        choose(activity, R.id.ll_chnage_background, 0);
        // With one permission refused, the answer is a toast instead of the picker.
        assertEquals("Enable permission", denyOneOfTheRequestedPermissions(activity));

        // Once both permissions are already held, choosing the image row goes straight to the
        // picker, this time with request code 123.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        choose(activity, R.id.ll_chnage_background, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, picker.requestCode);
        Uri image = Uri.parse("content://media/picked/1");
        // The content resolver must serve a stream for the picked URI, because the result handler
        // reads the image through it.
        shadowOf(activity.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        // Delivers the picker's answer as if the user had chosen that URI.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));

        String path = PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", "");
        // The bytes are copied into a file under IconUtils.IMAGE_FOLDER, and the stored path
        // points at that copy, not at the content URI.
        assertTrue(path.startsWith(IconUtils.IMAGE_FOLDER) && new File(path).exists());
        assertEquals(1, PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0));
        assertTrue(lockScreenBackground().getBackground() instanceof BitmapDrawable);
    }

    private String denyOneOfTheRequestedPermissions(SettingsActivity activity) {
        // Refuses only the first requested permission, with -1, which is
        // PackageManager.PERMISSION_DENIED, and grants the rest; a single refusal is enough for
        // the toast the caller checks.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        results[0] = -1;
        activity.onRequestPermissionsResult(11, asked, results);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void switchesStoreTheirKeys() {
        // Checking each switch fires its change listener, which writes the key at once; the admin
        // switch also starts the device-admin prompt.
        SettingsActivity activity = settings();
        ((Switch) activity.findViewById(R.id.switch_lock_new)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switch_vibrate)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switch_divecadmin)).setChecked(true);
        assertTrue(PrefsHelper.getBoolean("KEY_SWITCH_NEWAPP", false));
        assertTrue(PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false));
        assertTrue(PrefsHelper.getBoolean("KEY_SWITCH_ADMIN", false));
        Intent adminPrompt = nextStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, adminPrompt.getAction());
        // Answering that prompt with RESULT_OK must show no toast and leave the background mode at
        // 0, so the admin result stays apart from the image-pick results.
        shadowOf(activity).receiveResult(adminPrompt, Activity.RESULT_OK, null);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0));
        ((Switch) activity.findViewById(R.id.switch_divecadmin)).setChecked(false);
        // The default true shows that unchecking wrote false, rather than leaving the key unset.
        assertFalse(PrefsHelper.getBoolean("KEY_SWITCH_ADMIN", true));
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        // clickMenuItem runs the options-menu handler as a tap on that item would.
        shadowOf(settings()).clickMenuItem(R.id.action_about);
        Intent about = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Built with the started intent, so the screen sees any extras the menu put in it.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("App Locker\nVersion 1.0", ((TextView) activity.findViewById(R.id.txt_about)).getText().toString());
    }

    @Test
    public void moreAppsWithoutTheStoreOpensTheWebStore() {
        SettingsActivity activity = settings();
        // From here on, an intent that no activity resolves makes the start throw, so reaching an
        // https intent shows that the link fell back to the web.
        onlyABrowser();
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals("https", nextStarted().getScheme());
    }

    @Test
    public void rateUsNeverStopsItComingBack() {
        // A count of 10 is what this test uses to reach the rate-us dialog on the next back press.
        PrefsHelper.putInt("BACK_BUTTON_COUNT", 10);
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        activity.onBackPressed();
        idle();
        android.app.AlertDialog rateUs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_us_message), shadowOf(rateUs).getMessage().toString());
        // The negative button records 1 under DONTSHOW_RATE_US.
        rateUs.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, PrefsHelper.getInt("DONTSHOW_RATE_US", 0));

        // With the same count again, the dialog no longer appears and back only finishes the
        // activity.
        PrefsHelper.putInt("BACK_BUTTON_COUNT", 10);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
