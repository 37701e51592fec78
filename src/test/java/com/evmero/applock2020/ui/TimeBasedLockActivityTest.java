package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeBasedLockActivityTest {

    private static final String NOTES = "com.example.notes";
    private static final String MAIL = "com.example.mail";

    private void lockTypeAndLockedApps(String... locked) {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putStringSet(Constants.APPLOCKSET, new HashSet<>(Arrays.asList(locked))).commit();
    }

    /** The Settings row "time-based lock" (ryt_autounlock). */
    private TimeBasedLockActivity openFromSettings() {
        return (TimeBasedLockActivity) Apps.open(Apps.settingsRow(R.id.ryt_autounlock)).get();
    }

    private static View row(Activity screen) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    private static View expandedRow(Activity screen) {
        row(screen).findViewById(R.id.expandable_arrow).performClick();
        return row(screen);
    }

    private static void pickTime(Activity screen, int which, int hour, int minute) {
        row(screen).findViewById(which).performClick();
        Dialog clock = ShadowDialog.getLatestDialog();
        TimePicker picker = clock.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        clock.findViewById(R.id.btn_save).performClick();
    }

    private static TimeBasedLockModel onlyWindow() {
        List<TimeBasedLockModel> rows = new IntruderSelfieDatabase(Apps.app()).getAllTimeBasedLockTableDetails();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static String times(TimeBasedLockModel w) {
        return w.getFromHour() + ":" + w.getFromMinute() + " " + w.getFromAmPm() + " - "
                + w.getToHour() + ":" + w.getToMinute() + " " + w.getToAmPm();
    }

    private static String lockOf(String packageName) {
        Intent lock = Apps.lockOnOpening(packageName);
        return lock == null ? null : lock.getComponent().getClassName();
    }

    private final TimeZone deviceZone = TimeZone.getDefault();
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void deviceZoneAgain() {
        TimeZone.setDefault(deviceZone);
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void windowLeavesItsAppsUnlockedOnItsDaysAndLocksThemOutside() {
        // LockService reads the real clock, and a window ends before 11:59 PM (the end is left
        // out); the device's time zone is set so that it is now 12:00 noon there.
        int utcMinute = (int) (System.currentTimeMillis() / 60_000 % (24 * 60));
        int offset = (12 * 60 - utcMinute + 24 * 60) % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 * 60 ? offset - 24 * 60 : offset) * 60_000, "Noon"));
        Calendar now = Calendar.getInstance();
        Apps.installLaunchable(NOTES, "Notes", false);
        Apps.installLaunchable(MAIL, "Mail", false);
        lockTypeAndLockedApps(NOTES, MAIL);
        TimeBasedLockActivity screen = openFromSettings();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list).getVisibility());

        screen.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.empty_list).getVisibility());
        assertEquals("00:00 AM - 00:00 PM", times(onlyWindow()));
        assertEquals("0", onlyWindow().getIsCheck());

        pickTime(screen, R.id.start_time, 0, 0);
        assertEquals(screen.getString(R.string.endTimeError), ShadowToast.getTextOfLatestToast());
        pickTime(screen, R.id.end_time, 23, 59);
        assertEquals("12:00 AM - 11:59 PM", times(onlyWindow()));
        row(screen).findViewById(R.id.switch_bn).performClick();
        assertEquals("1", onlyWindow().getIsCheck());

        expandedRow(screen).findViewById(R.id.expandableLayout).performClick();
        Intent appsIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeBasedLockAppsActivity.class.getName(), appsIntent.getComponent().getClassName());
        TimeBasedLockAppsActivity apps = Apps.start(TimeBasedLockAppsActivity.class, appsIntent).get();
        assertTrue(((TextView) apps.findViewById(R.id.tv_locationlock)).getText().toString().contains("12:00AM To 11:59PM"));
        RecyclerView tiles = apps.findViewById(R.id.rv_appslist);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (TextUtils.equals("Notes", ((TextView) tile.findViewById(R.id.app_title)).getText())) tile.performClick();
        }
        assertEquals("[" + NOTES + "]", onlyWindow().getApps());
        apps.finish();

        ServiceController<LockService> service = Apps.startLockService();
        assertNull(lockOf(NOTES));
        assertEquals(PinServiceActivity.class.getName(), lockOf(MAIL));

        // Today taken out of the window's days: the app is locked again.
        String today = new SimpleDateFormat("EEEE", Locale.US).format(new Date()).toUpperCase();
        int[] boxes = {R.id.checkbox_sunday, R.id.checkbox_monday, R.id.checkbox_tuesday, R.id.checkbox_wednesday,
                R.id.checkbox_thursday, R.id.checkbox_friday, R.id.checkbox_saturday};
        int todayBox = boxes[now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
        expandedRow(screen).findViewById(todayBox).performClick();
        assertFalse(onlyWindow().getWeekDays().contains(today));
        assertEquals(PinServiceActivity.class.getName(), lockOf(NOTES));

        // Today back in, but the window moved off the present hour (12:00 AM to 11:00 AM): locked.
        expandedRow(screen).findViewById(todayBox).performClick();
        assertTrue(onlyWindow().getWeekDays().contains(today));
        assertNull(lockOf(NOTES));
        pickTime(screen, R.id.end_time, 11, 0);
        assertEquals("1", onlyWindow().getIsCheck());
        assertNotNull(lockOf(NOTES));

        row(screen).findViewById(R.id.delete).performClick();
        assertTrue(new IntruderSelfieDatabase(Apps.app()).getAllTimeBasedLockTableDetails().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list).getVisibility());
        service.destroy();
    }

    @Test
    public void aWindowIsSavedOnADeviceInKorean() {
        Locale.setDefault(Locale.KOREA);
        lockTypeAndLockedApps(NOTES);
        TimeBasedLockActivity screen = openFromSettings();
        screen.findViewById(R.id.fab).performClick();

        pickTime(screen, R.id.start_time, 9, 0);
        pickTime(screen, R.id.end_time, 17, 0);

        assertEquals("9:00 AM - 5:00 PM", times(onlyWindow()));
    }

    @Test
    public void refusesUnsetSameOrReversedTimesAndSwitchingOnWithNoLockedApp() {
        lockTypeAndLockedApps();
        TimeBasedLockActivity screen = openFromSettings();
        screen.findViewById(R.id.fab).performClick();

        pickTime(screen, R.id.end_time, 9, 0);
        assertEquals(screen.getString(R.string.fromTimeError), ShadowToast.getTextOfLatestToast());
        pickTime(screen, R.id.start_time, 9, 0);
        assertEquals(screen.getString(R.string.sameTimeError), ShadowToast.getTextOfLatestToast());
        pickTime(screen, R.id.end_time, 8, 0);
        assertEquals(screen.getString(R.string.validationTimeError), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00 AM - 00:00 PM", times(onlyWindow()));

        row(screen).findViewById(R.id.switch_bn).performClick();
        assertEquals("Please select at least one app into lock state", ShadowToast.getTextOfLatestToast());
        assertEquals("0", onlyWindow().getIsCheck());
        assertFalse(((CompoundButton) row(screen).findViewById(R.id.switch_bn)).isChecked());
    }
}
