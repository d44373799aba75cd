/*
 * Holds one gradient's colours; getColors returns the same array the constructor got, not a copy.
 */
package brivefen.Utils;

/**
 * The colours of one gradient, from top to bottom.
 */
public class GradientColors {
    private final int[] colors;

    GradientColors(int... colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }
}
