/*
 * Verifies a pattern completed on the overlay lock screen. Patterns that are too short are cleared
 * with a hint. A pattern that differs from the stored KEY_PASSWORD_LOCK value is marked wrong and
 * the owner is notified, and a matching pattern is marked correct and the lock screen is removed.
 */
package brivefen.popscreen;

import android.widget.Toast;

import java.util.List;

import brivefen.applocker.PrefsHelper;
import brivefen.applocker.R;
import brivefen.paternlock.MaterialLockView;

public final class PatternPasswordCallback
  extends MaterialLockView.PatternListener
{
  LockScreen owner;

PatternPasswordCallback(LockScreen lockscreen)
{
  this.owner = lockscreen;
}

  @Override
  public void onComplete(List<MaterialLockView.Cell> cellList, String simplePattern)
  {
    // Unlike the setup callback, the base listener runs here before any length check.
    super.onComplete(cellList, simplePattern);
    // At least three characters are required; for example, a two-character pattern is cleared
    // without being compared.
    if(simplePattern.length()<3)
    {
     MaterialLockView patternView = (MaterialLockView) LockScreen.Companion.getLockView().findViewById(R.id.pattern);
      patternView.clearPattern();
      Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.join_atlest), Toast.LENGTH_SHORT).show();
    }
    else
    {
      // This comparison is exact and case-sensitive, unlike the case-insensitive check in the
      // setup callback.
      if(!simplePattern.equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", "")))
      {
        MaterialLockView patternView = (MaterialLockView) LockScreen.Companion.getLockView().findViewById(R.id.pattern);
        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
        LockScreen.notifyPatternFailed(owner);
      }else{
         MaterialLockView patternView = (MaterialLockView) LockScreen.Companion.getLockView().findViewById(R.id.pattern);
        patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
        // The overlay is removed first, and then the rate-us pending flag is cleared.
        owner.removeLockScreen();
        owner.setRateUsPending(false);
      }
    }
  }
}
