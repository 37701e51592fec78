package com.evmero.applock2020.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.PushNotificationData;
import com.evmero.applock2020.sqlite.DBHandler;
import com.evmero.applock2020.ui.NotificationActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest {

    private static String titleOfRow(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void messageIsStoredCountedAndShownAndItsTapOpensTheInboxNewestFirst() {
        new DBHandler(Apps.app()).addData(new PushNotificationData("Last year's news", "Older", "01/01/2020 09:00 AM", 7));
        Apps.prefs().edit().putInt("notificationCount", 1).commit();
        Bundle data = new Bundle(); // a data message as FirebaseMessagingService hands it on
        data.putString("from", "1234567890");
        data.putString("google.message_id", "0:1700000000000000%0");
        data.putString("title", "Weekly tip");
        data.putString("msg", "Lock your <b>gallery</b> too");
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(data));

        List<PushNotificationData> stored = new DBHandler(Apps.app()).getAllData();
        assertEquals(2, stored.size());
        assertTrue(stored.stream().anyMatch(m -> "Weekly tip".equals(m.getTitle())
                && "Lock your <b>gallery</b> too".equals(m.getDesc())
                && Utility.getToday("MM/dd/yyyy").equals(m.getTimestamp().substring(0, 10))));
        assertEquals(2, Apps.prefs().getInt("notificationCount", 0));
        List<Notification> shown = shadowOf((NotificationManager) Apps.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Weekly tip", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity inbox = Apps.start(NotificationActivity.class, tap).get();
        RecyclerView list = inbox.findViewById(R.id.rv_notification);
        assertEquals("Weekly tip", titleOfRow(list, 0));
        assertEquals("Older", titleOfRow(list, 1));
        assertEquals(0, Apps.prefs().getInt("notificationCount", -1));
    }

    @Test
    public void newTokenIsSaved() {
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        service.onNewToken("token-42");
        assertEquals("token-42", Utility.getSharedPreferences(Apps.app()).getString(Constants.REGID, null));
    }
}
