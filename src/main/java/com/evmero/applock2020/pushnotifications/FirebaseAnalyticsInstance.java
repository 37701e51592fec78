/*
 * Holds one eagerly created instance, reachable through getInstance, and a static helper. The
 * helper gets the FirebaseAnalytics object for a context and fills a Bundle with the event name as
 * item name and a fixed content type.
 */
package com.evmero.applock2020.pushnotifications;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsInstance {
    FirebaseAnalytics firebaseAnalytics;
    private static final FirebaseAnalyticsInstance ourInstance = new FirebaseAnalyticsInstance();

    public static FirebaseAnalyticsInstance getInstance() {

        return ourInstance;
    }

    private FirebaseAnalyticsInstance() {
    }

    public static void sendEvent(Context context,String event,String msg){
        try{
            FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(context);
            Bundle bundle=new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,event);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
