package common.ui.drawable.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Replacement for the outside drawable helper that the lock screens call: a top-to-bottom gradient
 * through the given colours.
 */
public class GradientDrawableUtil {
    public static GradientDrawable createGradientDrawable(int[] colors) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }
}
