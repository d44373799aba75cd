/*
 * Broadcast receiver for package events that acts only on newly added packages. For such a package
 * it compares the first install time with the last-modified time of its APK file. When the install
 * time is later, it opens AppInstallationDialog for that package in a new task. If either time
 * cannot be read, the comparison gives 0 and no dialog appears.
 */
package brivefen.applocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class PackageInstallerCallBack extends BroadcastReceiver {

    /**
     * Returns the Date.compareTo result: positive when the first install is after the APK file was
     * modified, negative when it is before, and 0 when they are equal or either date is unknown.
     */
    private int compareInstallTimes(Context context, String pkgName) {
        Date installDate = getFirstInstallDate(context.getPackageManager(), pkgName);
        Date modifiedDate = getApkModifiedDate(context.getPackageManager(), pkgName);
        if (installDate == null || modifiedDate == null) return 0;
        Log.d("test==", "installDate.compareTo(modifiedDate)" + installDate.compareTo(modifiedDate));
        return installDate.compareTo(modifiedDate);
    }

    /**
     * Takes the APK path from sourceDir and returns null when the package is not installed or the
     * file does not exist.
     */
    private Date getApkModifiedDate(PackageManager packageManager, String pkgName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            File file = new File(applicationInfo.sourceDir);
            return file.exists() ? new Date(file.lastModified()) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads firstInstallTime through reflection and maps every lookup or reflection failure to
     * null, so the caller treats the time as unknown.
     */
    private Date getFirstInstallDate(PackageManager packageManager, String pkgName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            long firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);
            return new Date(firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("test=====", "packageName" + intent.getAction());

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {
            // Restarted packages need no handling.
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            return;
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data URI has the form package:name, so the text after the last colon is the
            // package name; package:com.example.app gives com.example.app.
            String[] strs = intent.getData().toString().split(":");
            String packageName = strs[strs.length - 1];
            if (compareInstallTimes(context, packageName) > 0) {
                Intent appInstallationDialog = new Intent(context, AppInstallationDialog.class);
                appInstallationDialog.putExtra("packageName", packageName);
                appInstallationDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appInstallationDialog);
            }
        }
    }
}
