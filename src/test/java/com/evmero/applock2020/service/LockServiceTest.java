package com.evmero.applock2020.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.patternlock.PatternServiceActivity;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String NOTES = "com.example.notes";
    private static final String LAUNCHER = "com.android.launcher3";

    private SharedPreferences prefs() {
        return Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    }

    @Before
    public void setUp() {
        AppData.instance = null;
        Apps.installLaunchable(NOTES, "Notes", false);
        prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton(NOTES))
                .putStringSet(Constants.APPUNLOCKSET, new HashSet<>())
                .putString(Constants.LOCKTYPE, Constants.PIN)
                .putString(Apps.app().getString(R.string.passwordFinal), "1234").commit();
    }

    private LockService startService() {
        return Robolectric.buildService(LockService.class).create().get();
    }

    private Intent nextLockScreen() {
        return shadowOf(Apps.app()).getNextStartedActivity();
    }

    @Test
    public void runsInForegroundAndLocksALockedAppOnce() {
        LockService service = startService();

        // It starts itself as a started service and posts its ongoing notification
        assertEquals(LockService.class.getName(), shadowOf(Apps.app()).getNextStartedService().getComponent().getClassName());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("com.evmero.applock2020", notification.getChannelId());
        assertEquals(R.layout.custom_notify, notification.contentView.getLayoutId());

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront(NOTES);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Intent lock = nextLockScreen();
        assertEquals(PinServiceActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(NOTES, lock.getStringExtra(Constants.PACKAGENAMELOGO));
        assertEquals(LAUNCHER, lock.getStringExtra(Constants.PREVIOUSPACKAGENAME));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Later passes see the app as TOP_PACKAGE and start no second lock screen
        assertNull(nextLockScreen());
    }

    @Test
    public void goingHomeClearsConfirmationAndPatternTypeOpensPatternScreen() {
        prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putBoolean("ISPINCONFIRM", true).commit();
        startService();

        Apps.bringToFront(NOTES);
        assertNull(nextLockScreen());

        Apps.bringToFront(LAUNCHER);
        assertFalse(prefs().getBoolean("ISPINCONFIRM", true));
        assertEquals("", prefs().getString(Constants.TOP_PACKAGE, null));

        Apps.bringToFront(NOTES);
        Intent lock = nextLockScreen();
        assertEquals(PatternServiceActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(NOTES, lock.getStringExtra(Constants.PACKAGENAMELOGO));
    }

    @Test
    public void unlockedAppIsLeftAlone() {
        prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton("com.example.bank"))
                .putStringSet(Constants.APPUNLOCKSET, Collections.singleton(NOTES)).commit();
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront(NOTES);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertNull(nextLockScreen());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void appLockFromLauncherGetsItsOverlayRemovedOnTheRightPin() {
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront("com.evmero.applock2020");

        assertNull(nextLockScreen());
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        for (int key : new int[]{R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button}) {
            overlay.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertTrue(overlays().isEmpty());
    }

    @Test
    public void appLockPatternOverlayIsRemovedOnTheRightPattern() {
        prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "14789").commit();
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront("com.evmero.applock2020");

        assertEquals(1, overlays().size());
        Apps.drawPattern(overlays().get(0).findViewById(R.id.pl_pattern), 1, 4, 7, 8, 9);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertTrue(overlays().isEmpty());
    }

    @Test
    public void packageReceiverOffersToLockANewAppAndDropsARemovedOne() {
        Apps.installLaunchable("com.example.chat", "Chat", false);
        prefs().edit().putStringSet(Constants.INSTALLEDAPPS, new HashSet<>(Collections.singleton(NOTES))).commit();
        startService();
        BroadcastReceiver receiver = packageReceiver();

        receiver.onReceive(Apps.app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chat", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new HashSet<>(Arrays.asList(NOTES, "com.example.chat")), prefs().getStringSet(Constants.APPLOCKSET, null));

        receiver.onReceive(Apps.app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES)));
        assertEquals(Collections.singleton("com.example.chat"), prefs().getStringSet(Constants.APPLOCKSET, null));
        assertFalse(prefs().getStringSet(Constants.INSTALLEDAPPS, null).contains(NOTES));
    }

    /** The views LockService drew over other apps. */
    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) Apps.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The package broadcast receiver LockService registered while it runs. */
    private BroadcastReceiver packageReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(Apps.app()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().startsWith(LockService.class.getName())
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                return wrapper.getBroadcastReceiver();
            }
        }
        throw new AssertionError("no package receiver registered");
    }
}
