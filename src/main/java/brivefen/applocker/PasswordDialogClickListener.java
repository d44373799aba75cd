/*
 * Dismisses the given password dialog fragment, then finishes the activity hosting it, whatever
 * button this listener is attached to.
 */
package brivefen.applocker;

import android.content.DialogInterface;

class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    final SecurtiyActivity.PasswordDialogFragment fragment;

    PasswordDialogClickListener(SecurtiyActivity.PasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
        fragment.getActivity().finish();
    }

}
