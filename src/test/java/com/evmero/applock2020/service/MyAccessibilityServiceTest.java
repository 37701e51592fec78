package com.evmero.applock2020.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.accessibility.AccessibilityEvent;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {

    @Test
    public void anEventStartsTheLockAndClearStorageLeavesAMarkerSplashReadsBack() {
        Apps.prefs().edit().putBoolean("isExistingUser", true).commit();
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        event.getText().add("CLEAR STORAGE");

        service.onAccessibilityEvent(event);

        assertEquals(LockService.class.getName(), shadowOf(Apps.app()).getNextStartedService().getComponent().getClassName());
        File marker = new File(Environment.getExternalStorageDirectory(), "user.txt");
        assertTrue(marker.exists());

        // Clear Storage wipes the preferences; the next start reads the marker back
        Apps.prefs().edit().clear().commit();
        Apps.start(SplashScreenActivity.class, null);

        assertTrue(Apps.prefs().getBoolean("isExistingUser", false));
        assertFalse(marker.exists());
    }
}
