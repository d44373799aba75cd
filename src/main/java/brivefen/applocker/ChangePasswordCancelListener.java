/*
 * Cancel button handler for ChangePasswordDialog; it dismisses the dialog without reading or
 * saving any field.
 */
package brivefen.applocker;

import android.view.View;

class ChangePasswordCancelListener implements View.OnClickListener {

    final ChangePasswordDialog dialog;

    ChangePasswordCancelListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
