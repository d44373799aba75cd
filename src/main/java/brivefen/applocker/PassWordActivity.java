/*
 * Lock screen that either sets a new password or checks one before letting the user through.
 * onCreate only sets the layout and posts PasswordHideRunnable; initScreen builds the views and
 * shows the number pad or the pattern view, depending on KEY_LOCK_TYPE. Digit buttons append to
 * passwordDisplay, and submit compares the text with KEY_PASSWORD_LOCK in PrefsHelper; five misses
 * hand over to SecurtiyActivity. While relaunchOnPause is true, pausing starts this screen again
 * in a fresh task, so every path that leaves on purpose clears the flag first.
 */
package brivefen.applocker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import brivefen.IconUtils;
import brivefen.RateUsDialog;
import brivefen.paternlock.MaterialLockView;
import brivefen.settings.DialogPojo;

public class PassWordActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Resource ids of the ten digit buttons, where the index equals the digit; initViews makes
     * this activity the click handler of each.
     */
    private static int[] digitIds;
    /**
     * The editable number pad.
     */
    LinearLayout padLayout;
    /**
     * The user input for unlock pattern.
     */
    MaterialLockView patternView;

    /**
     * The listener for forgot password.
     */
    private View.OnClickListener forgotPasswordListener;
    /**
     * The text display.
     */
    TextView passwordDisplay;
    /**
     * Whether the lock screen is shown again when this activity is paused.
     */
    boolean relaunchOnPause;
    /**
     * The number of wrong attempts.
     */
    int wrongAttempts;
    private TextView selectPasswordText;
    private TextView forgotPasswordView;
    private ImageView appIconView;
    private TextView appNameView;

    /**
     * Indicate if there are app labels and icons to be shown on the top.
     */
    private boolean hasPackageName;

    /**
     * Package of the app being unlocked, read from the launching intent and passed on when onPause
     * relaunches the screen; it is null when the intent carries none.
     */
    private String packageName;

    public PassWordActivity() {
        wrongAttempts = 0;
        // Created here so that initViews can attach it to the forgot-password text.
        forgotPasswordListener = new ForgotPasswordClickListener2(this);
    }

    static {
        digitIds = new int[]{R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};
    }

    /**
     * If the entry matches the stored value and the screen was not opened over another app,
     * AppLockerActivity opens before finishing. Otherwise the screen finishes only when the entry
     * matches the saved password, ignoring case; any mismatch returns and leaves the screen open.
     */
    final void checkPassword(String password) {
        if (password.equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", "app")) && !getIntent().getBooleanExtra("isfromotherapp", false)) {
            Intent intent = new Intent(PassWordActivity.this, AppLockerActivity.class);
            startActivity(intent);
        } else if (!password.equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""))) {
            return;
        }

        finish();
    }

    /**
     * Saves the new password. If no security answer is stored yet, it opens SecurtiyActivity
     * marked as first-time setup before closing this screen.
     */
    final void savePasswordAndFinish(String password) {

        PrefsHelper.putString("KEY_PASSWORD_LOCK", password);

        if ("".equalsIgnoreCase(PrefsHelper.getString("SECURITY_ANS", ""))) {
            Intent intent = new Intent(this, SecurtiyActivity.class);
            intent.putExtra("isfirsttimepassword", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Drops the last character, so 1234 becomes 123; empty text is left unchanged and focus
     * returns to the display.
     */
    private void deleteLastDigit() {

        int passwordLength = passwordDisplay.getText().toString().length();

        if (passwordLength > 0)
            passwordDisplay.setText(passwordDisplay.getText().toString().substring(0, passwordLength - 1));
        passwordDisplay.requestFocus();
    }

    /**
     * initViews must run before the steps below, because they read and change the views it looks
     * up.
     */
    final void initScreen() {
        hideKeyboard();

        initViews();
        // Relaunching on pause is the default; the no-password and rate-us branches below turn it
        // off again.
        relaunchOnPause = true;

        packageName = getIntent().getStringExtra("packageName");

        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;

        // Starts BackGroundLockService only when its static flag says it is not running.
        if (!BackGroundLockService.serviceRunning)
            startService(new Intent(this, BackGroundLockService.class));

        // The display gets its click and text-change listeners only when a package name came with
        // the intent.
        if (packageName != null) {
            bindInputListeners();
        }

        // With no saved password the screen is in setup mode: the prompt shows, the lock-type
        // dialog appears unless changePassword is set, forgot-password is hidden and relaunch on
        // pause is off.
        if ("".equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""))) {
            selectPasswordText.setText(getString(R.string.select_password));
            selectPasswordText.setVisibility(View.VISIBLE);
            if (!getIntent().getBooleanExtra("changePassword", false))
                try {
                    showLockTypeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            relaunchOnPause = false;
            forgotPasswordView.setVisibility(View.INVISIBLE);
        } else {
            selectPasswordText.setVisibility(View.GONE);
            forgotPasswordView.setVisibility(View.VISIBLE);
        }

        // Fills in the name and icon of the app being unlocked. If the package is not installed,
        // hasPackageName stays false, which sends submit down the other branch in onClick.
        if (getIntent().getStringExtra("packageName") != null)
            try {
                appInfo = pm.getApplicationInfo(getIntent().getStringExtra("packageName"), 0);
                CharSequence appName = appInfo != null ? pm.getApplicationLabel(appInfo) : "Unknown";

                appNameView.setText(appName);
                appIconView.setImageDrawable(pm.getApplicationIcon(appInfo));
                hasPackageName = true;
            } catch (final PackageManager.NameNotFoundException e) {
            }


        // Counts how often the screen opens. On the tenth opening, unless rate-us was turned off,
        // the count returns to 0 and RateUsDialog appears, so it comes back every ten openings:
        // count 9 becomes 10, the dialog shows, and 0 is stored.
        PrefsHelper.putInt("BACK_BUTTON_COUNT", PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) + 1);

        if (PrefsHelper.getInt("DONTSHOW_RATE_US", 0) != 1 && PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) == 10) {
            PrefsHelper.putInt("BACK_BUTTON_COUNT", 0);
            relaunchOnPause = false;
            new RateUsDialog().show(getFragmentManager(), "");
        }
    }

    private void bindInputListeners() {
        // The display gets ShowDialogClickListener for taps and PasswordTextWatcher2 for text
        // changes.
        passwordDisplay.setOnClickListener(new ShowDialogClickListener(this));

        passwordDisplay.addTextChangedListener(new PasswordTextWatcher2(this));

    }

    /**
     * Used from onBackPressed while no password exists; the positive button runs
     * DialogDismissListener and the negative one PasswordConfirmListener.
     */
    private void showSetPasswordDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.password));
        alertDialogBuilder
                .setMessage(getString(R.string.select_password))
                .setPositiveButton(getString(R.string.ok), new DialogDismissListener(this))
                .setNegativeButton(getString(R.string.cancel), new PasswordConfirmListener(this));
        alertDialogBuilder.create().show();
    }

    /**
     * Offers Password as row 0 and Pattern as row 1. The item listener is set after show so that
     * it can be given the created dialog to dismiss.
     */
    private void showLockTypeDialog() {
        final ArrayList<DialogPojo> lockType = new ArrayList<>(2);
        lockType.add(new DialogPojo(getString(R.string.password), getString(R.string.font_chnage_lock)));
        lockType.add(new DialogPojo(getString(R.string.pattern), getString(R.string.font_lock_patteren)));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_list, null);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.select_lock_type));

        ListView lv = dialogView.findViewById(R.id.lv);
        ArrayAdapter adapter = new LockTypeAdapter(this, 0, lockType);
        lv.setAdapter(adapter);

        AlertDialog dialog = builder.show();
        lv.setOnItemClickListener(new LockTypeItemClickListener(this, dialog));
    }

    private void initViews() {
        ImageButton clearSingle = findViewById(R.id.clear_single);
        clearSingle.setOnClickListener(this);
        clearSingle.setOnLongClickListener(new ClearTextLongClickListener(this));

        forgotPasswordView = findViewById(R.id.txt_forgot_password);
        forgotPasswordView.setOnClickListener(forgotPasswordListener);
        findViewById(R.id.submit).setOnClickListener(this);

        passwordDisplay = findViewById(R.id.userpass);
        padLayout = findViewById(R.id.pad);
        patternView = findViewById(R.id.pattern);


        // The pad and display are shown only when KEY_LOCK_TYPE equals the password string; any
        // other value, including the pattern default used when nothing is saved, shows the pattern
        // view.
        if (getString(R.string.password).equalsIgnoreCase(PrefsHelper.getString("KEY_LOCK_TYPE", getString(R.string.pattern)))) {
            padLayout.setVisibility(View.VISIBLE);
            passwordDisplay.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
        } else {
            padLayout.setVisibility(View.INVISIBLE);
            passwordDisplay.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
        }


        for (int digitId : digitIds)
            findViewById(digitId).setOnClickListener(this);

        PrefsHelper.putBoolean("KEY_SWITCH_NEWAPP", true);


        RelativeLayout rr_parent = findViewById(R.id.rr_parent);
        RelativeLayout rr_parent_mask = findViewById(R.id.rr_parent_mask);

        // A value of 1 uses the image at KEY_BACKGROUND_IMAGE_PATH with a dark mask over it, and
        // only when a path is stored. A value of 3 uses the saved colour, falling back to
        // colorAccent. Any other value keeps the layout's own background.
        if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 1) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (!"".equalsIgnoreCase(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""))) {
                Bitmap bitmap = BitmapFactory.decodeFile(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""), options);
                rr_parent.setBackground(new BitmapDrawable(getResources(), bitmap));
                rr_parent_mask.setBackgroundColor(getResources().getColor(R.color.black_tras));
            }
        } else if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 3)
            rr_parent.setBackgroundColor(PrefsHelper.getInt("KEY_BACKGROUND_COLOR", getResources().getColor(R.color.colorAccent)));


        appNameView = findViewById(R.id.app_name);
        appIconView = findViewById(R.id.app_image);
        selectPasswordText = findViewById(R.id.select_password);

        // Pattern haptics follow the same vibrate switch that onClick uses for key taps.
        if (PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false))
            patternView.setTactileFeedbackEnabled(true);
        else patternView.setTactileFeedbackEnabled(false);

        patternView.setOnPatternListener(new PatternLockListener(this));
    }

    /**
     * Counts a failed entry and shows the running total. On the fifth failure the count resets,
     * relaunch on pause is turned off so that finish takes effect, and SecurtiyActivity opens in
     * forgot-password mode. The pattern is cleared in every case.
     */
    final void onWrongAttempt() {
        wrongAttempts++;
        Toast.makeText(getApplicationContext(), getString(R.string.entered_wrong_password) + wrongAttempts + " item(s) ", Toast.LENGTH_SHORT).show();
        if (wrongAttempts == 5) {
            wrongAttempts = 0;
            relaunchOnPause = false;
            Intent securityActivity = new Intent(PassWordActivity.this, SecurtiyActivity.class);
            securityActivity.putExtra("isfromforgotpassword", true);

            startActivity(securityActivity);
            finish();
        }
        patternView.clearPattern();
    }

    /**
     * Returns early when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Without a saved password, back only shows the set-password prompt and the screen stays.
     * Otherwise relaunch is turned off so that onPause will not reopen the lock, the home screen
     * opens, and the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if ("".equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", "")))
            showSetPasswordDialog();
        else {
            relaunchOnPause = false;

            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.HOME");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();

            super.onBackPressed();
        }


    }

    /**
     * One handler covers submit, the clear key and every digit key; each tap vibrates for 35 ms
     * when the vibrate switch is on.
     */
    @Override
    public void onClick(View view) {

        if (PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false)) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(35);
        }

        if (view.getId() == R.id.submit) {

            // With no saved password, a non-empty entry becomes the new password; an empty entry
            // falls through to the checks below.
            if ((PrefsHelper.getString("KEY_PASSWORD_LOCK", "").equalsIgnoreCase("") || PrefsHelper.getString("KEY_PASSWORD_LOCK", "") == null) && !passwordDisplay.getText().toString().equalsIgnoreCase("")) {

                savePasswordAndFinish(passwordDisplay.getText().toString());
                return;


            }

            // When a named app is being unlocked, a match simply finishes, while a miss is
            // counted, shows a message and clears the entry.
            if (hasPackageName) {
                if (!passwordDisplay.getText().toString().equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", "1234"))) {
                    wrongAttempts++;
                    Toast.makeText(getApplicationContext(), getString(R.string.entered_wrong_password), Toast.LENGTH_SHORT).show();
                    passwordDisplay.setText("");
                } else {
                    finish();
                }
            } else {
                // With no app to unlock, a match stores the same value again, turns off relaunch
                // and, unless the screen was opened over another app, opens AppLockerActivity
                // before finishing.
                if (passwordDisplay.getText().toString().equalsIgnoreCase(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""))) {
                    PrefsHelper.putString("KEY_PASSWORD_LOCK", passwordDisplay.getText().toString());
                    relaunchOnPause = false;

                    if (!getIntent().getBooleanExtra("isfromotherapp", false)) {
                        Intent appLockActivity = new Intent(PassWordActivity.this, AppLockerActivity.class);
                        startActivity(appLockActivity);
                    }
                    finish();
                } else {
                    wrongAttempts++;
                    Toast.makeText(getApplicationContext(), getString(R.string.entered_wrong_password) + wrongAttempts + " item(s) ", Toast.LENGTH_SHORT).show();
                    passwordDisplay.setText("");
                }
            }

            // Both branches share this check: the fifth miss resets the count and hands over to
            // SecurtiyActivity, as onWrongAttempt does.
            if (wrongAttempts == 5) {
                wrongAttempts = 0;
                relaunchOnPause = false;
                Intent securityActivity = new Intent(PassWordActivity.this, SecurtiyActivity.class);
                securityActivity.putExtra("isfromforgotpassword", true);

                startActivity(securityActivity);
                finish();
            }

        } else if (view.getId() == R.id.clear_single) {
            deleteLastDigit();
        } else {
            // Digit keys append their label. Input is refused once the text is longer than 10, so
            // the longest entry is 11 characters: at 10 a tap is accepted, and at 11 it shows the
            // toast.
            if (passwordDisplay.getText().toString().length() > 10) {
                Toast.makeText(getApplicationContext(), getString(R.string.max_password), Toast.LENGTH_SHORT).show();
                return;
            }

            String text = ((Button) view).getText().toString().trim();
            passwordDisplay.setText(passwordDisplay.getText().toString() + text);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word);

        // Runs PasswordHideRunnable 300 ms later on a Handler tied to the main thread.
        new Handler().postDelayed(new PasswordHideRunnable(this), 300);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With relaunch off, pausing just finishes. Otherwise a new copy of this screen starts in
        // a cleared new task, for the same package and marked as opened from another app, so
        // switching away brings the lock back. Setting the transition to 0, 0 removes the switch
        // animation.
        if (!relaunchOnPause) {
            finish();
        } else {

            Intent intent = new Intent(PassWordActivity.this, PassWordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", packageName);
            intent.putExtra("isfromotherapp", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
        overridePendingTransition(0, 0);


    }

    /**
     * Adapter for the lock-type dialog; each row shows the item's title, and the item's
     * description goes in the second view, which IconUtils.applyIconFont sets up when the row is
     * first inflated.
     */
    class LockTypeAdapter extends ArrayAdapter<DialogPojo> {

        private Context context;
        ArrayList<DialogPojo> items;

        public LockTypeAdapter(final Context context,
                               final int textViewResourceId, final ArrayList<DialogPojo> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.items = objects;
        }

        /*view holder for a dialog row*/
        class ItemViewHolder {
            protected TextView titleView;
            protected TextView subtitleView;
        }

        @Override
        @NonNull
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {

            // Rows are recycled: a row is inflated and its views stored in its tag only when
            // convertView is null, and later calls reuse that stored holder.
            ItemViewHolder viewHolder = null;

            if (convertView == null) {
                final LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.dialog_row, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.titleView = convertView.findViewById(R.id.txt_row);
                viewHolder.subtitleView = convertView.findViewById(R.id.img_row);
                IconUtils.applyIconFont(viewHolder.subtitleView, context.getString(R.string.font_devie_admin));
                convertView.setTag(viewHolder);

            } else
                viewHolder = (ItemViewHolder) convertView.getTag();


            viewHolder.titleView.setText(items.get(position).getTitle());
            viewHolder.subtitleView.setText(items.get(position).getDescription());

            return convertView;
        }
    }
}
