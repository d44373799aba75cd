package brivefen.applocker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PasswordTextWatcher implements TextWatcher {
    final PasswordActivityNew activity;

    PasswordTextWatcher(PasswordActivityNew pan) {
        activity = pan;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        TextView mPwdEditText = (TextView) activity.findViewCached(R.id.mPwdEditText);
        Intrinsics.checkExpressionValueIsNotNull(mPwdEditText, "mPwdEditText");
        if (StringsKt.equals(mPwdEditText.getText().toString(), PrefsHelper.getString("KEY_PASSWORD_LOCK", "111"), true)) {
            PasswordActivityNew.runUnlock(activity);
            activity.setKeepLockedOnPause(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        Intrinsics.checkParameterIsNotNull(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        Intrinsics.checkParameterIsNotNull(s, "s");
    }
}
