package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private String routeOfLaterLaunch() {
        return Apps.splashRoute().getComponent().getClassName();
    }

    @Test
    public void firstLaunchScansLaunchableAppsAndOpensTutorial() {
        Apps.installLaunchable("com.example.notes", "Notes", false);
        Apps.installLaunchable("com.android.settings", "Settings", true);

        Intent next = Apps.nextStarted(Apps.start(SplashScreenActivity.class, null));

        assertEquals(TutorialScreenActivity.class.getName(), next.getComponent().getClassName());
        Set<String> total = Apps.prefs().getStringSet(Constants.TOTALAPPS, null);
        assertTrue(total.contains("com.example.notes"));
        assertTrue(total.contains("com.android.settings"));
        assertTrue(total.contains("com.google.android.packageinstaller"));
        assertFalse(total.contains("com.evmero.applock2020"));
        assertEquals(Collections.singleton("com.example.notes"), Apps.prefs().getStringSet(Constants.INSTALLEDAPPS, null));
        assertTrue(Apps.prefs().getStringSet(Constants.SYSTEMAPPS, null).contains("com.android.settings"));
        assertEquals(total, Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null));
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).isEmpty());
    }

    @Test
    public void laterLaunchRoutesByWhatIsStillMissing() {
        assertEquals(RuntimePermissionActivity.class.getName(), routeOfLaterLaunch());

        Apps.grantRuntimePermissions();
        Apps.grantOverlay(true);
        Apps.grantUsageAccess();
        assertEquals(DeviceSettingsPermissionActivity.class.getName(), routeOfLaterLaunch());

        Apps.grantAccessibility();
        assertEquals(HomeActivity.class.getName(), routeOfLaterLaunch());
    }

    @Test
    public void deviceDetailsGoToTheServerOncePerDay() {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ShadowBuild.setModel("Pixel 9");
        Apps.server();

        Apps.start(SplashScreenActivity.class, null);
        String line = Apps.awaitLine("userDeviceInfo.jsonl", ".*\"imei\":\"" + deviceId + "\".*");
        assertTrue(line, line.contains("\"deviceName\":\"Pixel 9\"") && line.contains("\"sdk\":35"));
        assertEquals(Utility.getToday("dd/M/yyyy"), Apps.prefs().getString("activeUserDate", null));

        Apps.start(SplashScreenActivity.class, null); // later the same day
        assertEquals(1, ShadowLog.getLogsForTag("API").size());
    }
}
