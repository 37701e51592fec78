/*
 * Subclasses the AndroidX biometric authentication callback without overriding any method.
 */
package com.evmero.applock2020.listener;

import androidx.biometric.BiometricPrompt;

public class BiometricCallbackClass extends BiometricPrompt.AuthenticationCallback {


    private BiometricPrompt biometricCallback;
}
