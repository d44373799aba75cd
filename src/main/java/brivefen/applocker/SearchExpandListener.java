/*
 * Tracks expansion of the search menu item. Collapsing resets the adapter's filter with an empty
 * query, which restores the full list and clears the highlight text. Both callbacks return true,
 * so the expand or collapse goes ahead.
 */
package brivefen.applocker;

import android.util.Log;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final AppLockerActivity activity;

    SearchExpandListener(AppLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Log.d("test====", "searchview onClose method");
        activity.adapter.filter("");
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        Log.d("test====", "searchview open method");
        return true;
    }
}
