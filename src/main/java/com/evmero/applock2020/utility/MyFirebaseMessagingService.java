/*
 * Receives Firebase Cloud Messaging callbacks. Each new registration token is saved in the app's
 * preference file under "fcm_token". Incoming messages are only logged: the notification title and
 * body when present, and the "description" field from the data map.
 */
package com.evmero.applock2020.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Log.e("FCM", "onNewToken:===> received");
        // Uses Constants.PREFERENCE so other code can read the token from the same file.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply writes in the background and replaces any older token.
        editor.putString("fcm_token", token).apply();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("FCM", "onMessageReceived: "+remoteMessage.getData() );
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d("FCM", "title: "+ remoteMessage.getNotification().getTitle());
            Log.d("FCM", "description: "+ remoteMessage.getNotification().getBody());
        }
        // get returns null when the data map has no "description" key, so null is logged for such
        // messages.
        Log.d("FCM", "description: "+ remoteMessage.getData().get("description"));
    }
}
