/*
 * Copies each animation frame's value into one cell's scale and redraws the lock view.
 */
package brivefen.paternlock;

import android.animation.ValueAnimator;

class LockAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final MaterialLockView lockView;
    final MaterialLockView.CellState cell;

    LockAnimatorUpdater(MaterialLockView lockView, MaterialLockView.CellState cell) {
        this.lockView = lockView;
        this.cell = cell;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        cell.scale = ((Float) animation.getAnimatedValue()).floatValue();
        // The redraw picks up the new scale.
        lockView.invalidate();
    }
}
