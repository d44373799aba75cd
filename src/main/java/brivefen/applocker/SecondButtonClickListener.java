/*
 * Makes a click act like the back key of the SecurtiyActivity it holds, by calling its
 * onBackPressed.
 */
package brivefen.applocker;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final SecurtiyActivity activity;

    SecondButtonClickListener(SecurtiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
