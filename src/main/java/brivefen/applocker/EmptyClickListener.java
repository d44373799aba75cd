package brivefen.applocker;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SecurityAnswerClickListener activity;

    EmptyClickListener(SecurityAnswerClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
