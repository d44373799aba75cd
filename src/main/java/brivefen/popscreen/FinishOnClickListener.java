/*
 * Cancels the given countdown and then finishes the activity, so the timer's own finish callback
 * no longer runs.
 */
package brivefen.popscreen;

import android.os.CountDownTimer;
import android.view.View;

final class FinishOnClickListener
  implements View.OnClickListener {

	CountDownTimer timer;
 CheclPermissionActivity activity;

	FinishOnClickListener(CheclPermissionActivity activity,
			CountDownTimer timer) {
		this.activity = activity;
        this.timer = timer;
	}

	public final void onClick(View view) {
		this.timer.cancel();
		this.activity.finish();
	}
}
