/*
 * Dialog-button handler that restores the lock type and password from the keys ending in _DUM,
 * with the password string as the lock-type fallback, and then closes the activity.
 */
package brivefen.applocker;

import android.content.DialogInterface;

final class ResetLockClickListener implements DialogInterface.OnClickListener {
    final PasswordActivityNew activity;

    ResetLockClickListener(PasswordActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putString("KEY_LOCK_TYPE", PrefsHelper.getString("KEY_LOCK_TYPE_DUM", activity.getString(R.string.password)));
        PrefsHelper.putString("KEY_PASSWORD_LOCK", PrefsHelper.getString("KEY_PASSWORD_LOCK_DUM", ""));
        activity.finish();
    }
}
