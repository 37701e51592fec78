/*
 * Sends Firebase Analytics events. Each call gets the instance for the given context, builds a
 * Bundle and logs it under the given event name. Any exception is printed and swallowed, so
 * analytics never breaks the caller.
 */
package com.evmero.applock2020.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsInstance {
    /**
     * Overwritten on every sendEvent call; sendCustomEvent uses a local variable instead.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void sendEvent(Context context, String value, String key) {
        try {
            //FirebaseAnalytics instance
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            //Sending the events
            Bundle bundle = new Bundle();
            // The value is sent as the item name, with the content type always "image".
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            firebaseAnalytics.logEvent(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void sendCustomEvent(Context context, String key, String sendKey, String value) {
        try {
            //FirebaseAnalytics instance
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
            //Sending the events
            Bundle bundle = new Bundle();
            // The caller chooses both the parameter name and its value, so each event carries one
            // custom parameter.
            bundle.putString(sendKey, value);
            instance.logEvent(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
