/*
 * Finishes the activity that hosts the given unlock prompt dialog when the button is pressed; the
 * dialog and button arguments are ignored.
 */
package brivefen.applocker;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final AppInstallationDialog.UnlockPromptDialog fragment;

    CancelDialogClickListener(AppInstallationDialog.UnlockPromptDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
