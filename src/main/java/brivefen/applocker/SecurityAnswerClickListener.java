/*
 * Submit handler for SecurtiyActivity's security question that reads and writes the activity's
 * fields directly. In setup mode a non-empty answer is saved with the chosen question and
 * AppLockerActivity opens. In forgot-password mode, a matching question and answer, ignoring case,
 * shows the activity's security dialog, and each miss raises attemptCount.
 */
package brivefen.applocker;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SecurityAnswerClickListener implements View.OnClickListener {
    final SecurtiyActivity activity;

    SecurityAnswerClickListener(SecurtiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The setup path is taken only outside forgot-password mode and with a non-empty answer;
        // an empty answer falls to the branch below and counts as a miss.
        if (!activity.fromForgotPassword && !(activity.answerEdit.getText().toString().equalsIgnoreCase(""))) {
            PrefsHelper.putString("SECURITY_QUESTION", activity.selectedQuestion);
            PrefsHelper.putString("SECURITY_ANS", activity.answerEdit.getText().toString());

            Intent intent = new Intent(activity, AppLockerActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else {
            if (activity.fromForgotPassword && activity.answerEdit.getText().toString()
                    .equalsIgnoreCase(PrefsHelper.getString("SECURITY_ANS", "heeee")) && activity.selectedQuestion
                    .equalsIgnoreCase(PrefsHelper.getString("SECURITY_QUESTION", ""))) {

                activity.showSecurityDialog();

            } else {
                activity.attemptCount++;
                Toast.makeText(activity, "please enter correct answer", Toast.LENGTH_SHORT).show();
            }
            // When no answer was ever saved, forgot-password mode stores the current entry as the
            // answer and shows the dialog, even though the miss above was already counted.
            if (activity.fromForgotPassword && PrefsHelper.getString("SECURITY_ANS", "").equalsIgnoreCase("")) {
                PrefsHelper.putString("SECURITY_QUESTION", activity.selectedQuestion);
                PrefsHelper.putString("SECURITY_ANS", activity.answerEdit.getText().toString());
                activity.showSecurityDialog();
            }

            // After more than five misses, a masked hint of the saved answer replaces the question
            // picker. Answers over 15 characters keep 5 at each end, 7 to 15 keep 2, and shorter
            // ones keep 1; secretword, with 10, becomes se*****rd.
            if (activity.attemptCount > 5 && activity.fromForgotPassword) {
                activity.questionText.setVisibility(View.VISIBLE);
                String ans = PrefsHelper.getString("SECURITY_ANS", "");
                if (!ans.equalsIgnoreCase("")) {
                    if (ans.length() > 15) {
                        ans = ans.substring(0, 5) + "*****" + ans.substring(ans.length() - 5, ans.length());
                    } else if (ans.length() > 6) {
                        ans = ans.substring(0, 2) + "*****" + ans.substring(ans.length() - 2, ans.length());
                    } else {
                        ans = ans.substring(0, 1) + "***" + ans.substring(ans.length() - 1, ans.length());
                    }
                    activity.questionText.setVisibility(View.VISIBLE);
                    activity.questionSpinner.setVisibility(View.GONE);
                    activity.questionHeader.setVisibility(View.GONE);
                    activity.selectedQuestionText.setVisibility(View.VISIBLE);
                    activity.questionText.setText(activity.getString(R.string.missing_words) + " " + ans);
                    activity.selectedQuestionText.setText(
                            activity.getString(R.string.secutiry_question_is) + "\n" + PrefsHelper.getString("SECURITY_QUESTION", "not entered any question"));
                }
            }

            // After more than ten misses, in either mode, the hint is replaced by a no-question
            // message, and the text gets a click handler that does nothing.
            if (activity.attemptCount > 10) {
                activity.questionText.setText(activity.getString(R.string.no_secuirty_question));
                activity.questionText.setOnClickListener(new EmptyClickListener(SecurityAnswerClickListener.this));
            }
        }
    }
}
