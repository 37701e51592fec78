package com.evmero.applock2020.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

/** J9 with J10: AppLock's own fingerprint lock is an overlay; with a theme, the themed one. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintServicePinThemeTest {

    @Test
    public void unknownFingerIsRefusedAndARecognisedOneRemovesTheOverlay() {
        ShadowFingerprintManager sensor = Apps.enrolFinger();
        Apps.prefs().edit()
                .putString(Constants.LOCKTYPE, Constants.FINGERPRINT)
                .putString("BACKUP_PASSWORD", "Fingerprint_PIN")
                .putStringSet("Themes", Collections.singleton("5")).commit();

        Apps.startLockService();
        Apps.bringToFront("com.android.launcher3");
        Apps.bringToFront("com.evmero.applock2020");
        assertEquals(1, Apps.overlays().size());
        View overlay = Apps.overlays().get(0);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.fingerpad_icon_pin).getVisibility());

        sensor.authenticationFails();
        assertEquals("Fingerprint Authentication Failed.", ((TextView) overlay.findViewById(R.id.fingerprint_txt)).getText().toString());
        assertEquals(1, Apps.overlays().size());

        sensor.authenticationSucceeds();
        assertTrue(Apps.overlays().isEmpty());
    }
}
