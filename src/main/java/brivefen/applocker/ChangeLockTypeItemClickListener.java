/*
 * Handles a tap in the lock-type list: row 0 opens ChnageLockTypeActivity with the password type,
 * and any other row asks for the pattern type. The listener then dismisses the dialog kept in the
 * shared holder and closes the activity.
 */
package brivefen.applocker;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;
import brivefen.IconUtils;

final class ChangeLockTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PasswordActivityNew activity;
    final Ref.ObjectRef dialogHolder;

    ChangeLockTypeItemClickListener(PasswordActivityNew activity, Ref.ObjectRef holder) {
        this.activity = activity;
        dialogHolder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ChnageLockTypeActivity.class);
        intent.putExtra("lockType", position == 0 ? IconUtils.TYPE_PASSWORD : IconUtils.TYPE_PATTERN);
        activity.startActivity(intent);
        // Turned off before finish so that closing the activity here does not keep the lock up.
        activity.setKeepLockedOnPause(false);
        // The holder's element must already be the AlertDialog when a row is tapped, because it is
        // cast and dismissed here.
        Dialog alertDialog = (AlertDialog) dialogHolder.element;
        alertDialog.dismiss();
        activity.finish();
    }
}
