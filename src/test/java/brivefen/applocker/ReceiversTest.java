/*
 * Tests the offer to lock a newly installed app and the permission helpers. newAppInstalled
 * registers a package with the shadow package manager and delivers a package-added broadcast;
 * AppInstallationDialog must then start for that package. OK in its dialog stores the package as
 * locked, while Cancel stores nothing. CheckPermissionsService, started with an IsFrom code, keeps
 * checking until usage access or overlays are granted and then opens AppLockerActivity; if neither
 * is granted it stops itself after thirty seconds. The hint screen closes itself after three
 * seconds or on a tap.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import brivefen.popscreen.CheckPermissionsService;
import brivefen.popscreen.CheclPermissionActivity;

/** J12 offering to lock a new app, J13 the permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Intent newAppInstalled() throws Exception {
        // The package gets a real temporary file as sourceDir and the label Notes, which the offer
        // message later shows. The file's modified time is set a minute before firstInstallTime.
        File apk = File.createTempFile("notes", ".apk");
        apk.setLastModified(System.currentTimeMillis() - 60_000);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app().getPackageManager()).installPackage(info);

        // The package name travels in the package: URI of the broadcast.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        Intent started = nextStarted();
        assertEquals(AppInstallationDialog.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.notes", started.getStringExtra("packageName"));
        return started;
    }

    @Test
    public void newAppIsOfferedAndOkLocksIt() throws Exception {
        PrefsHelper.putBoolean("KEY_SWITCH_NEWAPP", true);
        AppInstallationDialog activity = Robolectric.buildActivity(AppInstallationDialog.class, newAppInstalled()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the would_you_like string, a space, the label and " ?".
        assertEquals(app().getString(R.string.would_you_like) + " Notes ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Locking means the package name is stored as a key with its label as the value.
        assertEquals("Notes", PrefsHelper.getString("com.example.notes", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesAndNothingIsAskedWhenTheSwitchIsOffOrTheAppIsGone() throws Exception {
        PrefsHelper.putBoolean("KEY_SWITCH_NEWAPP", true);
        Intent offer = newAppInstalled();
        AppInstallationDialog activity = Robolectric.buildActivity(AppInstallationDialog.class, offer).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("", PrefsHelper.getString("com.example.notes", ""));

        // The same offer intent is built again with the switch off, and no dialog may appear at
        // all.
        PrefsHelper.putBoolean("KEY_SWITCH_NEWAPP", false);
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(AppInstallationDialog.class, offer).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A broadcast for a package that is not installed must start nothing.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gone")));
        assertNull(nextStarted());
    }

    /**
     * IsFrom picks the permission to wait for: 1 waits for usage access and 2 for overlays, as the
     * test below shows.
     */
    private ServiceController<CheckPermissionsService> waitFor(int isFrom) {
        Intent intent = new Intent(app(), CheckPermissionsService.class).putExtra("IsFrom", isFrom);
        return Robolectric.buildService(CheckPermissionsService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void grantedPermissionOpensTheAppList() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // While usage access is ignored, nothing starts within a second. Once it is allowed,
        // AppLockerActivity starts within the next 500 ms, so the service checks more than once.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        waitFor(1);
        later(1000);
        assertNull(nextStarted());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        later(500);
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());

        waitFor(2);
        ShadowSettings.setCanDrawOverlays(true);
        later(500);
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAGrantTheServiceStopsAfterThirtySeconds() {
        CheckPermissionsService service = waitFor(2).get();
        // After 30.5 seconds with no grant the service has stopped itself and started nothing.
        later(30_500);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(nextStarted());
    }

    @Test
    public void hintScreenClosesAfterThreeSecondsOrOnATap() {
        CheclPermissionActivity waiting = Robolectric.buildActivity(CheclPermissionActivity.class).setup().get();
        // Three seconds of clock time are enough for the hint screen to finish without input.
        later(3000);
        assertTrue(waiting.isFinishing());
        CheclPermissionActivity tapped = Robolectric.buildActivity(CheclPermissionActivity.class).setup().get();
        tapped.findViewById(R.id.Parent).performClick();
        assertTrue(tapped.isFinishing());
    }
}
