/*
 * Builds and shows, all within its constructor, a list dialog of two-colour gradients taken from
 * the rainbow colour array. The adapter paints each row with its gradient and gives each row a
 * BackgroundColorClickListener holding the adapter and the row's position. The adapter's accessors
 * expose the gradient list and the dialog to code that holds it.
 */
package brivefen.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import brivefen.applocker.R;
import common.ui.drawable.util.GradientDrawableUtil;

/**
 * Shows the gradients made of each two neighbouring colours of the rainbow array; a tap on one
 * stores it as the lock screen background (BackgroundColorClickListener).
 */
public class GradientPickerDialog {

    public GradientPickerDialog(Context context, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).create();
        int[] rainbow = context.getResources().getIntArray(R.array.rainbow);
        List<GradientColors> gradients = new ArrayList<>();
        // Each colour pairs with the next one: seven colours give six gradients, and an array of
        // fewer than two colours gives an empty list.
        for (int i = 0; i + 1 < rainbow.length; i++) {
            gradients.add(new GradientColors(rainbow[i], rainbow[i + 1]));
        }
        ((ListView) view.findViewById(R.id.lv)).setAdapter(new GradientAdapter(context, gradients, dialog));
        dialog.show();
    }

    static class GradientAdapter extends ArrayAdapter<GradientColors> {
        private final List<GradientColors> gradients;
        private final AlertDialog pickerDialog;

        GradientAdapter(Context context, List<GradientColors> gradients, AlertDialog pickerDialog) {
            // Resource 0 is never inflated by the base class, because getView below builds its own
            // rows.
            super(context, 0, gradients);
            this.gradients = gradients;
            this.pickerDialog = pickerDialog;
        }

        List<GradientColors> getGradients() {
            return gradients;
        }

        AlertDialog getPickerDialog() {
            return pickerDialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old background and listener, so both are set again for the
            // new position.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.color_row, parent, false);
            row.setBackground(GradientDrawableUtil.createGradientDrawable(gradients.get(position).getColors()));
            row.setOnClickListener(new BackgroundColorClickListener(this, position));
            return row;
        }
    }
}
