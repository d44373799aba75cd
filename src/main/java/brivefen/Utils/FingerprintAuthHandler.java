/*
 * Receives results from the platform FingerprintManager and turns a successful scan into an
 * unlock. An instance is built from either an activity or an AuthCallback. On success, a
 * PasswordActivityNew activity is unlocked directly, and every other case goes to the callback.
 * Scanning starts with startAuthentication, which first checks the fingerprint permission against
 * the activity, or with startAuthenticationWithoutCheck, which skips that check. Each call creates
 * a new cancellation signal. Failed scans show a short toast, and the error and help events do
 * nothing.
 */
package brivefen.Utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import brivefen.applocker.LockerApplication;
import brivefen.applocker.PasswordActivityNew;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {

    private AuthCallback callback;

    private AppCompatActivity activity;

    public FingerprintAuthHandler(AppCompatActivity activity) {

        this.activity = activity;
    }

    public FingerprintAuthHandler(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    /**
     * Used by callers that build the handler without an activity; onSuccess is the only event
     * passed on to them.
     */
    public interface AuthCallback {

        void onSuccess();


    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // The lock-screen activity is unlocked by clearing keep-locked-on-pause and then calling
        // exitLock. Any other instance, including one built from a callback, calls onSuccess
        // instead.
        if (activity instanceof PasswordActivityNew) {
            ((PasswordActivityNew) activity).setKeepLockedOnPause(false);
            ((PasswordActivityNew) activity).exitLock();
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void onAuthenticationFailed() {

        showToast("Fingerprint Authentication failed.");

    }


    private void showToast(String message) {



        // The application context is used, so the toast does not rely on the activity field, which
        // stays null when the handler is built from a callback.
        Toast.makeText(LockerApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();

    }

    public void startAuthentication(FingerprintManager manager,
                                    FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();

        // Without the USE_FINGERPRINT permission the method returns quietly, and no callback will
        // fire.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Flag 0 and a null handler are passed, and the results arrive on this object's callback
        // methods.
        manager.authenticate(cryptoObject, cancellationSignal, 0,
                this, null);

    }
    /**
     * Starts a scan in the same way but skips the permission check, so it does not read the
     * activity field.
     */
    public void startAuthenticationWithoutCheck(FingerprintManager manager,
                                    FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0,
                this, null);

    }

}
