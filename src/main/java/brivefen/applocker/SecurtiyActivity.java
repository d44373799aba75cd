/*
 * Security-question screen opened in one of three modes chosen by intent extras: the
 * forgotten-password path, the options menu, or a first password. onCreate binds the views and
 * sets the info text for the mode from the stored SECURITY_ANS and SECURITY_QUESTION preferences.
 * It then hands the rest to listener classes that use this activity's package-private fields.
 * PasswordDialogFragment shows the stored password in an alert and closes the activity when OK is
 * pressed. In forgotten-password mode, leaving by back or up also opens the home screen.
 */
package brivefen.applocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class SecurtiyActivity extends AppCompatActivity {


    /**
     * Set by SpinnerSelectionListener to the text of the chosen spinner row.
     */
    String selectedQuestion;
    TextView selectedQuestionText;
    int attemptCount = 0;
    TextView questionText, questionHeader;
    EditText answerEdit;
    private boolean fromOptionsMenu;
    boolean firstTimePassword;
    boolean fromForgotPassword;
    Spinner questionSpinner;
    private Button okButton;
    private Button secondButton;
    private TextView infoText;



    /**
     * Shows PasswordDialogFragment through the support fragment manager; its button later finishes
     * this activity.
     */
    final void showSecurityDialog() {
        FragmentManager fm = getSupportFragmentManager();
        PasswordDialogFragment dialogFragment  = new PasswordDialogFragment();
        dialogFragment.show(fm, "Dialog Fragment");

    }

    public static class PasswordDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            PasswordDialogClickListener dialogClickListener = new PasswordDialogClickListener(PasswordDialogFragment.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Reads the preference whose key is the save_password string resource, falling back to
            // "1234" when none is stored.
            builder.setMessage("Your password is :" + PrefsHelper.getString(getResources().getString(R.string.save_password),"1234"));
            builder.setPositiveButton("OK", dialogClickListener);
            builder.setTitle("your password");

            AlertDialog dialog = builder.create();
            dialog.show();
            return dialog;

        }

    }

    @Override
    public void onBackPressed() {

        // Opens the home screen and finishes, and super.onBackPressed still runs afterwards.
        if (fromForgotPassword) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securtiy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.security_titile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questionSpinner = findViewById(R.id.spinner);
        answerEdit = findViewById(R.id.ans_edit);
        okButton = findViewById(R.id.ok_button);
        secondButton = findViewById(R.id.button2);
        infoText = findViewById(R.id.textView2);
        questionText = findViewById(R.id.show_test);
        questionHeader = findViewById(R.id.slect_question_header);
        selectedQuestionText = findViewById(R.id.show_test_spinner);

        // Each extra defaults to false, so an intent without extras matches no mode.
        fromForgotPassword = getIntent().getBooleanExtra("isfromforgotpassword", false);
        fromOptionsMenu = getIntent().getBooleanExtra("isfromoptionsmenu", false);
        firstTimePassword = getIntent().getBooleanExtra("isfirsttimepassword", false);
        if (fromForgotPassword) {
            // With no stored answer there is nothing to check against, so OK is disabled and the
            // info text says so.
            if (PrefsHelper.getString("SECURITY_ANS", "").equalsIgnoreCase("")) {
                okButton.setEnabled(false);
                infoText.setText(getString(R.string.no_secuirty_question));
            } else {
                okButton.setEnabled(true);
                infoText.setText(getString(R.string.enter_ans));
            }
        } else if (fromOptionsMenu) {
            // The info text lists the stored question and answer only when an answer exists;
            // otherwise it keeps the layout's text.
            if (!PrefsHelper.getString("SECURITY_ANS", "").equalsIgnoreCase("")) {
                infoText.setText(getString(R.string.protected_with_security) + "\n" + PrefsHelper.getString("SECURITY_QUESTION", "not entered any question") + getString(R.string.entered_ans) + "\n" + PrefsHelper.getString("SECURITY_ANS", "test"));
            }
        }


        infoText.setOnClickListener(new InfoTextClickListener(this));

        okButton.setOnClickListener(new SecurityAnswerClickListener(this));

        secondButton.setOnClickListener(new SecondButtonClickListener(this));

        // SpinnerSelectionListener writes selectedQuestion whenever the spinner selection changes.
        questionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation in forgotten-password mode goes to the home screen first. Every
                // mode then finishes, and the superclass still receives the item.
                if (fromForgotPassword) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
