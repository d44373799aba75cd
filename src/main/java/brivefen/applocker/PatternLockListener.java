/*
 * Handles a finished pattern on the password screen. With no stored KEY_PASSWORD_LOCK the pattern
 * is saved as the new lock. Otherwise it must equal the stored value exactly: a match marks the
 * view correct and calls checkPassword, and anything else marks it wrong and reports a failed
 * attempt.
 */
package brivefen.applocker;

import android.widget.Toast;

import java.util.List;

import brivefen.paternlock.MaterialLockView;

class PatternLockListener extends MaterialLockView.PatternListener {
    final PassWordActivity activity;

    PatternLockListener(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDetected(List<MaterialLockView.Cell> cellList, String simplePattern) {
        if (simplePattern.length() > 2) {

            if (PrefsHelper.getString("KEY_PASSWORD_LOCK", "").equalsIgnoreCase("")) {
                activity.savePasswordAndFinish(simplePattern);
            } else {
                // The stored value is non-empty here, so the simplePattern default is never used.
                // This comparison is case-sensitive.
                if (!simplePattern.equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", simplePattern))) {
                    activity.patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                    activity.onWrongAttempt();
                } else {
                    activity.patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                    activity.checkPassword(simplePattern);
                    activity.relaunchOnPause = false;

                }
            }

        } else {
            activity.patternView.clearPattern();
            Toast.makeText(activity, activity.getString(R.string.join_atlest), Toast.LENGTH_SHORT).show();
        }
        super.onPatternDetected(cellList, simplePattern);
    }
}
