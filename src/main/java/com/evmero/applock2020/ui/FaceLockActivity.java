/*
 * Runs a biometric prompt each time the activity resumes. On success it tells other components
 * through a local broadcast with the action "custom-event-name", then closes. Cancelling by the
 * user or with the negative button closes the screen, while ERROR_CANCELED shows the prompt again.
 * When BiometricManager reports no hardware, unavailable hardware or nothing enrolled, the
 * "FaceUnlock" flag in the shared preferences is set to false.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.FaceLockListener;
import com.evmero.applock2020.utility.Constants;

import java.util.concurrent.Executor;

public class FaceLockActivity extends AppCompatActivity {

    private Context context;

    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private LinearLayout mLinear;
    private SharedPreferences sharedPreferences;
    private  SharedPreferences.Editor editor;
    private CancellationSignal cancellationSignal;
    private FaceLockListener faceLockListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_lock);
        // The preferences editor is created once here and reused by every faceUnlock call; each
        // write is committed with apply().
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        cancellationSignal =  new CancellationSignal();

    }
    /**
     * Builds a new prompt and callback on every call, and onResume calls it each time the screen
     * comes back.
     */
    private void faceUnlock(){

        BiometricManager biometricManager = BiometricManager.from(this);
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(FaceLockActivity.this,executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        try {
                            // The super call is wrapped, so a SecurityException from it is only
                            // logged and the error switch below still runs.
                            super.onAuthenticationError(errorCode, errString);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        Log.e("Error","onAuthenticationError: "+errString+"Code-->"+errorCode);
                        // Each case ends with a break
                        switch (errorCode) {
                            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                                finish();
                                break;
                            case BiometricPrompt.ERROR_USER_CANCELED:
                                finish();
                                break;
                            // ERROR_CANCELED starts authenticate again with the same promptInfo
                            // built in this call.
                            case BiometricPrompt.ERROR_CANCELED:
                                cancellationSignal.cancel();
                                biometricPrompt.authenticate(promptInfo);
                                break;
                        }
                  }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // Only receivers registered through LocalBroadcastManager in this process
                        // for this action receive it, and the message extra is a fixed text.
                        Intent intent = new Intent("custom-event-name");
                        intent.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(FaceLockActivity.this).sendBroadcast(intent);
                        finish();
                    }
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();

                        Log.e("TAG","onAuthenticationFailed: ");
                    }

                });
        // With confirmation not required, a passive biometric such as a face can succeed without
        // an extra tap. The negative button text closes the prompt through ERROR_NEGATIVE_BUTTON.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("2020AppLock")
                .setSubtitle("Biometric Authentication")
                .setNegativeButtonText("Cancel")
                .setConfirmationRequired(false)

                .build();
        // Only BIOMETRIC_SUCCESS starts the prompt; any result not listed here does nothing.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricPrompt.authenticate(promptInfo);
                break;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // finish only asks for the activity to close, so the preference write after it
                // still runs.
                finish();
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The signal is created once in onCreate and cancelled on every pause.
        cancellationSignal.cancel();
        System.out.println("KEYCODE_BACK");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Every close, including those from the authentication callbacks, goes through here; from API
     * 21 it also removes the task as part of finishing.
     */
    @Override
    public void finish() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        faceUnlock();

    }

}
