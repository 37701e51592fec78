package com.evmero.applock2020.awsanalytics.tasks;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.awsanalytics.data.DeviceOSDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AWSInitialSetTest {

    @Test
    public void dailyStartSendsOsAndVersionDetails() throws Exception {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        String model = "Model " + deviceId;
        ShadowBuild.setModel(model);
        Apps.server();

        Apps.splashRouteNextDay();

        String os = Apps.awaitLine("deviceosdetails.jsonl", ".*\"deviceName\":\"" + model + "\".*");
        assertEquals(new Gson().toJson(new DeviceOSDetails(Apps.app()).getDeviceOSDetails()), os);
        PackageInfo pi = Apps.app().getPackageManager().getPackageInfo(Apps.app().getPackageName(), 0);
        String version = Apps.awaitLine("saveVesionDetails.jsonl", ".*\"imei\":\"" + deviceId + "\".*");
        assertEquals("{\"imei\":\"" + deviceId + "\",\"versionCode\":" + pi.versionCode
                + ",\"versionName\":\"" + pi.versionName + "\"}", version);
    }
}
