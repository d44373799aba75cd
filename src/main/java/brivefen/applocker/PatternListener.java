/*
 * Checks each finished pattern for PasswordActivityNew against the value under KEY_PASSWORD_LOCK,
 * comparing the pattern's string form exactly, case included. A mismatch marks the view Wrong,
 * runs runWrongPassword and clears the drawing. A match marks it Correct, runs runUnlock and turns
 * off keep-locked-on-pause. The superclass callback runs last in both cases.
 */
package brivefen.applocker;

import java.util.List;

import brivefen.paternlock.MaterialLockView;

public final class PatternListener extends MaterialLockView.PatternListener {
    final PasswordActivityNew activity;

    PatternListener(PasswordActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDetected(List<MaterialLockView.Cell> cellList, String simplePattern) {
        if (!simplePattern.equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", "111"))) {
            MaterialLockView pattern = (MaterialLockView) activity.findViewCached(R.id.pattern);
            pattern.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
            PasswordActivityNew.runWrongPassword(activity);
            ((MaterialLockView) activity.findViewCached(R.id.pattern)).clearPattern();
        } else {
            MaterialLockView pattern = (MaterialLockView) activity.findViewCached(R.id.pattern);
            pattern.setDisplayMode(MaterialLockView.DisplayMode.Correct);
            PasswordActivityNew.runUnlock(activity);
            activity.setKeepLockedOnPause(false);
        }
        super.onPatternDetected(cellList, simplePattern);
    }
}
