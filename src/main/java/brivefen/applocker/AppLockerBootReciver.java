/*
 * Receives a broadcast and hands its intent to BackGroundLockService.enqueueLockWork, which
 * enqueues the job only when the service's static flag says it is not running.
 */
package brivefen.applocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppLockerBootReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("brivefen.applocker", "=====brivefen.applocker boot loaded");
        BackGroundLockService.enqueueLockWork(context, intent);
    }
}
