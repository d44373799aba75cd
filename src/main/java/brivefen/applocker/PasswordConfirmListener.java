/*
 * Dialog OK handler that turns draft lock settings into live ones. It copies KEY_LOCK_TYPE_DUM
 * into KEY_LOCK_TYPE and KEY_PASSWORD_LOCK_DUM into KEY_PASSWORD_LOCK, then finishes
 * PassWordActivity.
 */
package brivefen.applocker;

import android.content.DialogInterface;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

    final PassWordActivity passwordActivity;

    PasswordConfirmListener(PassWordActivity passWordActivity
    ) {
        this.passwordActivity = passWordActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no draft type stored, the live lock type becomes the R.string.password text; a
        // missing draft password is written as an empty value.
        PrefsHelper.putString("KEY_LOCK_TYPE", PrefsHelper.getString("KEY_LOCK_TYPE_DUM", passwordActivity.getString(R.string.password)));
        PrefsHelper.putString("KEY_PASSWORD_LOCK", PrefsHelper.getString("KEY_PASSWORD_LOCK_DUM", ""));
        this.passwordActivity.finish();
    }
}
