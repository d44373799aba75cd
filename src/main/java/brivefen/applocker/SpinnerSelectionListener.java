/*
 * Copies the text of the selected spinner row into the security activity's selectedQuestion. When
 * the selection is cleared the old value stays, since onNothingSelected does nothing.
 */
package brivefen.applocker;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SecurtiyActivity activity;

    SpinnerSelectionListener(SecurtiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

        activity.selectedQuestion = adapter.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
