/*
 * Runs fingerprint unlock on API 23 and later. Before authenticating, it checks four things in
 * order: sensor hardware, the USE_FINGERPRINT permission, enrolled fingerprints and a secure lock
 * screen. Each failed check either shows a message in the given TextView for two seconds or hands
 * off to Utility.setFingerPrintSettings. When every check passes, it creates an AES key in the
 * Android Keystore that requires user authentication. It then starts a cipher with that key, wraps
 * the cipher in a CryptoObject and passes it to FingerprintHandler to authenticate. generateKey
 * and cipherInit share the keyStore and cipher fields, so generateKey must run first.
 */
package com.evmero.applock2020.utility;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evmero.applock2020.listener.FingerprintHandler;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerPrintVerify {
    /**
     * Set by generateKey and read again by cipherInit, which has no instance of its own.
     */
    private KeyStore keyStore;
    // Variable used for storing the key in the Android Keystore container
    public static final String KEY_NAME = "2020AppLock";
    /**
     * Set by cipherInit and wrapped into the CryptoObject used for authentication.
     */
    public Cipher cipher;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * When lockType is non-empty and settingLock equals Constants.SETTING (case ignored),
     * settingLock is passed to the handler in place of appLockType.
     */
    private String lockType, settingLock;

    /**
     * Only stores the two lock values; no system service or keystore is touched until
     * fingerPrintVerify runs.
     */
    public FingerPrintVerify(String lockType, String settingLock) {
        this.settingLock = settingLock;
        this.lockType = lockType;

    }

    /**
     * Status messages go to completeTextView. Each new Handler() binds to the calling thread's
     * Looper, so this must be called from a thread that has one, such as the main thread.
     */
    public void fingerPrintVerify(Context context, TextView completeTextView, String packageName, boolean isLockDialogShown, String appLockType) {

        // FingerprintManager and KeyGenParameterSpec exist only from API 23 (M), so on older
        // devices nothing happens at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Initializing both Android Keyguard Manager and Fingerprint Manager
                keyguardManager =
                        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                fingerprintManager =
                        (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

                // A null manager counts as missing hardware, as does a present manager
                // reporting no sensor.
                if (fingerprintManager == null || !(fingerprintManager.isHardwareDetected())) {
                    // A null manager and a missing sensor both show the same message.
                    completeTextView.setText(Constants.FINGERPRINT_SENSOR);
                    // Hides the message 2000 ms later; the same pattern repeats for the permission
                    // and lock-screen cases.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completeTextView.setVisibility(View.GONE);
                        }
                    }, 2000);

                } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    // Without the USE_FINGERPRINT permission, authentication would fail, so it
                    // only reports the problem.
                    completeTextView.setText(Constants.FINGERPRINT_AUTHENTICATION_PERMISSION);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completeTextView.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    // Checks whether at least one fingerprint is enrolled
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        // With no enrolled fingerprint there is nothing to match, so the user is
                        // pointed to register one.
                        Utility.setFingerPrintSettings(context, Constants.REGISTER_ATLEAST_FINGERPRINT);
                    } else {
                        // Check whether lock screen security is enabled or not
                        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                            // A key that requires user authentication can only be created while a
                            // secure lock screen is set, so this check comes before generateKey.
                            completeTextView.setText(Constants.LOCK_SCREEN_SECURITY);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    completeTextView.setVisibility(View.GONE);
                                }
                            }, 2000);
                        } else {
                            // Runs on every call and creates a new key under the same KEY_NAME
                            // alias, replacing the entry that cipherInit reads next.
                            generateKey();

                            // False means the key is missing or was permanently invalidated, for
                            // example after fingerprint enrollment changed; both cases fall to the
                            // settings prompt below.
                            if (cipherInit()) {
                                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                // Example: with lockType "x" and settingLock matching
                                // Constants.SETTING, the handler gets settingLock. If settingLock
                                // is null, different, or lockType is empty, it gets appLockType.
                                if (!lockType.isEmpty() && settingLock != null) {
                                    if (settingLock.equalsIgnoreCase(Constants.SETTING))
                                        new FingerprintHandler(context, packageName, this.settingLock, null, isLockDialogShown).startAuth(fingerprintManager, cryptoObject);
                                    else
                                        new FingerprintHandler(context, packageName, appLockType, null, isLockDialogShown).startAuth(fingerprintManager, cryptoObject);

                                } else
                                    new FingerprintHandler(context, packageName, appLockType, null, isLockDialogShown).startAuth(fingerprintManager, cryptoObject);
                            } else {
                                Utility.setFingerPrintSettings(context, Constants.REGISTER_ATLEAST_FINGERPRINT);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // This also catches the RuntimeExceptions thrown by generateKey and cipherInit.
                // Authentication then never starts and no message is shown.
                e.printStackTrace();
            }

        }
    }

    // Generate an AES key in the Android KeyStore that requires user authentication
    protected void generateKey() {
        try {
            // A failure here is only printed; the steps below still use keyStore.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Generate the key
        KeyGenerator keyGenerator;
        try {
            // Using the AndroidKeyStore provider keeps the key material inside the system keystore
            // rather than in app memory.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException(
                    "Failed to get KeyGenerator instance", e);
        }

        //Initialize the KeyGenerator
        try {
            // Before the keystore can be accessed, it must be loaded.
            keyStore.load(null);
            // CBC with PKCS7 padding here must match the transformation string in cipherInit, or
            // cipher.init rejects the key. Requiring user authentication means the cipher can only
            // be used after a successful fingerprint scan.
            keyGenerator.init(new
                    // Set the alias of the entry in Android KeyStore where the key will appear
                    // and the constrains (purposes) in the constructor of the Builder
                    KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Stores the new key under KEY_NAME, overwriting any earlier key with that alias.
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    // Initialize the cipher in encrypt mode with the key created in generateKey
    public boolean cipherInit() {
        Log.e("key", "cipherInit: ");
        try {
            // Builds "AES/CBC/PKCS7Padding" from the same constants used when the key was
            // generated.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            Log.e("key", "RuntimeException: ");
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // Loads the keystore before lookup; Android Keystore entries have no password, hence
            // the null.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);
            Log.e("key", "cipherInit: " + key);
            if (key != null) {
                // Encrypt mode is enough because the cipher only serves as proof of authentication
                // inside the CryptoObject.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return true;
            } else {
                return false;
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            // An invalidated key returns false so the caller shows the register prompt instead of
            // failing.
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
