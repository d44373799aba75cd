/*
 * Click handler with an empty body, so a view that is given it ignores taps and loses any earlier
 * click action.
 */
package brivefen.applocker;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SecurityAnswerClickListener listener;

    EmptyClickListener(SecurityAnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
