/*
 * Suppresses notifications from apps the user has chosen as soon as they are posted. Each posted
 * notification's package name is compared, ignoring case, with a string set kept in the app's
 * private preferences. On the first match the notification is dismissed both through the listener
 * and through NotificationManager, and the scan stops. Removals are only logged.
 */
package com.evmero.applock2020.notificationmanager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.evmero.applock2020.utility.Constants;

import java.util.Set;

public class AppLockNotificationListenerService extends NotificationListenerService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The preferences are read again on every posting, so changes to the set take effect
        // without restarting the service.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        Set<String> notificationEnabledSet =
                sharedPreferences.getStringSet(Constants.NOTIFICATION_ENABLED_SET, null);
        if(notificationEnabledSet != null){
            for(String key : notificationEnabledSet){
                if(key.equalsIgnoreCase(sbn.getPackageName())){
                    // cancelNotification(String key) exists only from API 21, so on older devices
                    // only the id-based cancel below runs.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancelNotification(sbn.getKey());
                    }
                    NotificationManager manager = (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(sbn.getId());
                    // Only the first match matters, so the loop stops here.
                    break;
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg","Notification Removed");
    }

}
