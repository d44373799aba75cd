/*
 * Saves the two colors of the tapped gradient as the lock background, sets the background type to
 * the gradient type, then closes the picker.
 */
package brivefen.Utils;

import android.view.View;

import brivefen.applocker.PrefsHelper;

final class BackgroundColorClickListener implements View.OnClickListener {
    final int position;
    final GradientPickerDialog.GradientAdapter dialogHost;
    BackgroundColorClickListener(GradientPickerDialog.GradientAdapter dialogHost, int position) {
        this.dialogHost = dialogHost;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        // The gradient at the bound position must have at least two colors, because index 0 is
        // saved as color 1 and index 1 as color 2.
        PrefsHelper.putInt("KEY_BACKGROUND_COLOR_1",((GradientColors) this.dialogHost.getGradients().get(this.position)).getColors()[0]);
        PrefsHelper.putInt("KEY_BACKGROUND_COLOR_2",((GradientColors) this.dialogHost.getGradients().get(this.position)).getColors()[1]);
        // background type 4: two-color gradient
        PrefsHelper.putInt("KEY_BACKGROUND_IMAGE",4);
        // All three preferences are written before the picker closes.
        dialogHost.getPickerDialog().dismiss();
    }
}
