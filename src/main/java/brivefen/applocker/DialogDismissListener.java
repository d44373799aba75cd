/*
 * Dialog button handler that only dismisses the dialog it belongs to; onClick does not consult the
 * stored PassWordActivity.
 */
package brivefen.applocker;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final PassWordActivity passwordActivity;

    DialogDismissListener(PassWordActivity passWordActivity
    ) {
        this.passwordActivity = passWordActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
