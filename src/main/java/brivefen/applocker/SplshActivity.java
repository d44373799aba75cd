/*
 * Only runs the superclass onCreate; it sets no layout and starts no other screen.
 */
package brivefen.applocker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
