package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.FingerprintHandler;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupPasswordScreenTest {

    private final SharedPreferences prefs = Apps.prefs();

    @Test
    public void fingerprintWithBackupPinLocksTheAppByFingerprint() {
        ShadowFingerprintManager fingerprintShadow = Apps.enrolFinger();
        shadowOf((KeyguardManager) Apps.app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        // Home row -> PIN screen -> its pattern icon -> the pattern screen's fingerprint icon
        SetPinActivity pin = Apps.start(SetPinActivity.class, Apps.tapHomeRow("com.example.notes", "Notes")).get();
        pin.findViewById(R.id.pattern_imageview).performClick();
        SetPatternActivity pattern = Apps.start(SetPatternActivity.class, shadowOf(pin).getNextStartedActivity()).get();
        pattern.findViewById(R.id.fingerprint_imageview).performClick();
        Intent next = shadowOf(pattern).getNextStartedActivity();
        assertEquals(BackupPasswordScreen.class.getName(), next.getComponent().getClassName());

        BackupPasswordScreen backup = Apps.start(BackupPasswordScreen.class, next).get();
        backup.findViewById(R.id.lyt_password_pin).performClick();
        next = shadowOf(backup).getNextStartedActivity();
        assertEquals("Fingerprint_PIN", next.getStringExtra("isFromBackup"));
        SetPinActivity backupPin = Apps.start(SetPinActivity.class, next).get();
        Apps.tapDigits(backupPin, "2580");
        Apps.tapDigits(backupPin, "2580");

        assertEquals("2580", prefs.getString(backupPin.getString(R.string.passwordFinal), null));
        assertEquals("Fingerprint_PIN", prefs.getString("BACKUP_PASSWORD", null));
        // FingerPrintVerify stops at generateKey: Robolectric has no AndroidKeyStore provider
        assertNull(prefs.getString(Constants.LOCKTYPE, null));

        // What FingerPrintVerify does once its key and cipher are ready (a null CryptoObject here),
        // then the finger is recognised
        new FingerprintHandler(backupPin, "com.example.notes", null, null, false).startAuth(Apps.app().getSystemService(FingerprintManager.class), null);
        fingerprintShadow.authenticationSucceeds();
        ShadowLooper.idleMainLooper();

        assertEquals(Constants.FINGERPRINT, prefs.getString(Constants.LOCKTYPE, null));
        assertEquals(Collections.singleton("com.example.notes"), prefs.getStringSet(Constants.APPLOCKSET, null));
        assertTrue(prefs.getStringSet(Constants.APPUNLOCKSET, null).isEmpty());
        assertTrue(backupPin.isFinishing());
    }
}
