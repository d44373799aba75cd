/*
 * Hides the password activity's keyboard on click and does nothing else. It keeps no state.
 */
package brivefen.applocker;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final PassWordActivity activity;

    ShowDialogClickListener(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
    }
}
