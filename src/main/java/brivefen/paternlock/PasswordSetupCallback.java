/*
 * Handles pattern entry while changing the lock pattern. The first pattern must match the stored
 * KEY_PASSWORD_LOCK value, which moves the activity to step 1. Any later pattern of at least three
 * characters is then saved and the activity finishes.
 */
package brivefen.paternlock;

import android.widget.Toast;

import java.util.List;

import brivefen.applocker.PrefsHelper;
import brivefen.applocker.R;

class PasswordSetupCallback extends MaterialLockView.PatternListener {
    final PaternActivity activity;

    PasswordSetupCallback(PaternActivity activity) {
        this.activity = activity;
    }

    @Override public void onComplete(List<MaterialLockView.Cell> cellList,String simplePattern) {
        // A pattern of two or fewer characters is cleared with a minimum-length toast and never
        // compared.
        if (simplePattern.length() > 2) {
            // step 1 means the current pattern was already confirmed and a new one is being entered
            if (activity.step!=1 && !PrefsHelper.getString("KEY_PASSWORD_LOCK", "").equalsIgnoreCase(simplePattern)) {
                activity.lockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                Toast.makeText(activity, activity.getString(R.string.entered_wrong_password), Toast.LENGTH_SHORT).show();
            } else {
                activity.messageView.setText(activity.getString(R.string.choes_new_password));
                // In step 0 a match only advances the step; in step 1 the new pattern is saved.
                if (activity.step == 1) {
                    PrefsHelper.putString("KEY_PASSWORD_LOCK", simplePattern);
                    activity.finish();
                    Toast.makeText(activity, activity.getString(R.string.chaned_password), Toast.LENGTH_SHORT).show();
                }
                activity.lockView.clearPattern();
                activity.step = 1;
            }
            // The base listener runs only for patterns long enough to be checked.
            super.onComplete(cellList,simplePattern);
        } else {
            activity.lockView.clearPattern();
            Toast.makeText(activity, activity.getString(R.string.join_atlest), Toast.LENGTH_SHORT).show();
        }
    }
}
