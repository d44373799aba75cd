/*
 * Resets the password activity by calling its initScreen when run. It holds no state besides the
 * activity.
 */
package brivefen.applocker;

class PasswordHideRunnable implements Runnable {
    final PassWordActivity activity;

    PasswordHideRunnable(PassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initScreen();
    }

}
