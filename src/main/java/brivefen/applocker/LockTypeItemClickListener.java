/*
 * Stores the chosen lock type when a row of the lock-type list is tapped. It then switches the
 * password activity between its keypad and pattern view, dismisses the dialog and hides the
 * keyboard.
 */
package brivefen.applocker;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

class LockTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PassWordActivity activity;
    final AlertDialog dialog;

    LockTypeItemClickListener(PassWordActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {

        // Row 0 means password; every other row means pattern.
        PrefsHelper.putString("KEY_LOCK_TYPE", (position == 0) ? activity.getString(R.string.password) : activity.getString(R.string.pattern));

        // Reads the value back with pattern as the default. In pattern mode the keypad becomes
        // INVISIBLE and keeps its space, while the display becomes GONE and gives up its space.
        if (activity.getString(R.string.password).equalsIgnoreCase(PrefsHelper.getString("KEY_LOCK_TYPE", activity.getString(R.string.pattern)))) {
            activity.padLayout.setVisibility(View.VISIBLE);
            activity.passwordDisplay.setVisibility(View.VISIBLE);
            activity.patternView.setVisibility(View.GONE);
        } else {
            activity.padLayout.setVisibility(View.INVISIBLE);
            activity.passwordDisplay.setVisibility(View.GONE);
            activity.patternView.setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
        activity.hideKeyboard();
    }
}
