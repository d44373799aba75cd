/*
 * Dialog fragment that shows the rainbow color resource as a grid of swatches. It hands itself to
 * the adapter so a swatch tap can close it.
 */
package brivefen.colorpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brivefen.applocker.R;

public class ColorPickerDialog extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set on the dialog window before the content view is returned.
        getDialog().setTitle(getString(R.string.select_color));
        return inflater.inflate(R.layout.color_dilaog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.color_recyler);
        // Four columns per row; the grid wraps to more rows for arrays of any length.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The colors are read from resources each time the view is created.
        int[] colors = getResources().getIntArray(R.array.rainbow);
        ColorAdapter adapter = new ColorAdapter(colors, getActivity(), this);
        recyclerView.setAdapter(adapter);

    }
}
