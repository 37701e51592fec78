package com.evmero.applock2020.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.patternlock.PatternServiceThemeActivity;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

/** J9: with the fingerprint lock, LockService locks other apps with the fingerprint screen. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintServiceActivityTest {

    private ShadowFingerprintManager sensor;

    @Before
    public void fingerprintLockWithBackupPin() {
        sensor = Apps.enrolFinger();
        Apps.lockNotes(Constants.FINGERPRINT).putString("BACKUP_PASSWORD", "Fingerprint_PIN").commit();
    }

    private <T extends FingerprintServiceActivity> T openNotes(Class<T> screen) {
        T lock = Apps.lockScreen(screen);
        assertEquals("com.example.notes", lock.getIntent().getStringExtra(Constants.PACKAGENAMELOGO));
        return lock;
    }

    @Test
    public void recognisedFingerUnlocks() {
        FingerprintServiceActivity screen = openNotes(FingerprintServiceActivity.class);

        sensor.authenticationSucceeds();

        assertTrue(screen.isFinishing());
        assertTrue(Apps.prefs().getBoolean("ISPINCONFIRM", false));
    }

    @Test
    public void unknownFingerIsRefusedAndTheBackupPinIsOffered() {
        FingerprintServiceActivity screen = openNotes(FingerprintServiceActivity.class);

        sensor.authenticationFails();

        assertFalse(screen.isFinishing());
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        assertEquals("Fingerprint Authentication Failed.", ((TextView) screen.findViewById(R.id.fingerprint_txt)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.fingerpad_icon_pattern).getVisibility());
        screen.findViewById(R.id.fingerpad_icon_pin).performClick();
        Intent backup = shadowOf(screen).getNextStartedActivity();
        assertEquals(PinServiceActivity.class.getName(), backup.getComponent().getClassName());
        assertEquals("com.example.notes", backup.getStringExtra(Constants.PACKAGENAMELOGO));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withAThemeTheThemedScreenOffersTheThemedBackupPattern() {
        Apps.prefs().edit().putString("BACKUP_PASSWORD", "Fingerprint_Pattern")
                .putStringSet("Themes", Collections.singleton("4")).commit();
        FingerprintServiceActivity screen = openNotes(FingerprintServiceThemeActivity.class);

        assertEquals(View.GONE, screen.findViewById(R.id.fingerpad_icon_pin).getVisibility());
        screen.findViewById(R.id.fingerpad_icon_pattern).performClick();
        Intent backup = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatternServiceThemeActivity.class.getName(), backup.getComponent().getClassName());
    }
}
