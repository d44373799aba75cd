/*
 * Shows the app name and, on the next line, the version label followed by the installed
 * versionName read from the package manager.
 */
package brivefen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brivefen.applocker.R;

public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Stays empty when the package can't be found, so the text then ends with the version
        // label and a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_about)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.version) + " " + version);
    }
}
