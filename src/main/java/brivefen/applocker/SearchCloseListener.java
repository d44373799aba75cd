/*
 * Logs when the search view closes and returns false, so SearchView still runs its default close
 * handling.
 */
package brivefen.applocker;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final AppLockerActivity activity;

    SearchCloseListener(AppLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        Log.d("test====", "searchview onClose method");
        return false;
    }
}
