/*
 * Shows a settings prompt that closes itself after three seconds or when its parent layout is
 * tapped. The tap listener cancels the same timer, so finish is not triggered a second time.
 */
package brivefen.popscreen;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import brivefen.applocker.R;

public final class CheclPermissionActivity extends AppCompatActivity {
  private HashMap<Integer, View> viewCache;


  /**
   * Creates the cache on first use and caches each findViewById lookup by id; a null lookup is
   * looked up again next time.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = this.viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  protected void onCreate(Bundle inState) {
    super.onCreate(inState);
    setContentView(R.layout.enable_settings);
    // Three seconds in one-second ticks; only onFinish does anything.
    CountDownTimer timer = new FinishCountDownTimer(3000L, 1000L).start();
    RelativeLayout parentLayout = (RelativeLayout)this.findCachedView(R.id.Parent);
    parentLayout.setOnClickListener(new FinishOnClickListener(this, timer));
  }

  protected void onPause() {
    super.onPause();
    // Zero for both animations removes the transition when the screen is paused.
    overridePendingTransition(0,0);
  }

  public final class FinishCountDownTimer extends CountDownTimer {
    public FinishCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    public void onFinish() {
      CheclPermissionActivity.this.finish();
    }

    public void onTick(long millisUntilFinished) {}

  }
}
