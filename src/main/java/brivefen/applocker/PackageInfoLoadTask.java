/*
 * Runnable that loads installed apps through a new InstalledAppsLoader, using
 * PasswordActivityNew's package manager and its own package name; it returns nothing, so results
 * go wherever the loader stores them.
 */
package brivefen.applocker;

import android.content.pm.PackageManager;

final class PackageInfoLoadTask implements Runnable {

    final PasswordActivityNew passwordActivity;

    PackageInfoLoadTask(PasswordActivityNew passwordActivityNew) {
        passwordActivity = passwordActivityNew;
    }

    @Override
    public final void run() {
        InstalledAppsLoader installedAppsLoader = new InstalledAppsLoader();
        PackageManager packageManager = passwordActivity.getPackageManager();
        String packageName = passwordActivity.getPackageName();
        installedAppsLoader.loadInstalledApps(packageManager, packageName);
    }
}
