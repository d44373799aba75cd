/*
 * Attaches the lock view shared through LockScreen.Companion to the owner's window manager, using
 * the owner's layout parameters, and inflates a replacement when the current view is already
 * attached.
 */
package brivefen.popscreen;

import android.view.LayoutInflater;

import java.util.Objects;

import brivefen.applocker.LockerApplication;
import brivefen.applocker.R;

final class LockOverlayRunnable implements Runnable
{
	final LockScreen owner;

	LockOverlayRunnable(LockScreen lockScreen)
	{
		this.owner = lockScreen;
	}
	

	public final void run() {
		// A null window token means the current view is not attached to a window, so it can be
		// added directly.
		if(LockScreen.Companion.getLockView().getWindowToken()==null){

			LockScreen.getWindowManager(owner).addView(Objects.requireNonNull(LockScreen.Companion.getLockView()), LockScreen.getLayoutParams(owner));
		}else{
			// the current lock view is still attached, so a fresh one is inflated and added
			LockScreen.Companion.setLockView(LayoutInflater.from(LockerApplication.getAppContext()).inflate(R.layout.lock_screen, null));
			LockScreen.getWindowManager(owner).addView(Objects.requireNonNull(LockScreen.Companion.getLockView()), LockScreen.getLayoutParams(owner));
		}
	}
}
