/*
 * Hides the soft keyboard of the SecurtiyActivity window when the view it is set on is clicked.
 */
package brivefen.applocker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InfoTextClickListener implements View.OnClickListener {
    final SecurtiyActivity activity;

    InfoTextClickListener(SecurtiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no focused view there is no window token to pass, so nothing is done.
        if (activity.getCurrentFocus() == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
