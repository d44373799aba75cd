/*
 * Exercises SecurtiyActivity in the two modes picked by a boolean extra. With isfirsttimepassword
 * it stores the chosen question and the typed answer, then opens AppLockerActivity. With
 * isfromforgotpassword it compares the answer with the stored one and, when it matches, shows the
 * stored password in a dialog. Wrong answers only toast for the first five. The sixth reveals a
 * masked hint, and after the eleventh the hint becomes a give-up message.
 */
package brivefen.applocker;

import static brivefen.applocker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: the security question, set the first time and asked after forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {

    /**
     * Only the named extra is put, set to true; it alone picks the activity's mode.
     */
    private SecurtiyActivity open(String extra) {
        Intent intent = new Intent(app(), SecurtiyActivity.class).putExtra(extra, true);
        return Robolectric.buildActivity(SecurtiyActivity.class, intent).setup().get();
    }

    private void answer(SecurtiyActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.ans_edit)).setText(text);
        activity.findViewById(R.id.ok_button).performClick();
    }

    /**
     * Stores question index 1 and its answer, so the forgot mode has something to compare against.
     */
    private void setQuestion() {
        PrefsHelper.putString("SECURITY_QUESTION", app().getResources().getStringArray(R.array.security_questions)[1]);
        PrefsHelper.putString("SECURITY_ANS", "rexford");
    }

    @Test
    public void firstTimeStoresTheQuestionAndAnswer() {
        SecurtiyActivity activity = open("isfirsttimepassword");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        // Idling lets the spinner's selection callback run before the answer is submitted.
        idle();
        answer(activity, "rexford");
        assertEquals(activity.getResources().getStringArray(R.array.security_questions)[1],
                PrefsHelper.getString("SECURITY_QUESTION", ""));
        assertEquals("rexford", PrefsHelper.getString("SECURITY_ANS", ""));
        assertEquals(AppLockerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightAnswerShowsThePassword() {
        setQuestion();
        lock("2468", "Password");
        SecurtiyActivity activity = open("isfromforgotpassword");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        // Typed with a capital R and still accepted, so the comparison is not case-sensitive for
        // this input.
        answer(activity, "Rexford");
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The message is the fixed prefix followed directly by the stored PIN.
        assertEquals("Your password is :2468", dialog.getMessage().toString());
    }

    @Test
    public void wrongAnswersCountThenHintThenGiveUp() {
        setQuestion();
        SecurtiyActivity activity = open("isfromforgotpassword");
        TextView hint = activity.findViewById(R.id.show_test);
        // Five wrong answers only toast, and the hint stays hidden.
        for (int i = 1; i <= 5; i++) {
            answer(activity, "wrong");
        }
        assertEquals("please enter correct answer", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hint.getVisibility());
        answer(activity, "wrong");
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint shows the missing_words string, then the answer's first two and last two
        // letters with stars between them.
        assertEquals(activity.getString(R.string.missing_words) + " re*****rd", hint.getText().toString());
        // Answers seven through eleven are wrong too; after them the hint holds the
        // no-security-question message.
        for (int i = 7; i <= 11; i++) {
            answer(activity, "wrong");
        }
        assertEquals(activity.getString(R.string.no_secuirty_question), hint.getText().toString());
    }

    @Test
    public void secondButtonLeavesAndInfoLineHidesTheKeyboard() {
        setQuestion();
        SecurtiyActivity activity = open("isfromforgotpassword");
        View answer = activity.findViewById(R.id.ans_edit);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(answer, 0);
        idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The answer field is made the current focus before textView2 is tapped, and the keyboard
        // must then be hidden.
        shadowOf(activity).setCurrentFocus(answer);
        activity.findViewById(R.id.textView2).performClick();
        idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // button2 starts the home screen and finishes the activity.
        activity.findViewById(R.id.button2).performClick();
        assertEquals(Intent.CATEGORY_HOME, nextStarted().getCategories().iterator().next());
        assertTrue(activity.isFinishing());
    }
}
