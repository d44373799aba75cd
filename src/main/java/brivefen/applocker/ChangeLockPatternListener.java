/*
 * Runs a two-step pattern setup for ChnageLockTypeActivity. The first accepted pattern is kept
 * through setFirstPattern, and a second, equal one is passed to savePattern. A mismatch turns the
 * header red with an error message but keeps the first pattern, so the user can retry the
 * confirmation. Short patterns are rejected with a toast, and the lock view is cleared after every
 * attempt.
 */
package brivefen.applocker;

import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import brivefen.paternlock.MaterialLockView;

public final class ChangeLockPatternListener extends MaterialLockView.PatternListener {
    ChangeLockPatternListener(ChnageLockTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDetected(List<MaterialLockView.Cell> cellList, String simplePattern) {
        // The pattern string needs at least three characters; a string of length 2, for example,
        // falls to the toast branch.
        if(simplePattern.length() > 2) {
            String firstPattern = ChnageLockTypeActivity.getFirstPattern(this.activity);
            // An empty stored first pattern means this is the first entry.
            if(firstPattern.equals("")) {
                ChnageLockTypeActivity.setFirstPattern(this.activity, simplePattern);
                TextView textView = (TextView)this.activity.findCachedViewById(R.id.txtPasswordHeader);
                textView.setText(this.activity.getString(R.string.reselect_pattern));
                ((TextView)this.activity.findCachedViewById(R.id.txtPasswordHeader)).setTextColor(this.activity.getResources().getColor(R.color.green));
                ((MaterialLockView)this.activity.findCachedViewById(R.id.pattern)).clearPattern();
            } else if(firstPattern.equals(simplePattern)) {
                ChnageLockTypeActivity.savePattern(this.activity, simplePattern);
            } else {
                ((TextView)this.activity.findCachedViewById(R.id.txtPasswordHeader)).setTextColor(this.activity.getResources().getColor(R.color.red));
                TextView headerView = (TextView)this.activity.findCachedViewById(R.id.txtPasswordHeader);
                headerView.setText(this.activity.getString(R.string.confirm_selected_pattern_wrong));
            }

            ((MaterialLockView)this.activity.findCachedViewById(R.id.pattern)).clearPattern();
        } else {
            ((MaterialLockView)this.activity.findCachedViewById(R.id.pattern)).clearPattern();
            Toast.makeText(this.activity, this.activity.getString(R.string.join_atlest), Toast.LENGTH_SHORT).show();
        }

        super.onPatternDetected(cellList, simplePattern);
    }

    final ChnageLockTypeActivity activity;
}
