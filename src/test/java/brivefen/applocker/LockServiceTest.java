/*
 * Exercises BackGroundLockService. When the shadow usage stats report a locked app in front, its
 * watcher threads start the lock screen activity, or add an overlay window when overlays are
 * allowed. Screen-off and screen-on broadcasts stop and restart the watchers. Every test ends by
 * turning the screen off and joining those threads so that none run into the next test. Boot and
 * the restart alarm must enqueue the service as a job, and the controller checks the service's
 * notification and the lifetime of its screen receiver.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J9 the locking service and J11 its start after boot and by the restart alarm. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    @Before
    public void lockedMail() throws ReflectiveOperationException {
        noOverlayYet();
        // serviceRunning is static and outlives a single test, so it is reset here to let each
        // test's service start fresh.
        BackGroundLockService.serviceRunning = false;
        install("com.example.mail", "Mail");
        // Storing the package name as a key with its label is how an app is marked locked;
        // ReceiversTest checks the same key after OK locks a new app.
        PrefsHelper.putString("com.example.mail", "Mail");
        lock("1234", "Password");
    }

    /** Turns the screen off, which ends the watcher threads, and waits for them. */
    @After
    public void screenOff() throws InterruptedException {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Each join waits at most five seconds, so a stuck watcher cannot hang the suite.
        for (Thread thread : watchers()) {
            thread.join(5000);
        }
    }

    /**
     * The service owns the threads, so they are found by their stacks. Any live thread with a
     * frame whose class name contains ForegroundAppMonitor counts as a watcher.
     */
    private static Thread[] watchers() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().contains("ForegroundAppMonitor")))
                .map(java.util.Map.Entry::getKey).toArray(Thread[]::new);
    }

    private void toFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Records a move-to-foreground event one second in the past for packageName in the shadow
        // usage stats, which the watchers read.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private BackGroundLockService startService() {
        // Start flags 0 and start id 1.
        return Robolectric.buildService(BackGroundLockService.class).create().startCommand(0, 1).get();
    }

    /**
     * The watchers post the start from their own thread, so this polls up to 300 times at 10 ms,
     * about three seconds. On timeout it returns null, and the caller's next dereference then
     * fails.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent started = nextStarted();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void lockedAppInFrontStartsTheLockScreenAndScreenOnWatchesAgain() throws Exception {
        toFront("com.example.mail");
        startService();
        Intent started = awaitStarted();
        assertEquals(PasswordActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.mail", started.getStringExtra("packageName"));
        assertTrue(started.getBooleanExtra("isfromotherapp", false));

        // Calls the teardown directly mid-test. Once no watcher is left, only a new watcher
        // started by screen-on can report Maps.
        screenOff();
        assertEquals(0, watchers().length);
        install("com.example.maps", "Maps");
        PrefsHelper.putString("com.example.maps", "Maps");
        toFront("com.example.maps");
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("com.example.maps", awaitStarted().getStringExtra("packageName"));
    }

    @Test
    public void withOverlaysAllowedItShowsTheOverlay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        toFront("com.example.mail");
        startService();
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // The same three-second poll, but with idle on each pass so window additions posted to the
        // main looper run.
        for (int i = 0; i < 300 && windows.getViews().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        View overlay = windows.getViews().get(0);
        assertEquals("Mail", ((TextView) overlay.findViewById(R.id.mTxtAppName)).getText().toString());
    }

    @Test
    public void bootAndTheRestartAlarmEnqueueTheServiceWhichShowsItsNotification() throws Exception {
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A boot broadcast must leave exactly one pending job, and it must target the lock
        // service.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(BackGroundLockService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // Clearing the boot job first means the count of one afterwards comes from the alarm
        // alone. The alarm's saved PendingIntent is delivered as if the alarm had fired.
        jobs.cancelAll();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        deliver(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        assertEquals(1, jobs.getAllPendingJobs().size());

        ServiceController<BackGroundLockService> controller = Robolectric.buildService(BackGroundLockService.class).create();
        // The binder must answer the job service interface, which shows the service can be run by
        // JobScheduler.
        IBinder forTheJobScheduler = controller.get().onBind(new Intent());
        assertNotNull(forTheJobScheduler.queryLocalInterface("android.app.job.IJobService"));
        // Two start commands still leave one screen receiver, so a repeated start does not
        // register it twice. Destroy must then unregister it.
        BackGroundLockService service = controller.startCommand(0, 1).startCommand(0, 2).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app().getString(R.string.protecting_apps), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, screenReceivers());
        controller.destroy();
        assertEquals(0, screenReceivers());
    }

    /**
     * Receivers are matched by class-name suffix because the receiver class is not referenced
     * directly.
     */
    private static int screenReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            count += receiver.getClass().getName().endsWith("ScreenStateReceiver") ? 1 : 0;
        }
        return count;
    }
}
