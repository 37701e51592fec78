package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.notificationmanager.AppLockNotificationListenerService;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BlockNotificationActivityTest {

    private static final String NOTES = "com.example.notes";
    private static final String MAIL = "com.example.mail";

    @Before
    public void appsAndLockType() {
        Apps.installLaunchable(NOTES, "Notes", false);
        Apps.installLaunchable(MAIL, "Mail", false);
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putStringSet(Constants.TOTALAPPS, new HashSet<>(Arrays.asList(NOTES, MAIL))).commit();
    }

    /** The Settings row "block notifications" (lyt_block_notification). */
    private BlockNotificationActivity openFromSettings() {
        return (BlockNotificationActivity) Apps.open(Apps.settingsRow(R.id.lyt_block_notification)).get();
    }

    private static CompoundButton switchOf(Activity screen, String label) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView rows = screen.findViewById(R.id.block_notification_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (TextUtils.equals(label, ((TextView) row.findViewById(R.id.appname_bn)).getText())) {
                return row.findViewById(R.id.switch_bn);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void withoutNotificationAccessTheSwitchOpensTheHint() {
        BlockNotificationActivity screen = openFromSettings();
        assertEquals(new HashSet<>(Arrays.asList(NOTES, MAIL)), Apps.prefs().getStringSet(Constants.NOTIFICATION_DISABLED_SET, null));
        assertTrue(Apps.prefs().getStringSet(Constants.NOTIFICATION_ENABLED_SET, null).isEmpty());

        CompoundButton notes = switchOf(screen, "Notes");
        notes.performClick();
        assertFalse(notes.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        Intent hint = shadowOf(screen).getNextStartedActivity();
        assertEquals(HintScreenActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("NotificationAccess", hint.getStringExtra("TRANSPARENTHINTFROM"));
        assertTrue(Apps.prefs().getStringSet(Constants.NOTIFICATION_ENABLED_SET, null).isEmpty());

        HintScreenActivity hintScreen = Apps.start(HintScreenActivity.class, hint).get();
        hintScreen.findViewById(R.id.btn_done).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(hintScreen).getNextStartedActivity().getAction());
    }

    @Test
    public void withAccessABlockedAppsNotificationIsCancelledAndAnotherAppsStays() {
        Settings.Secure.putString(Apps.app().getContentResolver(), "enabled_notification_listeners",
                "com.evmero.applock2020/com.evmero.applock2020.notificationmanager.AppLockNotificationListenerService");
        BlockNotificationActivity screen = openFromSettings();
        CompoundButton notes = switchOf(screen, "Notes");
        notes.performClick();
        assertTrue(notes.isChecked());
        assertEquals(Collections.singleton(NOTES), Apps.prefs().getStringSet(Constants.NOTIFICATION_ENABLED_SET, null));
        assertEquals(Collections.singleton(MAIL), Apps.prefs().getStringSet(Constants.NOTIFICATION_DISABLED_SET, null));

        AppLockNotificationListenerService listener = Robolectric.setupService(AppLockNotificationListenerService.class);
        ShadowNotificationListenerService posted = Shadow.extract(listener);
        posted.addActiveNotification(NOTES, 1, new Notification());
        posted.addActiveNotification(MAIL, 2, new Notification());
        for (StatusBarNotification notification : listener.getActiveNotifications()) {
            listener.onNotificationPosted(notification);
        }
        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals(MAIL, left[0].getPackageName());
    }

    @Test
    public void withOnlyTheUnblockedListStoredAnAppIsBlocked() {
        Settings.Secure.putString(Apps.app().getContentResolver(), "enabled_notification_listeners",
                "com.evmero.applock2020/com.evmero.applock2020.notificationmanager.AppLockNotificationListenerService");
        Apps.prefs().edit().putStringSet(Constants.NOTIFICATION_DISABLED_SET, new HashSet<>(Arrays.asList(NOTES, MAIL))).commit();
        BlockNotificationActivity screen = openFromSettings();

        switchOf(screen, "Notes").performClick();

        assertEquals(Collections.singleton(NOTES), Apps.prefs().getStringSet(Constants.NOTIFICATION_ENABLED_SET, null));
        assertEquals(Collections.singleton(MAIL), Apps.prefs().getStringSet(Constants.NOTIFICATION_DISABLED_SET, null));
    }
}
