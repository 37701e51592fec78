package com.evmero.applock2020.awsanalytics.tasks;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.evmero.applock2020.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AWSInitialSetTest {

    @Test
    public void osAndVersionDetailsReachTheServer() {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        String model = "Model " + deviceId;
        ShadowBuild.setModel(model);
        Apps.server();

        new AWSInitialSet(Apps.app()).execute();

        String os = Apps.awaitLine("deviceosdetails.jsonl", ".*\"deviceName\":\"" + model + "\".*");
        assertTrue(os, os.contains("\"osVersion\":\"15\"") && os.contains("\"sdk\":35"));
        String version = Apps.awaitLine("saveVesionDetails.jsonl", ".*\"imei\":\"" + deviceId + "\".*");
        assertTrue(version, version.contains("\"versionCode\":1") && version.contains("\"versionName\":\"1.0\""));
    }
}
