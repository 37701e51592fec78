package com.evmero.applock2020.awsanalytics.tasks;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.evmero.applock2020.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AWSInitialDeviceDetailsTest {

    @Test
    public void deviceDetailsReachTheServer() {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Example Phones");
        Apps.server();

        new AWSInitialDeviceDetails(Apps.app()).execute();

        String line = Apps.awaitLine("devicedetails.jsonl", ".*\"imei\":\"" + deviceId + "\".*");
        assertTrue(line, line.contains("\"deviceName\":\"Pixel 9\"") && line.contains("\"deviceManufacturer\":\"Example Phones\"")
                && line.contains("\"appVersionName\":\"1.0\""));
    }
}
