/*
 * Checks the password display after every edit. Each non-empty change passes the whole current
 * text to checkPassword and clears relaunchOnPause, while clearing the field to empty triggers no
 * check. The before-change and on-change callbacks do nothing.
 */
package brivefen.applocker;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher2 implements TextWatcher {

    final PassWordActivity activity;

    PasswordTextWatcher2(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (activity.passwordDisplay.getText().toString().length() != 0) {
            activity.checkPassword((activity.passwordDisplay.getText().toString()));
            activity.relaunchOnPause = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
    }

}
