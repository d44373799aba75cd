/*
 * Drives a CellAnimator by hand: each run interpolates value linearly from startValue to endValue,
 * calls update, and reposts itself on the animator's handler until the duration has elapsed.
 */
package brivefen.paternlock;

import android.os.Handler;

class AnimatorTicker implements Runnable {
    final MaterialLockView.CellAnimator animator;

    AnimatorTicker(MaterialLockView.CellAnimator animator) {
        this.animator = animator;
    }

    public void run() {
        final Handler handler = animator.handler;
        // A null handler means the animation was stopped, so a pending tick exits quietly.
        if (handler == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        long duration = now - (animator).startTime;
        // The handler is cleared before finish so no later tick continues.
        if (duration > animator.duration) {
            animator.handler = null;
            animator.finish();
            return;
        }
        // For example, 100 ms into a 400 ms run gives fraction 0.25.
        float fraction = animator.duration > 0 ? (float) duration / animator.duration : 1f;
        float range = animator.endValue - animator.startValue;
        animator.value = animator.startValue + range * fraction;
        animator.update();
        handler.postDelayed(this, 1);
    }
}
