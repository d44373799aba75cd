/*
 * Confirm button handler for ChangePasswordDialog. Fields are checked in order (current, new,
 * confirm), and the first empty one gets an error and a shake, ending the click. Next, the current
 * password is compared with the value stored under the R.string.save_password key, which defaults
 * to "1234" when nothing is stored. If it matches and new equals confirm, the new password is
 * saved and the dialog closes; any mismatch only shows a toast and leaves the dialog open.
 */
package brivefen.applocker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

class ChangePasswordClickListener implements View.OnClickListener {

    final ChangePasswordDialog dialog;
    final Animation shakeAnimation;

    ChangePasswordClickListener(ChangePasswordDialog dialog, Animation shakeAnimation) {
        this.dialog = dialog;
        this.shakeAnimation = shakeAnimation;
    }

    @Override
    public void onClick(View view) {
        /*-------------Validation for current password-----------*/
        if (dialog.currentPassword.getText().length() == 0) {
            dialog.currentPassword.startAnimation(shakeAnimation);
            dialog.currentPassword.setError("Please enter current password");

            /*-------------Validation for new password-----------*/
        } else if (dialog.newPassword.getText().length() == 0) {
            dialog.newPassword.setError("Please enter new password");
            dialog.newPassword.startAnimation(shakeAnimation);

            /*-------------Validation for conform password-----------*/
        } else if (dialog.confirmPassword.getText().length() == 0) {
            dialog.confirmPassword.setError("Please enter confirm password");
            dialog.confirmPassword.startAnimation(shakeAnimation);
        } else {
            /*-------------Checking whether current password correct or wrong-----------*/
            if (dialog.currentPassword.getText().toString().equalsIgnoreCase(PrefsHelper.
                    getString(dialog.getResources().getString(R.string.save_password), "1234"))) {
                /*-------------Checking whether new password is same as conform password-----------*/
                if (dialog.newPassword.getText().toString().equalsIgnoreCase(dialog.confirmPassword.
                        getText().toString())) {
                    // The new field's text is stored exactly as typed, so in the example above
                    // "Pass" is saved.
                    PrefsHelper.putString(dialog.getResources().getString(R.string
                            .save_password), dialog.newPassword.getText().
                            toString());
                    Toast.makeText(dialog.getActivity(), "password changed successfully", Toast.LENGTH_SHORT)
                            .show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getActivity(), "New password and confirm password not matched",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(dialog.getActivity(), "Current password is wrong", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }
}
