/*
 * Scans every launcher activity and sorts each one, except the given package, into the static
 * lists on LockerApplication. An entry whose preference under its package name equals its label,
 * ignoring case, counts as locked and goes to recentApps. Other system apps go to lockedApps, and
 * the remaining apps go to pendingApps. This method only appends to the lists and never empties
 * them.
 */
package brivefen.applocker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;

public final class InstalledAppsLoader {
    public final void loadInstalledApps(PackageManager packageManager, String appPackageName) {

        // Any exception ends the scan without a report, leaving in place whatever entries were
        // already added.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            Iterable<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
                    intent, 0);
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();

            while (iterator.hasNext()) {
                ResolveInfo ri = iterator.next();
                // Skips the package the caller passed in.
                if (!appPackageName.equals(ri.activityInfo.packageName)) {

                    ApplicationInfo pInfo = ri.activityInfo.applicationInfo;

                    if(this.isSystemApp(pInfo)) {

                        AppInfo appInfo = new AppInfo();
                        String label = ri.loadLabel(packageManager).toString();
                        String packageName = ri.activityInfo.packageName;
                        appInfo.setLabel(label);
                        appInfo.setPackageName(ri.activityInfo.packageName);
                        appInfo.setIcon(ri.loadIcon(packageManager));

                        // With no stored marker, the empty default differs from any non-empty
                        // label, so the app is treated as not locked.
                        if(!PrefsHelper.getString(packageName,"").equalsIgnoreCase(label)) {
                            LockerApplication.lockedApps.add(appInfo);
                        } else{
                            LockerApplication.recentApps.add(appInfo);
                        }

                    } else{

                        AppInfo appInfo = new AppInfo();
                        String label = ri.loadLabel(packageManager).toString();
                        String packageName = ri.activityInfo.packageName;
                        appInfo.setLabel(label);
                        appInfo.setPackageName(packageName);
                        appInfo.setIcon(ri.loadIcon(packageManager));

                        if(!PrefsHelper.getString(packageName,"").equalsIgnoreCase(label)) {
                            LockerApplication.pendingApps.add(appInfo);
                        } else{
                            LockerApplication.recentApps.add(appInfo);
                        }

                    }
                }
            }
        } catch(Exception e) {
        }
    }

    public final boolean isSystemApp(ApplicationInfo pkgInfo) {
        // Any set FLAG_SYSTEM bit in the flags, the mark of an app installed with the system
        // image, makes this true.
        return (pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

}
