package com.evmero.applock2020.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.PushNotificationData;
import com.evmero.applock2020.sqlite.DBHandler;
import com.evmero.applock2020.ui.NotificationActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.Random;

/**
 * Receives push messages. Each message is stored in the local database, announced through a local
 * broadcast, counted in preferences and then posted as a notification.
 */
public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private String msg, title;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String PUSH_MESSAGE = "PUSH_MSG";
    public static final String PUSH_RESULT = "REQUEST_PROCESSED";
    public static final String COPA_RESULT = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";
    public static final String COPA_MESSAGE = "com.controlj.copame.backend.COPAService.COPA_MSG";
    private NotificationManager mNotificationManager;
    private int pushNotificationId;
    private LocalBroadcastManager broadcaster;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DBHandler dbHandler = new DBHandler(MyFireBaseMessagingService.this);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Log.e("FsgsdgdfCM", "onMessageReceived: " + remoteMessage.getData());
        Random random = new Random();
        // One random id serves as both the stored row's id and the notification id, so the two can
        // be matched. An id that repeats replaces the earlier notification that has the same id.
        pushNotificationId = random.nextInt();
        // Both values come from the data payload, and either is null when its key is absent. They
        // are stored and shown as received.
        msg = remoteMessage.getData().get("msg");
        title = remoteMessage.getData().get("title");
        dbHandler.addData(new PushNotificationData(msg,title, Utility.getToday("MM/dd/yyyy hh:mm aa"),pushNotificationId));
        dbHandler.close();
        handleNotification(msg);
        sendNotification(msg, remoteMessage, remoteMessage.getData().get("msg"), pushNotificationId, "");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);

    }

    /**
     * Sends the message to in-process listeners, then raises the stored unread count by one. For
     * example, 0 becomes 1 and 4 becomes 5.
     */
    private void handleNotification(String msg) {
        Intent pushNotification = new Intent(PUSH_NOTIFICATION);
        pushNotification.putExtra("message", msg);

        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        int count = sharedPreferences.getInt("notificationCount", 0);
        // A missing key reads as 0 and is handled by the next branch. Only one of the two branches
        // runs for any count.
        if (count != 0) {
            editor.putInt("notificationCount", count + 1);
            editor.apply();

        }
        if (count == 0) {
            count = 1;
            editor.putInt("notificationCount", count);
            editor.apply();
        }

    }

    private void sendResult(String msg) {
        Intent intent = new Intent(COPA_RESULT);
        intent.putExtra(COPA_MESSAGE, msg);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("Fcmljkhljhahlsdlash", "onNewToken: " + s);

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcm_token", s).apply();
    }

    /**
     * Returns the literal "empty" until onNewToken has stored a token.
     */
    public static String getToken_2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);

        return preferences.getString("fcm_token", "empty");

    }

    /**
     * The notification is posted under the pushNotificationId field, which onMessageReceived sets
     * to the same value it passes as notificationID.
     */
    private void sendNotification(String NotificationText, RemoteMessage message, String remoteMessageMsg, int notificationID, String filepath) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only if it does not exist yet. Once created, its importance
            // keeps its first value, so changing IMPORTANCE_HIGH here affects only new installs.
            if (mNotificationManager.getNotificationChannel("my_package_channel_1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setDescription("my_package_first_channel");
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(this, "my_package_channel_1");
            try {

                Intent resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent. Tapping any of them opens NotificationActivity with no
                // message-specific extras. FLAG_IMMUTABLE is required from Android 12.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setSmallIcon(getNotificationIcon())
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(Html.fromHtml(NotificationText)))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText(Html.fromHtml(NotificationText)).setAutoCancel(true);
                mBuilder.setContentIntent(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Before Android O there are no channels, so the builder is created without a channel
            // id.
            mBuilder = new NotificationCompat.Builder(this);
            Intent resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(NotificationText)))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(Html.fromHtml(NotificationText)).setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
        }
        Notification notification = mBuilder.build();
        mNotificationManager.notify(pushNotificationId, notification);
    }

    private int getNotificationIcon() {
        return R.mipmap.applock_icon;
    }

}
