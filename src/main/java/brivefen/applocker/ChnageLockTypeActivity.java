/*
 * Lets the user set a new lock of the type named by the lockType extra, either a PIN typed on the
 * number pad or a drawn pattern. Both paths share firstPattern: the first entry is kept there, a
 * second one is compared with it, and a match goes to savePattern. savePattern stores the lock and
 * its type, may open the security question screen, and finishes. The static accessors expose
 * firstPattern and saving to same-package code such as the pattern listener.
 */
package brivefen.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import brivefen.IconUtils;
import brivefen.numberkeyboard.NumberKeyboard;
import brivefen.numberkeyboard.NumberKeyboardListener;
import brivefen.paternlock.MaterialLockView;

/**
 * Sets a new lock of the type in the extra lockType: a pattern drawn twice (ChangeLockPatternListener)
 * or a PIN typed twice on the number pad, with the same steps and messages.
 */
public class ChnageLockTypeActivity extends AppCompatActivity implements NumberKeyboardListener {
    /**
     * Filled lazily by findCachedViewById and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Empty means the next entry counts as the first one.
     */
    private String firstPattern = "";
    private String lockType;

    static String getFirstPattern(ChnageLockTypeActivity activity) {
        return activity.firstPattern;
    }

    static void setFirstPattern(ChnageLockTypeActivity activity, String pattern) {
        activity.firstPattern = pattern;
    }

    /**
     * Stores the new lock, then asks for a security question when none is set, as
     * PassWordActivity.savePasswordAndFinish does.
     */
    static void savePattern(ChnageLockTypeActivity activity, String password) {
        PrefsHelper.putString("KEY_PASSWORD_LOCK", password);
        PrefsHelper.putString("KEY_LOCK_TYPE", activity.lockType);

        // The question screen opens only when no answer is stored yet, so a user who already set
        // one isn't asked again.
        if ("".equalsIgnoreCase(PrefsHelper.getString("SECURITY_ANS", ""))) {
            Intent intent = new Intent(activity, SecurtiyActivity.class);
            intent.putExtra("isfirsttimepassword", true);
            activity.startActivity(intent);
        }
        // Finishes even after starting the question screen, so going back from it doesn't return
        // here.
        activity.finish();
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing view is stored as null and looked up again next time, since get also returns
        // null for it.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chnage_lock_type);
        lockType = getIntent().getStringExtra("lockType");

        // Any other value, null included, shows the pattern grid.
        if (IconUtils.TYPE_PASSWORD.equals(lockType)) {
            findCachedViewById(R.id.pattern).setVisibility(View.GONE);
            ((NumberKeyboard) findCachedViewById(R.id.pad)).setListener(this);
        } else {
            findCachedViewById(R.id.pad).setVisibility(View.GONE);
            findCachedViewById(R.id.mPwdEditText).setVisibility(View.GONE);
            ((MaterialLockView) findCachedViewById(R.id.pattern)).setOnPatternListener(new ChangeLockPatternListener(this));
        }
    }

    @Override
    public void onDigitAdded(int digit) {
        TextView passwordView = (TextView) findCachedViewById(R.id.mPwdEditText);
        // The check runs before the append, so a field of ten digits still takes one more: the
        // longest PIN is eleven digits, and the twelfth press only shows the message.
        if (passwordView.getText().toString().length() > 10) {
            Toast.makeText(getApplicationContext(), getString(R.string.max_password), Toast.LENGTH_SHORT).show();
            return;
        }
        passwordView.setText(passwordView.getText().toString() + digit);
    }

    @Override
    public void onDelete() {
        TextView passwordView = (TextView) findCachedViewById(R.id.mPwdEditText);
        int length = passwordView.getText().toString().length();
        if (length > 0)
            passwordView.setText(passwordView.getText().toString().substring(0, length - 1));
    }

    /**
     * The first PIN is kept and asked again; a second one that matches is saved.
     */
    @Override
    public void onSubmit() {
        TextView passwordView = (TextView) findCachedViewById(R.id.mPwdEditText);
        TextView headerView = (TextView) findCachedViewById(R.id.txtPasswordHeader);
        String password = passwordView.getText().toString();
        if (password.isEmpty())
            return;

        // A mismatch keeps the first entry, so every later try is compared with it again until one
        // matches.
        if (firstPattern.equals("")) {
            firstPattern = password;
            headerView.setText(getString(R.string.reselect_pattern));
            headerView.setTextColor(getResources().getColor(R.color.green));
        } else if (firstPattern.equals(password)) {
            savePattern(this, password);
        } else {
            headerView.setTextColor(getResources().getColor(R.color.red));
            headerView.setText(getString(R.string.confirm_selected_pattern_wrong));
        }
        // Cleared after every submit, so the second entry starts from an empty field.
        passwordView.setText("");
    }
}
