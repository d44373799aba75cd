/*
 * Watches the lock screen's text password field. After each edit that leaves text in it, the
 * password is checked and the owner's rate-us pending flag is cleared.
 */
package brivefen.popscreen;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import brivefen.applocker.R;

public final class PasswordWatcher
  implements TextWatcher
{

  LockScreen owner;

PasswordWatcher(LockScreen lockscreen) {
    this.owner = lockscreen;
  }


  public void afterTextChanged(Editable s) {
    View view = LockScreen.Companion.getLockView();
    TextView passwordField = view.findViewById(R.id.mPwdEditText);
    // The text is read from the current lock view instead of from s; emptying the field triggers
    // no check.
    if(passwordField.getText().toString().length()>0)
    {
        LockScreen.checkPassword(owner, passwordField.getText().toString());
        owner.setRateUsPending(false);
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
