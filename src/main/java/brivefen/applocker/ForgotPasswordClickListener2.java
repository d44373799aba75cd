/*
 * Leaves the password screen for SecurtiyActivity with the isfromforgotpassword extra set, which
 * that activity reads to enter its recovery mode. relaunchOnPause is cleared before leaving.
 */
package brivefen.applocker;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener2 implements View.OnClickListener {
    final PassWordActivity activity;

    ForgotPasswordClickListener2(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relaunchOnPause = false;
        Intent intent = new Intent(activity, SecurtiyActivity.class);
        intent.putExtra("isfromforgotpassword", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
