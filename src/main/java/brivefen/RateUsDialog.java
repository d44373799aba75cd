/*
 * Builds the rating prompt, whose buttons open the store page for this app's own package, close
 * the dialog, or store a flag that stops the question.
 */
package brivefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import brivefen.applocker.PrefsHelper;
import brivefen.applocker.R;

/**
 * Asks for a rating: rate now opens the store page, later closes, never stops the question
 * (DONTSHOW_RATE_US).
 */
public class RateUsDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.rate_us))
                .setMessage(getString(R.string.rate_us_message))
                .setPositiveButton(getString(R.string.rate_us), (dialog, which) -> openStorePage())
                .setNeutralButton(getString(R.string.later), (dialog, which) -> dialog.dismiss())
                .setNegativeButton(getString(R.string.never), (dialog, which) -> PrefsHelper.putInt("DONTSHOW_RATE_US", 1))
                .create();
    }

    private void openStorePage() {
        String packageName = getActivity().getPackageName();
        try {
            // The market scheme opens a store app; when no app handles it,
            // ActivityNotFoundException leads to the same details page over https instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
