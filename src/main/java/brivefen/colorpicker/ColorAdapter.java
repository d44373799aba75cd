/*
 * Fills a grid with color swatches from an int array. Each row's text view has a GradientDrawable
 * background, which is tinted with the color at that row's position. The row also gets a click
 * listener that carries that color. The adapter keeps the context for inflating rows and the
 * owning dialog, so the listener can reach both through the holder.
 */
package brivefen.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivefen.applocker.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    Context context;
    ColorPickerDialog dialog;
    /**
     * The length of this array is the item count, and each entry is the color of one swatch.
     */
    private int[] colors;

    ColorAdapter(int[] colors, Context context, ColorPickerDialog dialog) {
        this.colors = colors;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = colors[position];
        holder.applyColor(color);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated without being attached to the parent, because RecyclerView attaches
        // them itself.
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.color_row, viewGroup, false));
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, reachable from the click listener
        final ColorAdapter adapter = ColorAdapter.this;
        TextView colorText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorText = itemView.findViewById(R.id.color_text);
        }

        private void applyColor(int color) {
            // This cast works only if the color_row background is a GradientDrawable; setColor
            // then tints it directly.
            GradientDrawable background = (GradientDrawable) colorText.getBackground();
            background.setColor(color);
            // Each bind sets a new listener that replaces the one from an earlier position, so a
            // tap saves the color the row shows now.
            colorText.setOnClickListener(new ColorSwatchClickListener(this, color));
        }
    }
}
