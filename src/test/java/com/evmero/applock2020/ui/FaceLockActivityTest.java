package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import androidx.appcompat.widget.SwitchCompat;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.patternlock.PatternServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** J12: face unlock is switched on in Settings; AppLock's own lock overlay then unlocks by biometrics. */
@RunWith(RobolectricTestRunner.class)
public class FaceLockActivityTest {

    @Test
    public void switchedOnInSettingsFaceUnlockOpensOverTheLockAndUnlocksIt() {
        ShadowBiometricManager biometrics = Shadow.extract(Apps.app().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putString(Apps.app().getString(R.string.passwordFinal), "1234")
                .putStringSet("Themes", Collections.singleton("0")).commit();

        SettingsActivity settings = Apps.start(SettingsActivity.class, null).get();
        ((SwitchCompat) settings.findViewById(R.id.faceUnlockSwitch)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.faceUnlock_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Apps.prefs().getBoolean("FaceUnlock", false));

        Apps.startLockService();
        Apps.bringToFront("com.android.launcher3");
        Apps.bringToFront("com.evmero.applock2020");
        assertEquals(1, Apps.overlays().size());
        Intent face = Apps.nextStartedActivity();
        assertEquals(FaceLockActivity.class.getName(), face.getComponent().getClassName());

        FaceLockActivity faceLock = Robolectric.buildActivity(FaceLockActivity.class, face).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();

        assertTrue(faceLock.isFinishing());
        assertTrue(Apps.overlays().isEmpty());
    }

    @Test
    public void withoutBiometricsTheSwitchTurnsBackOffWithoutTheConfirmation() {
        ((ShadowBiometricManager) Shadow.extract(Apps.app().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        SettingsActivity settings = Apps.start(SettingsActivity.class, null).get();
        SwitchCompat faceUnlock = settings.findViewById(R.id.faceUnlockSwitch);
        faceUnlock.setChecked(true);

        assertFalse(faceUnlock.isChecked());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Apps.prefs().getBoolean("FaceUnlock", true));
    }

    @Test
    public void faceUnlockRemovesAppLocksOverlayAfterAnotherAppWasUnlocked() {
        ShadowBiometricManager biometrics = Shadow.extract(Apps.app().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        Apps.lockNotes(Apps.app().getString(R.string.pattern)).putString(Apps.app().getString(R.string.pattern), "14789")
                .putBoolean("FaceUnlock", true).commit();
        // Notes is opened and unlocked with its pattern first.
        Apps.drawPattern(Apps.lockScreen(PatternServiceActivity.class).findViewById(R.id.pl_pattern), 1, 4, 7, 8, 9);

        Apps.startLockService();
        Apps.bringToFront("com.android.launcher3");
        Apps.bringToFront("com.evmero.applock2020");
        assertEquals(1, Apps.overlays().size());
        Robolectric.buildActivity(FaceLockActivity.class, Apps.nextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();

        assertTrue(Apps.overlays().isEmpty());
    }
}
