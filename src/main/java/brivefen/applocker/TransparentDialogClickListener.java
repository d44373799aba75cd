/*
 * Empty OK handler for TransparentActivity's dialog; AlertDialog closes itself on the button
 * press, and nothing else happens.
 */
package brivefen.applocker;

import android.content.DialogInterface;

class TransparentDialogClickListener implements DialogInterface.OnClickListener {
    final TransparentActivity activity;

    TransparentDialogClickListener(TransparentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }


}
