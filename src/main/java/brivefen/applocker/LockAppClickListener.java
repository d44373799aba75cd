/*
 * Locks the app named in the host activity's packageName intent extra by storing fragment.appName
 * under that package name. The app list and loader treat that marker as locked. It then shows a
 * toast and finishes the activity.
 */
package brivefen.applocker;

import android.content.DialogInterface;
import android.widget.Toast;

class LockAppClickListener implements DialogInterface.OnClickListener {
    final AppInstallationDialog.UnlockPromptDialog fragment;

    LockAppClickListener(AppInstallationDialog.UnlockPromptDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        PrefsHelper.putString(fragment.getActivity().getIntent().getStringExtra("packageName"), fragment.appName);
        Toast.makeText(fragment.getActivity(), fragment.appName + " " + fragment.getString(R.string.locked), Toast.LENGTH_SHORT).show();
        fragment.getActivity().finish();

    }

}
