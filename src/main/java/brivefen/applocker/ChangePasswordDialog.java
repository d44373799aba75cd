/*
 * Dialog fragment with three password fields and Confirm/Cancel buttons. The fields are
 * package-visible so ChangePasswordClickListener can read and mark them directly. onCreateView
 * inflates the layout, sets the title and loads the shake animation passed to the confirm
 * listener. onViewCreated sets resize mode so the on-screen keyboard shrinks the dialog instead of
 * covering its buttons.
 */
package brivefen.applocker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

public class ChangePasswordDialog extends DialogFragment {

    EditText currentPassword, newPassword, confirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_fragment, container, false);
        // getDialog() is non-null here only when the fragment is shown as a dialog, since a
        // DialogFragment creates its dialog before onCreateView.
        getDialog().setTitle("Change Password");

        currentPassword = v.findViewById(R.id.current_password);
        newPassword = v.findViewById(R.id.new_password);
        confirmPassword = v.findViewById(R.id.conform_password);

        Button cancelBtn = v.findViewById(R.id.cancel_btn);
        Button confirmBtn = v.findViewById(R.id.confirm_btn);
        // One Animation instance is shared by all three fields' error shakes.
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        confirmBtn.setOnClickListener(new ChangePasswordClickListener(this, shakeAnimation));

        cancelBtn.setOnClickListener(new ChangePasswordCancelListener(this));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Setting the dialog to always shown in SOFT_INPUT_ADJUST_RESIZE mode.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onViewCreated(view, savedInstanceState);
    }
}
