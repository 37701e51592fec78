package com.evmero.applock2020.awsanalytics.tasks;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.awsanalytics.data.DeviceDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AWSInitialDeviceDetailsTest {

    @Test
    public void dailyStartSendsDeviceDetails() {
        String deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Apps.server();

        Apps.splashRouteNextDay();

        String line = Apps.awaitLine("devicedetails.jsonl", ".*\"imei\":\"" + deviceId + "\".*");
        assertEquals(new Gson().toJson(new DeviceDetails(Apps.app()).getuserDeviceDetails()), line);
    }
}
