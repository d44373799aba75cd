/*
 * Shows a title-less activity that, when the "KEY_SWITCH_NEWAPP" preference is on, asks whether to
 * lock the app whose package name arrives in the launching intent's "packageName" extra. The
 * nested dialog fragment scans the installed packages for that name to get a display label. It
 * then builds an alert whose OK and Cancel buttons are handled by LockAppClickListener and
 * CancelDialogClickListener, each given the fragment. With the preference off, the activity shows
 * nothing.
 */
package brivefen.applocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class AppInstallationDialog extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; Android only accepts window features before any content is added,
        // which is why this comes before anything else touches the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The default is false, so if the preference was never written, no prompt appears.
        if (PrefsHelper.getBoolean("KEY_SWITCH_NEWAPP", false))
            (new UnlockPromptDialog()).show(getSupportFragmentManager(), "");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_installation_dialog, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class UnlockPromptDialog extends DialogFragment {

        /**
         * Stays null when no installed package matches, in which case string concatenation puts
         * the text "null" into the message.
         */
        String appName = null;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder = null;
            try {
                List<PackageInfo> packageInfos = getActivity().getPackageManager().getInstalledPackages(0);

                // Every installed package is compared against the intent extra; package names are
                // unique, so at most one row sets appName.
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo p = packageInfos.get(i);
                    if (p.packageName.equals(getActivity().getIntent().getStringExtra("packageName"))) {
                        appName = p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                        Log.d("test=====", "appName" + appName);
                    }
                }
                // A theme id of 0 passes no explicit theme, so the builder resolves the activity's
                // default alert dialog theme.
                builder = new AlertDialog.Builder(getActivity(), 0);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.would_you_like) + " " + appName + " ?");
                builder.setPositiveButton(getString(R.string.ok), new LockAppClickListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new CancelDialogClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder.create();
        }

    }
}
