/*
 * Builds the chooser intent that asks another app for an image, and reads the picked image back
 * out of that app's result intent.
 */
package brivefen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ImagePickerIntents {
    /**
     * A chooser of the apps that can pick an image.
     */
    public static Intent createPickerIntent(Context context, String title, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The extra only tells the picking app whether more than one image may be chosen.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return Intent.createChooser(intent, title);
    }

    /**
     * The picked image of a picker's result, or null when there is none.
     */
    public static Uri resolveImageUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }
}
