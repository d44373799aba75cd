/*
 * Shared, stateless dialog-button handler that only dismisses the dialog it was clicked in, so one
 * INSTANCE serves every dialog.
 */
package brivefen.applocker;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
