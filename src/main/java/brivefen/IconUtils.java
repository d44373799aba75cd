/*
 * Holds shared constants for the lock type and the folder for copied backgrounds, plus a helper
 * that puts an icon glyph into a TextView.
 */
package brivefen;

import android.os.Environment;
import android.widget.TextView;

public class IconUtils {
    /**
     * The lock types stored under KEY_LOCK_TYPE: a PIN and a pattern. They equal the labels
     * R.string.password and R.string.pattern, which older settings stored instead.
     */
    public static final String TYPE_PASSWORD = "Password";
    public static final String TYPE_PATTERN = "Pattern";

    /**
     * Where a picked lock screen background is copied.
     */
    public static final String IMAGE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppLocker";

    /**
     * Shows the icon glyph (one of the font_* strings) in the view.
     */
    public static void applyIconFont(TextView view, String glyph) {
        // Only the text changes; the view's typeface is left as it is.
        view.setText(glyph);
    }
}
