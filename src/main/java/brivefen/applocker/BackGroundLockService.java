/*
 * Watches which app is in the foreground and puts a lock in front of apps marked locked, meaning
 * apps whose package name has a non-empty preference value. onCreate starts a ForegroundAppMonitor
 * thread, while onStartCommand or onHandleWork registers a screen on/off receiver and enters
 * foreground mode with an ongoing notification. The monitor polls the foreground package about
 * every 600 ms while the screen is on. With overlay permission on API 23+, it shows a LockScreen
 * overlay via the main looper; otherwise it starts PasswordActivityNew. Screen off ends the loop,
 * and screen on starts a new monitor thread.
 */
package brivefen.applocker;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.util.List;

import brivefen.popscreen.LockScreen;

public class BackGroundLockService extends JobIntentService {

    /**
     * Process-wide flag read by enqueueLockWork and AppLockerActivity to avoid starting the
     * service again; the code here only ever sets it to true.
     */
    public static boolean serviceRunning = false;
    /**
     * Package seen on the previous poll. A lock fires only when the foreground package differs
     * from it, so staying in a locked app does not retrigger every 600 ms.
     */
    public String lastPackageName = "aaa";
    ActivityManager activityManager;
    /**
     * Volatile because the receiver writes it on the main thread while the monitor thread reads
     * it.
     */
    private volatile boolean screenOn = true;
    private boolean overlayShown;
    private ScreenStateReceiver mReceiver;
    /**
     * Each monitor loop checks that it is still this thread, so assigning a new thread makes any
     * older loop exit at its next check.
     */
    private volatile Thread monitorThread;

    /**
     * The channel id must match the one passed to NotificationCompat.Builder below. Channels exist
     * only from API 26, and creating an existing channel again does not duplicate it.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.protecting_apps);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("123", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * JobIntentService requires every enqueue for this class to use the same job id, here 1.
     * Nothing is enqueued while the flag is set.
     */
    public static void enqueueLockWork(Context context, Intent work) {
        if (!serviceRunning) {
            enqueueWork(context, BackGroundLockService.class, 1, work);
        }
    }

    private void registerScreenReceiver() {

        // Unregisters any earlier receiver so repeated start commands do not stack receivers.
        if (mReceiver != null) unregisterReceiver(mReceiver);
        mReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        startForegroundMode();
    }

    /**
     * On Lollipop+ this scans the usage events of the last hour (1000 × 3600 ms) and keeps the
     * package of the last MOVE_TO_FOREGROUND event. For example, events A, B, A in that order give
     * A. Below Lollipop it takes the top running task's package. It returns "NULL" when no such
     * event is found or any exception occurs.
     */
    private String getForegroundPackage() {
        String currentApp = "NULL";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
                long time = System.currentTimeMillis();
                UsageEvents usageEvents = usm.queryEvents(time - 1000 * 3600, time);

                // One Event object is reused as the fill target for every getNextEvent call.
                UsageEvents.Event event = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        currentApp = event.getPackageName();
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                currentApp = tasks.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentApp;
    }

    /**
     * Tapping the notification opens PasswordActivityNew; startForeground uses notification id 1
     * and keeps the service in the foreground.
     */
    private void showForegroundNotification() {
        createNotificationChannel();
        Intent lockScreen = new Intent(this, PasswordActivityNew.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, lockScreen, 0);
        String title = this.getString(R.string.app_name);
        String text = this.getString(R.string.protecting_apps);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "123");
        builder.setSmallIcon(R.drawable.ic_stat_lock);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        Notification notification = builder.build();
        startForeground(1, notification);
    }

    private void startForegroundMode() {

        showForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Starts monitoring immediately; screenOn begins true, so the loop runs before any screen
     * broadcast arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("appName", "onCreate caller==");
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ForegroundAppMonitor appMonitor = new ForegroundAppMonitor();
        (monitorThread = new Thread(appMonitor)).start();
    }

    /**
     * After unregistering the receiver, this asks the system to start the service again, using
     * startForegroundService on API 26+ and startService below.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) unregisterReceiver(mReceiver);
        serviceRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, BackGroundLockService.class));
        } else {
            startService(new Intent(this, BackGroundLockService.class));
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        registerScreenReceiver();
        serviceRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("appName", "onStartCommand caller==");
        registerScreenReceiver();
        serviceRunning = true;
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    public class LocalBinder extends Binder {

    }

    /**
     * Runs on the main thread. Screen on sets the flag before starting the new thread, so the new
     * loop does not see false at its first check, and it replaces monitorThread so any older loop
     * stops. Screen off clears the flag, and the loop ends at its next check, within one 600 ms
     * sleep.
     */
    private final class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                screenOn = true;
                ForegroundAppMonitor appMonitor = new ForegroundAppMonitor();
                (monitorThread = new Thread(appMonitor)).start();
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            }

        }
    }

    class ForegroundAppMonitor implements Runnable {

        Intent intent = null;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void run() {
            while (screenOn && monitorThread == Thread.currentThread()) {
                String topPackageName = getForegroundPackage();
                // A "NULL" result skips the sleep, so the next poll follows at once.
                if (!topPackageName.equalsIgnoreCase("NULL")) {
                    // The overlay path needs API 23+ and overlay permission; every other case uses
                    // the lock activity.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(BackGroundLockService.this))
                            handleOverlayLock(topPackageName);
                        else
                            launchLockScreen(topPackageName);
                    } else {
                        launchLockScreen(topPackageName);
                    }
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns early for brivefen.applocker without touching lastPackageName. So if the lock
         * activity comes to the front and the user goes back to the same locked app, the lock is
         * not triggered again. A locked package that differs from the last poll starts
         * PasswordActivityNew in a new, cleared task with extras isfromotherapp, packageName and
         * s. Any other package is just recorded.
         */
        private void launchLockScreen(String packageName) {
            if (packageName.equalsIgnoreCase("brivefen.applocker"))
                return;
            if (!PrefsHelper.getString(packageName, "").equalsIgnoreCase("") && !lastPackageName.equalsIgnoreCase(packageName)) {
                lastPackageName = packageName;
                intent = new Intent(BackGroundLockService.this, PasswordActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isfromotherapp", true);
                intent.putExtra("packageName", packageName);
                intent.putExtra("s", true);
                startActivity(intent);
            } else {
                lastPackageName = packageName;
            }

        }

        /**
         * For a locked, newly seen package, a removal and then a show are posted to the main
         * looper, and they run in that order. For any other package differing from the last, an
         * overlay currently marked shown gets a removal posted through getOrCreate for that
         * package. For example: X locked shows the overlay; launcher L next posts a removal,
         * clears overlayShown, and sets last to L.
         */
        private void handleOverlayLock(String packageName) {
            Log.d("Test===systemOverlay", packageName);
            if (!PrefsHelper.getString(packageName, "").equalsIgnoreCase("")
                    && !lastPackageName.equalsIgnoreCase(packageName)) {
                lastPackageName = packageName;
                Runnable removeOverLayWindow = () -> {
                    LockScreen.Companion.getOrCreate(BackGroundLockService.this, packageName).removeLockScreen();
                };
                new Handler(Looper.getMainLooper()).post(removeOverLayWindow);
                Runnable addOverLayWindow = () -> {
                    LockScreen.Companion.getOrCreate(BackGroundLockService.this, packageName).showLockScreen(packageName);
                };
                new Handler(Looper.getMainLooper()).post(addOverLayWindow);
                overlayShown = true;
                Log.d("Test=== add", packageName);

            } else {

                if (overlayShown && !lastPackageName.equalsIgnoreCase(packageName)) {
                    Log.d("Test=== remove", packageName);
                    Runnable removeOverLayWindow = () -> {
                        LockScreen.Companion.getOrCreate(BackGroundLockService.this, packageName).removeLockScreen();
                    };
                    overlayShown = false;
                    new Handler(Looper.getMainLooper()).post(removeOverLayWindow);
                }

                lastPackageName = packageName;
            }
        }


    }
}
