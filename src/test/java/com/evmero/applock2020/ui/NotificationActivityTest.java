package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.PushNotificationData;
import com.evmero.applock2020.sqlite.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private static void assertEmptyInbox(NotificationActivity inbox) {
        assertEquals(View.GONE, inbox.findViewById(R.id.rv_notification).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.txt_clear_all).getVisibility());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.notificationsEmpty).getVisibility());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.img_no_notif).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheInbox() {
        new DBHandler(Apps.app()).addData(new PushNotificationData("First", "One", "01/01/2020 09:00 AM", 1));
        new DBHandler(Apps.app()).addData(new PushNotificationData("Second", "Two", "01/02/2020 09:00 AM", 2));
        NotificationActivity inbox = Apps.start(NotificationActivity.class, null).get();
        assertEquals(2, ((RecyclerView) inbox.findViewById(R.id.rv_notification)).getAdapter().getItemCount());

        inbox.findViewById(R.id.txt_clear_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();

        assertTrue(new DBHandler(Apps.app()).getAllData().isEmpty());
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.rv_notification)).getAdapter().getItemCount());
        assertEmptyInbox(inbox);
    }

    @Test
    public void emptyInboxSaysSo() {
        assertEmptyInbox(Apps.start(NotificationActivity.class, null).get());
    }
}
