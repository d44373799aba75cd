/*
 * Creates a user-authenticated AES key in the Android key store and hands out an encrypting Cipher
 * bound to it. generateKey must run first on the same instance, because it is the only place the
 * keyStore field is set, and initCipher then looks the key up by its alias.
 */
package brivefen.Utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * An AES key in the AndroidKeyStore, usable only after the user authenticates, and a Cipher
 * initialised with it for FingerprintManager.CryptoObject.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CipherProvider {
    private static final String KEY_NAME = "applocker_fingerprint_key";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private KeyStore keyStore;

    public void generateKey() throws Exception {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store takes no input stream, so null just initialises it.
        keyStore.load(null);
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // The key serves only CBC with PKCS7 padding, and each use needs the user to authenticate,
        // which ties the cipher to the fingerprint check.
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        keyGenerator.generateKey();
    }

    /**
     * Must follow generateKey, which opens the key store.
     */
    public Cipher initCipher() throws Exception {
        // The transformation repeats the key's block mode and padding; a mismatch would make init
        // reject the key.
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // No IV is passed, so the cipher picks its own for encryption.
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
        return cipher;
    }
}
