package com.evmero.applock2020.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReInstallReceiverTest {

    private static final String DEVICE = "a1b2c3d4e5f60718";

    @Test
    public void updateMigratesTheTimerAsksTheServerAndRestartsTheLock() throws Exception {
        Apps.server();
        String server = System.getProperty("applock.server");
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // The server knows this device once it has posted its details
        HttpURLConnection post = (HttpURLConnection) new URL(server + "/2020applock_api_v3/api/common/deviceosdetails").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"imei\":\"" + DEVICE + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // The legacy auto-unlock timer of an older version
        Apps.prefs().edit().putInt("timerFromHour", 9).putInt("timerFromMin", 30).putString("timerFromAmPm", "AM")
                .putInt("timerToHour", 6).putInt("timerToMin", 0).putString("timerToAmPm", "PM")
                .putStringSet("lockDays", Collections.singleton("MONDAY"))
                .putBoolean(Constants.AUTOUNLOCKTIMERPREF, true)
                .putStringSet("APPLOCKUNLOCKSET", Collections.singleton("com.example.notes")).commit();

        Apps.app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();

        List<TimeBasedLockModel> rows = new IntruderSelfieDatabase(Apps.app()).getAllTimeBasedLockTableDetails();
        assertEquals(1, rows.size());
        TimeBasedLockModel row = rows.get(0);
        assertEquals("9:30 AM - 6:0 PM", row.getFromHour() + ":" + row.getFromMinute() + " " + row.getFromAmPm()
                + " - " + row.getToHour() + ":" + row.getToMinute() + " " + row.getToAmPm());
        assertEquals("1", row.getIsCheck());
        assertEquals("[MONDAY]", row.getWeekDays());
        assertEquals("[com.example.notes]", new IntruderSelfieDatabase(Apps.app()).getTimeBasedAppsColum(row.getId()));
        assertTrue(Apps.startedService(LockService.class));

        assertTrue(Apps.waitFor(() -> Apps.prefs().getBoolean("isExistingUser", false)));
    }

    @Test
    public void updateWithATimerButNoLockDaysStillRestartsTheLock() {
        Apps.prefs().edit().putInt("timerFromHour", 9).putString("timerFromAmPm", "AM")
                .putInt("timerToHour", 6).putString("timerToAmPm", "PM").commit();

        Apps.app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();

        assertTrue(Apps.startedService(LockService.class));
    }
}
