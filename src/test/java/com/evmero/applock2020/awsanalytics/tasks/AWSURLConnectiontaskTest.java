package com.evmero.applock2020.awsanalytics.tasks;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonDeviceOSDetailsBuild;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonDeviceSimDetailsBuild;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonLaunchScreenDataBuild;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonPushNotifications;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonTokenBuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The Json*Build posts, which all go through AWSURLConnectiontask. */
@RunWith(RobolectricTestRunner.class)
public class AWSURLConnectiontaskTest {

    @Test
    public void builtDetailsArePostedToTheServer() {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ShadowBuild.setModel("Pixel 9");
        Apps.server();
        String sameDevice = ".*\"imei\":\"" + deviceId + "\".*";

        assertTrue(new JsonTokenBuild(Apps.app()).buildJson());
        assertTrue(new JsonDeviceOSDetailsBuild(Apps.app()).deviceOSDetailsToJSon());
        assertTrue(new JsonDeviceSimDetailsBuild(Apps.app()).deviceSimDetailsToJSon());
        new JsonLaunchScreenDataBuild(Apps.app()).launchDetailsToJSon();
        assertTrue(new JsonPushNotifications(Apps.app(), "token-42", "1").sendReg());

        Apps.awaitLine("token.jsonl", sameDevice);
        String os = Apps.awaitLine("deviceosdetails.jsonl", sameDevice);
        assertTrue(os, os.contains("\"deviceName\":\"Pixel 9\"") && os.contains("\"sdk\":35"));
        Apps.awaitLine("devicesimdetails.jsonl", sameDevice);
        String version = Apps.awaitLine("saveVesionDetails.jsonl", sameDevice);
        assertTrue(version, version.contains("\"versionName\":\"1.0\""));
        String registration = Apps.awaitLine("notification.jsonl", sameDevice);
        assertTrue(registration, registration.contains("\"reg_Id\":\"token-42\""));
    }
}
