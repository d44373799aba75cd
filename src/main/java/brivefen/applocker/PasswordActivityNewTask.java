/*
 * Runnable that calls PasswordActivityNew.runShowLockTypeDialog on the stored activity, so that
 * call can be posted or scheduled.
 */
package brivefen.applocker;

final class PasswordActivityNewTask implements Runnable {

    final PasswordActivityNew passwordActivity;

    PasswordActivityNewTask(PasswordActivityNew passwordActivityNew) {
        passwordActivity = passwordActivityNew;
    }

    @Override
    public final void run() {
        PasswordActivityNew.runShowLockTypeDialog(passwordActivity);
    }
}
