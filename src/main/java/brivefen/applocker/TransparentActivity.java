/*
 * Shows an alert with the slect_app_lock message and an OK button over a window that has no title
 * and no content view.
 */
package brivefen.applocker;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

public class TransparentActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(" ");
        dialog.setMessage(getString(R.string.slect_app_lock));
        final TransparentDialogClickListener btnDoneClickListener = new TransparentDialogClickListener(TransparentActivity.this);
        // Pressing OK closes the dialog but leaves this activity running.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), btnDoneClickListener);
        dialog.show();
    }

}
