/*
 * Empties the password display on a long press, and returning false reports the event as not
 * consumed.
 */
package brivefen.applocker;

import android.view.View;

class ClearTextLongClickListener implements View.OnLongClickListener {
    final PassWordActivity activity;

    ClearTextLongClickListener(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.passwordDisplay.setText("");
        return false;

    }
}
