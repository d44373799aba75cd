/*
 * Runs AppLockerActivity under Robolectric against three fake launcher apps, one a system app and
 * one already locked. Each test first sets the usage-stats app-op, then opens the list through
 * appList, which waits until the list has an adapter. The tests check the sections, locking by
 * tap, the usage-access prompt, search highlighting and the menu's intents.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import brivefen.AboutUsActivity;
import brivefen.popscreen.CheckPermissionsService;
import brivefen.popscreen.CheclPermissionActivity;
import brivefen.settings.SettingsActivity;

/** J8: choosing the apps to lock. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Before
    public void installedApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each entry holds a package, a label, and a 0 or 1 that is multiplied by FLAG_SYSTEM, so
        // only Clock is marked as a system app.
        String[][] apps = {{"com.example.mail", "Mail", "0"}, {"com.example.maps", "Maps", "0"},
                {"com.android.deskclock", "Clock", "1"}};
        for (String[] app : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[0] + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app[0];
            info.activityInfo.applicationInfo.flags = Integer.parseInt(app[2]) * ApplicationInfo.FLAG_SYSTEM;
            info.nonLocalizedLabel = app[1];
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        // A stored label under the package name marks Mail as locked before loading.
        PrefsHelper.putString("com.example.mail", "Mail");
        // The static lists outlive each test, so they are emptied before this test's apps are
        // loaded.
        LockerApplication.pendingApps.clear();
        LockerApplication.recentApps.clear();
        LockerApplication.lockedApps.clear();
        new InstalledAppsLoader().loadInstalledApps(app().getPackageManager(), app().getPackageName());
    }

    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    private AppLockerActivity appList() throws InterruptedException {
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, calling idle() each time;
        // it returns even if no adapter came, and the callers' assertions then fail.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    private String label(AppLockerActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(position, null, list);
        // Header rows show their text in R.id.header, app rows in R.id.title.
        TextView title = row.findViewById(((AppInfo) list.getAdapter().getItem(position)).isHeader() ? R.id.header : R.id.title);
        return title.getText().toString();
    }

    @Test
    public void sectionsAndCheckingARowLocksIt() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppLockerActivity activity = appList();
        ListView list = activity.findViewById(R.id.listview);
        // Mail is under Locked because of its stored label, Maps is an ordinary installed app, and
        // Clock carries FLAG_SYSTEM.
        String[] expected = {"Locked", "Mail", "Installed apps", "Maps", "System apps", "Clock"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], label(activity, i));
        }

        // Position 3 is Maps: the first tap stores its label under its package, and the second
        // removes it, so the default empty string comes back.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("Maps", PrefsHelper.getString("com.example.maps", ""));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("", PrefsHelper.getString("com.example.maps", ""));
    }

    @Test
    public void withoutUsageAccessItAsksForIt() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppLockerActivity activity = appList();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With usage access ignored, the list opens a dialog asking for it.
        assertEquals(activity.getString(R.string.slect_app_lock), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The permission activity must start before the usage-access settings screen.
        assertEquals(CheclPermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        Intent service = shadowOf(app()).getNextStartedService();
        // Other services may have been started first, so they are skipped until
        // CheckPermissionsService is found.
        while (!CheckPermissionsService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        assertEquals(1, service.getIntExtra("IsFrom", 0));
        // The permission flag is still unset after only asking.
        assertFalse(PrefsHelper.getBoolean("KEY_PERMISSION", false));
    }

    @Test
    public void searchFiltersAndHighlights() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppLockerActivity activity = appList();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The upper-case query still matches "Maps", so matching ignores case.
        search.setQuery("MA", false);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        ListView list = activity.findViewById(R.id.listview);
        Spanned title = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText();
        assertEquals("Maps", title.toString());
        // The highlight span starts at the first character, where the query matched.
        assertEquals(0, title.getSpanStart(title.getSpans(0, 4, ForegroundColorSpan.class)[0]));
        search.setQuery("", false);
        // An empty query brings back all six rows, headers included.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppLockerActivity activity = appList();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        // The market link carries the app's own package name.
        assertEquals("market://details?id=brivefen.applocker", nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=brivefen.applocker"));
        shadowOf(activity).clickMenuItem(R.id.action_feed_back);
        // Feedback goes through a chooser that wraps an email-typed intent.
        assertEquals("vnd.android.cursor.item/email", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // After onlyABrowser(), the more apps item is expected to open an https link instead.
        onlyABrowser();
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals("https", nextStarted().getScheme());
    }
}
