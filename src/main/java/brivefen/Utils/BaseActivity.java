/*
 * Activity whose only behavior is to show the activity_base layout once the superclass setup is
 * done.
 */
package brivefen.Utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brivefen.applocker.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

}
