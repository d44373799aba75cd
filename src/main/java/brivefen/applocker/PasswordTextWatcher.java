/*
 * Text watcher for PasswordActivityNew's password field that unlocks as soon as the typed text
 * equals the saved password, ignoring case, with no submit step. After
 * PasswordActivityNew.runUnlock it turns off keep-locked-on-pause. The before-change and on-change
 * callbacks are empty.
 */
package brivefen.applocker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class PasswordTextWatcher implements TextWatcher {
    final PasswordActivityNew activity;

    PasswordTextWatcher(PasswordActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextView mPwdEditText = (TextView) activity.findViewCached(R.id.mPwdEditText);
        if (mPwdEditText.getText().toString().equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", "111"))) {
            PasswordActivityNew.runUnlock(activity);
            activity.setKeepLockedOnPause(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
