/*
 * Saves a tapped swatch's color as the lock background with the solid-color type, closes the
 * picker and confirms with a toast.
 */
package brivefen.colorpicker;

import android.view.View;
import android.widget.Toast;

import brivefen.applocker.PrefsHelper;

class ColorSwatchClickListener implements View.OnClickListener {
    final int color;
    final ColorAdapter.ColorViewHolder holder;

    ColorSwatchClickListener(ColorAdapter.ColorViewHolder holder, int color) {
        this.holder = holder;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        // background type 3: single solid color
        PrefsHelper.putInt("KEY_BACKGROUND_IMAGE" , 3);
        // The type and the color are both written before the dismiss. The dialog and the context
        // are reached through the holder's adapter.
        PrefsHelper.putInt("KEY_BACKGROUND_COLOR" , color);
        holder.adapter.dialog.dismiss();
        Toast.makeText(holder.adapter.context, "Lock Background color changed successfully ", Toast.LENGTH_SHORT).show();
    }
}
