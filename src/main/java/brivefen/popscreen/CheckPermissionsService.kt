/*
 * Waits until the app has either usage-stats access or the overlay permission, then opens
 * AppLockerActivity. onStartCommand reads which permission to wait for from the "IsFrom" extra and
 * restarts a PermissionTimer that checks it every 500 ms. The service stops on the first granted
 * check or when the 30 s run out.
 */
package brivefen.popscreen

import android.app.AppOpsManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.Process
import android.provider.Settings
import android.util.Log
import brivefen.applocker.AppLockerActivity

class CheckPermissionsService : Service() {
  
    lateinit var context: Context
    // 1 waits for usage-stats access, any other value for the overlay permission
    var origin = 1
        private set
    /**
     * Only one timer runs at a time: each start command cancels the previous timer before
     * replacing it, and onDestroy cancels it so no tick fires afterwards.
     */
    private var timer: CountDownTimer? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        context = this
        // A missing intent or a missing extra both give 1, so the usage-stats check is the
        // default.
        origin = intent?.getIntExtra("IsFrom", 1) ?: 1
        timer?.cancel()
        // 30000 ms at 500 ms intervals gives about 60 checks before onFinish stops the service.
        timer = PermissionTimer(30000, 500).start()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    inner class PermissionTimer(millisInFuture: Long, countDown: Long) : CountDownTimer(millisInFuture, countDown) {
        override fun onFinish() {
            this@CheckPermissionsService.stopSelf()
        }
        override fun onTick(millisUntilFinished: Long) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val granted: Boolean
                granted = if (origin == 1) {
                    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),packageName)
                    mode == AppOpsManager.MODE_ALLOWED
                } else {
                    // Before API M the overlay permission is not queried, so this branch never
                    // reports granted and the timer simply runs out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Settings.canDrawOverlays(this@CheckPermissionsService)
                    } else {
                        false
                    }
                }
                Log.d("Test===", "granted ==" + granted)
                if (granted) {
                    // The service stops and the timer cancels before startActivity, so no later
                    // tick can launch the activity again.
                    this@CheckPermissionsService.stopSelf()
                    cancel()
                    val intent = Intent(context, AppLockerActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@CheckPermissionsService.startActivity(intent)
                }
            }
        }
    }
}
