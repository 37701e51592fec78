package com.evmero.applock2020.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.patternlock.PatternServiceActivity;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String NOTES = "com.example.notes";
    private static final String LAUNCHER = "com.android.launcher3";

    @Before
    public void setUp() {
        Apps.lockNotes(Constants.PIN).putStringSet(Constants.APPUNLOCKSET, new HashSet<>())
                .putString(Apps.app().getString(R.string.passwordFinal), "1234").commit();
    }

    private LockService startService() {
        return Robolectric.buildService(LockService.class).create().get();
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

        Intent lock = Apps.nextStartedActivity();
        assertEquals(PinServiceActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(NOTES, lock.getStringExtra(Constants.PACKAGENAMELOGO));
        assertEquals(LAUNCHER, lock.getStringExtra(Constants.PREVIOUSPACKAGENAME));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Later passes see the app as TOP_PACKAGE and start no second lock screen
        assertNull(Apps.nextStartedActivity());
    }

    @Test
    public void goingHomeClearsConfirmationAndPatternTypeOpensPatternScreen() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putBoolean("ISPINCONFIRM", true).commit();
        startService();

        Apps.bringToFront(NOTES);
        assertNull(Apps.nextStartedActivity());

        Apps.bringToFront(LAUNCHER);
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", true));
        assertEquals("", Apps.prefs().getString(Constants.TOP_PACKAGE, null));

        Apps.bringToFront(NOTES);
        Intent lock = Apps.nextStartedActivity();
        assertEquals(PatternServiceActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(NOTES, lock.getStringExtra(Constants.PACKAGENAMELOGO));
    }

    @Test
    public void unlockedAppIsLeftAlone() {
        Apps.prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton("com.example.bank"))
                .putStringSet(Constants.APPUNLOCKSET, Collections.singleton(NOTES)).commit();
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront(NOTES);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertNull(Apps.nextStartedActivity());
        assertTrue(Apps.overlays().isEmpty());
    }

    @Test
    public void appLockFromLauncherGetsItsOverlayRemovedOnTheRightPin() {
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront("com.evmero.applock2020");

        assertNull(Apps.nextStartedActivity());
        assertEquals(1, Apps.overlays().size());
        View overlay = Apps.overlays().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        for (int key : new int[]{R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button}) {
            overlay.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertTrue(Apps.overlays().isEmpty());
    }

    @Test
    public void appLockPatternOverlayIsRemovedOnTheRightPattern() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "14789").commit();
        startService();

        Apps.bringToFront(LAUNCHER);
        Apps.bringToFront("com.evmero.applock2020");

        assertEquals(1, Apps.overlays().size());
        Apps.drawPattern(Apps.overlays().get(0).findViewById(R.id.pl_pattern), 1, 4, 7, 8, 9);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertTrue(Apps.overlays().isEmpty());
    }

    @Test
    public void packageReceiverOffersToLockANewAppAndDropsARemovedOne() {
        Apps.installLaunchable("com.example.chat", "Chat", false);
        Apps.prefs().edit().putStringSet(Constants.INSTALLEDAPPS, new HashSet<>(Collections.singleton(NOTES))).commit();
        startService();
        BroadcastReceiver receiver = Apps.lockServiceReceivers(Intent.ACTION_PACKAGE_ADDED).get(0);

        receiver.onReceive(Apps.app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chat", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new HashSet<>(Arrays.asList(NOTES, "com.example.chat")), Apps.prefs().getStringSet(Constants.APPLOCKSET, null));

        receiver.onReceive(Apps.app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES)));
        assertEquals(Collections.singleton("com.example.chat"), Apps.prefs().getStringSet(Constants.APPLOCKSET, null));
        assertFalse(Apps.prefs().getStringSet(Constants.INSTALLEDAPPS, null).contains(NOTES));
    }
}
