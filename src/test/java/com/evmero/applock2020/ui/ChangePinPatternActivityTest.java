package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.evmero.applock2020.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J18: Security settings → Change PIN / pattern / fingerprint, after the current one is checked. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinPatternActivityTest {

    private final SharedPreferences prefs = Apps.prefs();

    /** The lock as set up earlier (recovery e-mail registered); the Change row of Security settings. */
    private ChangePinPatternActivity open(String lockType, String pin, String pattern) {
        prefs.edit().putString(Constants.LOCKTYPE, lockType)
                .putString(Apps.app().getString(R.string.passwordFinal), pin)
                .putString(Apps.app().getString(R.string.pattern), pattern)
                .putString(Apps.app().getString(R.string.forgot_email_done), "ann@example.com").commit();
        Intent next = Apps.securitySettingsRow(R.id.lyt_changepin);
        assertEquals(ChangePinPatternActivity.class.getName(), next.getComponent().getClassName());
        return (ChangePinPatternActivity) Apps.open(next).get();
    }

    @Test
    public void currentPinOpensSetPinAndTheNewPinIsStored() {
        ChangePinPatternActivity screen = open(Constants.PIN, "2580", null);
        Apps.tapDigits(screen, "2580");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), next.getComponent().getClassName());

        SetPinActivity setPin = (SetPinActivity) Apps.open(next).get();
        Apps.tapDigits(setPin, "1357");
        Apps.tapDigits(setPin, "1357");
        assertEquals("1357", prefs.getString(screen.getString(R.string.passwordFinal), null));
        assertEquals(Constants.PIN, prefs.getString(Constants.LOCKTYPE, null));
    }

    @Test
    public void wrongCurrentPinIsRefused() {
        ChangePinPatternActivity screen = open(Constants.PIN, "2580", null);
        Apps.tapDigits(screen, "1111");
        screen.findViewById(R.id.tick_button).performClick();

        assertEquals(screen.getString(R.string.Invalid_Pin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("2580", prefs.getString(screen.getString(R.string.passwordFinal), null));
    }

    @Test
    public void currentPatternOpensSetPatternAndTheNewPatternIsStored() {
        ChangePinPatternActivity screen = open(Apps.app().getString(R.string.pattern), null, "1478");
        Apps.drawPattern((PatternView) screen.findViewById(R.id.pl_pattern), 1, 4, 7, 8);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetPatternActivity.class.getName(), next.getComponent().getClassName());

        SetPatternActivity setPattern = (SetPatternActivity) Apps.open(next).get();
        PatternView newPattern = setPattern.findViewById(R.id.pl_pattern);
        Apps.drawPattern(newPattern, 1, 2, 3, 6);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Apps.drawPattern(newPattern, 1, 2, 3, 6);
        setPattern.findViewById(R.id.pl_right_button).performClick();
        assertEquals("1236", prefs.getString(setPattern.getString(R.string.pattern), null));
    }

    @Test
    public void fingerprintOrItsBackupPinOpensSetPin() {
        prefs.edit().putString("BACKUP_PASSWORD", "Fingerprint_PIN").commit();
        ShadowFingerprintManager sensor = Apps.enrolFinger();
        shadowOf((KeyguardManager) Apps.app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        // The finger: FingerPrintVerify stops at generateKey (Robolectric has no AndroidKeyStore),
        // so its next step, the handler for CHANGEPIN, is started here (null CryptoObject).
        ChangePinPatternActivity screen = open(Apps.app().getString(R.string.fingerprint), "2580", null);
        new FingerprintHandler(screen, null, Constants.CHANGEPIN, null, false).startAuth(Apps.app().getSystemService(FingerprintManager.class), null);
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(Constants.ISFROMCHANGEEMAIL, true));

        // The backup PIN instead of the finger
        screen = open(Apps.app().getString(R.string.fingerprint), "2580", null);
        screen.findViewById(R.id.password_options).performClick();
        Apps.tapDigits(screen, "2580");
        assertEquals(SetPinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
