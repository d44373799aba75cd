/*
 * Hosts the pattern grid and the message text, and passes the activity itself to
 * PasswordSetupCallback, which hears each drawn pattern.
 */
package brivefen.paternlock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brivefen.applocker.R;

/**
 * Changes the pattern: the current one is drawn first, then the new one (PasswordSetupCallback).
 */
public class PaternActivity extends AppCompatActivity {
    /**
     * 0 while the current pattern is asked for, 1 once it matched.
     */
    int step;
    /**
     * Package-private, so same-package code that holds the activity can reach the grid and the
     * message.
     */
    MaterialLockView lockView;
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patern);
        messageView = findViewById(R.id.txt_message);
        lockView = findViewById(R.id.pattern);
        lockView.setOnPatternListener(new PasswordSetupCallback(this));
    }
}
