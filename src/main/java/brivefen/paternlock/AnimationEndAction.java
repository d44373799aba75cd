/*
 * Adapts an optional Runnable into an animator listener that runs the action when the animation
 * ends, leaving the adapter's other callbacks empty.
 */
package brivefen.paternlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
* Runs the given action, if any, once the animation ends.
*/
class AnimationEndAction extends AnimatorListenerAdapter {
    final MaterialLockView lockView;
    final Runnable mEndAction;

    AnimationEndAction(MaterialLockView lockView, Runnable endAction) {
        this.lockView = lockView;
        mEndAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null end action is allowed and simply makes the end callback do nothing.
        if (mEndAction != null) {
            mEndAction.run();
        }
    }
}
