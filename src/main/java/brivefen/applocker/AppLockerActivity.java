/*
 * Main screen where the user picks apps to lock. onCreate shows a progress dialog, starts
 * BackGroundLockService if its static flag says it is not running, and checks usage access. It
 * then calls loadAppList from a worker thread, and loadAppList builds a flat list of header rows
 * and app rows from LockerApplication's static lists. Tapping a row toggles its checkbox and
 * stores or removes a preference keyed by package name, holding the row title.
 * BackGroundLockService reads these keys to decide what to lock. The search view refilters the
 * adapter on every text change.
 */
package brivefen.applocker;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

import brivefen.AboutUsActivity;
import brivefen.RateUsDialog;
import brivefen.popscreen.CheckPermissionsService;
import brivefen.popscreen.CheclPermissionActivity;
import brivefen.settings.SettingsActivity;

public class AppLockerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {


    SearchView searchView;
    AppListAdapter adapter;
    /**
     * Flat list of header and app rows shared by the adapter and onItemClick; a click position
     * indexes straight into it, so both must see the same list.
     */
    private List<AppInfo> items;
    private ListView listView;
    private ProgressDialog progressDialog;


    /**
     * All the work is posted to the UI thread because it touches the progress dialog and the
     * ListView. Rows are appended in a fixed order: optional "locked" header plus recentApps,
     * "installed apps" header plus pendingApps, then "system apps" header plus lockedApps. For
     * example, with 2, 5 and 3 apps there are 13 rows, with headers at positions 0, 3 and 9. items
     * is not cleared here, so each call appends another full set.
     */
    private void loadAppList() {

        runOnUiThread(() -> {
            // A failure while closing the progress dialog is only printed, so the list is still
            // built.
            try {
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first section appears only when recentApps is non-empty; the other two headers
            // are always added, even over empty lists.
            if (LockerApplication.recentApps.size() > 0) {
                AppInfo lockedHeader = new AppInfo();
                lockedHeader.setHeader(true);
                lockedHeader.setHeaderTitle(getString(R.string.locked));

                items.add(lockedHeader);
                items.addAll(LockerApplication.recentApps);
            }
            AppInfo installedHeader = new AppInfo();
            installedHeader.setHeader(true);
            installedHeader.setHeaderTitle(getString(R.string.installed_apps));
            items.add(installedHeader);

            items.addAll(LockerApplication.pendingApps);

            AppInfo systemHeader = new AppInfo();
            systemHeader.setHeader(true);
            systemHeader.setHeaderTitle(getString(R.string.system_apps));
            items.add(systemHeader);

            items.addAll(LockerApplication.lockedApps);
            adapter = new AppListAdapter(AppLockerActivity.this, items);
            listView.setAdapter(adapter);

        });
    }

    /**
     * Acts only on API 23 and above when drawing over other apps is not yet allowed. OK opens the
     * system overlay settings for this package and starts CheckPermissionsService with IsFrom 2.
     * It also opens CheclPermissionActivity with no transition animation. The dialog has no
     * negative button.
     */
    private void showOverlayPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            AlertDialog netAlerDialog = new AlertDialog.Builder(this).create();
            netAlerDialog.setTitle(getString(R.string.request_permison));
            netAlerDialog.setMessage(getString(R.string.select_app_lock_window));
            netAlerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));

                Intent serviceIntent = new Intent(AppLockerActivity.this, CheckPermissionsService.class);
                serviceIntent.putExtra("IsFrom", 2);
                startService(serviceIntent);
                startActivity(new Intent(AppLockerActivity.this, CheclPermissionActivity.class));
                overridePendingTransition(0, 0);
            });
            netAlerDialog.show();
        }
    }

    /**
     * Below Lollipop this returns true without checking. Otherwise it reads the usage-stats app-op
     * for this app's uid, and only MODE_ALLOWED counts as granted; MODE_DEFAULT or MODE_IGNORED do
     * not. When not granted, it shows a dialog whose OK opens usage access settings and starts
     * CheckPermissionsService with IsFrom 1. The return value reflects the check made before the
     * user acts on the dialog.
     */
    public boolean hasUsageAccess() {

        int mode = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (!granted) {
                AlertDialog netAlerDialog = new AlertDialog.Builder(this).create();
                netAlerDialog.setTitle(getString(R.string.request_permison));
                netAlerDialog.setMessage(getString(R.string.slect_app_lock));
                netAlerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    Intent serviceIntent = new Intent(AppLockerActivity.this, CheckPermissionsService.class);
                    serviceIntent.putExtra("IsFrom", 1);
                    startService(serviceIntent);
                    startActivity(new Intent(AppLockerActivity.this, CheclPermissionActivity.class));
                    overridePendingTransition(0, 0);
                });
                netAlerDialog.show();
            } else {
                // Only on API 29 exactly does a granted usage access lead on to the overlay
                // permission prompt.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    showOverlayPermissionDialog();
                }
            }

            return granted;
        } else {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses are counted in a persisted preference, so the count carries across
        // sessions. Unless DONTSHOW_RATE_US is 1, the press that takes the count past 10 resets it
        // to 0 and shows RateUsDialog instead of leaving. Starting from 0, presses 1 to 10 leave
        // normally and press 11 shows the dialog.
        int backCount = PrefsHelper.getInt("BACK_BUTTON_COUNT", 0);
        backCount++;
        PrefsHelper.putInt("BACK_BUTTON_COUNT", backCount);

        if (PrefsHelper.getInt("DONTSHOW_RATE_US", 0) != 1) {
            if (PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) > 10) {
                PrefsHelper.putInt("BACK_BUTTON_COUNT", 0);
                RateUsDialog rateUsDialog = new RateUsDialog();
                rateUsDialog.show(getFragmentManager(), "");
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView = findViewById(R.id.listview);
        items = new ArrayList<>();
        // Created before the worker thread starts so loadAppList can close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("fetching data");
        progressDialog.show();

        // The flag lives only in this process's memory.
        if (!BackGroundLockService.serviceRunning) {
            Intent serviceIntent = new Intent(this, BackGroundLockService.class);
            startService(serviceIntent);
        }

        try {
            // KEY_PERMISSION is only ever set to true here, never cleared.
            if (hasUsageAccess()) {
                PrefsHelper.putBoolean("KEY_PERMISSION", true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progressDialog.setCancelable(false);
        listView.setTextFilterEnabled(true);
        // The thread only posts loadAppList's body to the UI queue, so the list is built after
        // onCreate returns.
        new Thread(() -> {
            try {
                loadAppList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        listView.setOnItemClickListener(this);
    }

    /**
     * Query text goes to onQueryTextChange on this activity; closing and expanding the search item
     * are handled by SearchCloseListener and SearchExpandListener, each given this activity.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_locker, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Header rows are ignored. performClick toggles the checkbox first, and its new state decides
     * the stored value. Checked stores the visible title under the package name, and unchecked
     * removes the key. BackGroundLockService treats a missing or empty value as unlocked, so an
     * empty title would leave the app unlocked.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!items.get(position).isHeader()) {
            CheckBox cb = view.findViewById(R.id.checkbox);
            TextView tv = view.findViewById(R.id.title);
            cb.performClick();
            if (cb.isChecked()) {
                PrefsHelper.putString(items.get(position).getPackageName(), tv.getText().toString());
            } else {
                PrefsHelper.remove(items.get(position).getPackageName());
            }
        }
    }

    /**
     * Every branch launches an intent, then falls through to the superclass. The market links try
     * the store app scheme first and fall back to the web store page on ActivityNotFoundException.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.action_about:
                i = new Intent(this, AboutUsActivity.class);
                startActivity(i);
                break;
            case R.id.action_feed_back:
                i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setType("vnd.android.cursor.item/email");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(i, "Send mail using..."));
                break;
            case R.id.action_more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://search?q=pub:ExampleStudio")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub:ExampleStudio")));
                }
                break;
            case R.id.action_rate_us:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(intent);
                }
                break;

            case R.id.action_share:
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = getString(R.string.check_out) + "\n";
                sAux = sAux
                        + "https://play.google.com/store/apps/details?id="
                        + getPackageName() + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
                break;


            case R.id.settings:
                i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Refilters on every keystroke; returning true marks the change as handled.
        adapter.filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Submitting adds nothing, because filtering already follows each text change.
        return true;
    }


}
