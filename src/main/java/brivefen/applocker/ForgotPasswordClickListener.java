/*
 * Handles the forgot-password tap on PasswordActivityNew by opening SecurtiyActivity with
 * isfromforgotpassword set to true, then finishing the lock screen.
 */
package brivefen.applocker;

import android.content.Intent;
import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {

    final PasswordActivityNew passwordActivity;

    ForgotPasswordClickListener(PasswordActivityNew passwordActivityNew) {
        passwordActivity = passwordActivityNew;
    }

    @Override
    public final void onClick(View it) {
        // Turned off before startActivity and finish, which both pause the activity.
        passwordActivity.setKeepLockedOnPause(false);
        Intent intent = new Intent(passwordActivity, SecurtiyActivity.class);
        intent.putExtra("isfromforgotpassword", true);
        passwordActivity.startActivity(intent);
        passwordActivity.finish();
    }
}
