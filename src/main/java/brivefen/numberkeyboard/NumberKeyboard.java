/*
 * Builds a twelve-key number pad in code and turns each key press into a call on its
 * NumberKeyboardListener, chosen from the index stored in the key's tag.
 */
package brivefen.numberkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import brivefen.applocker.R;

/**
 * A number pad of four rows: 1 2 3, 4 5 6, 7 8 9, delete 0 submit. Each key is passed to the
 * listener.
 */
public class NumberKeyboard extends LinearLayout implements View.OnClickListener {
    /**
     * Key indexes run from 0 to 11 in reading order; 0 to 8 are the digits 1 to 9, and these three
     * fill the bottom row.
     */
    private static final int DELETE_KEY = 9;
    private static final int ZERO_KEY = 10;
    private static final int SUBMIT_KEY = 11;

    private NumberKeyboardListener listener;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i <= SUBMIT_KEY; i++) {
            // A new row starts at indexes 0, 3, 6 and 9, so each row gets three keys.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setTag(i);
            key.setText(i == DELETE_KEY ? "Del" : i == SUBMIT_KEY ? context.getString(R.string.ok)
                    : String.valueOf(i == ZERO_KEY ? 0 : i + 1));
            key.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row evenly among its three keys.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View key) {
        // Presses made before setListener is called are dropped.
        if (listener == null) {
            return;
        }
        int index = (Integer) key.getTag();
        if (index == DELETE_KEY) {
            listener.onDelete();
        } else if (index == SUBMIT_KEY) {
            listener.onSubmit();
        } else {
            listener.onDigitAdded(index == ZERO_KEY ? 0 : index + 1);
        }
    }
}
