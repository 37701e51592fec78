/*
 * Stores each refreshed Firebase instance ID token in shared preferences and announces it through
 * an in-app broadcast.
 */
package com.evmero.applock2020.pushnotifications;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

public class MyFireBaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        //Saving reg id to shared preferences
        SharedPreferences.Editor editor = Utility.getSharedPreferences(getApplicationContext()).edit();
        editor.putString(Constants.REGID, refreshToken);
        // apply commits asynchronously, so receivers of the broadcast below may run before the
        // disk write ends, though reads of the preferences already see the new token.
        editor.apply();

        // Notify the UI that a new token is available.
        Intent registrationComplete = new Intent(Constants.PUSHNOTIFICATION);
        registrationComplete.putExtra(Constants.TOKEN, refreshToken);
        // Only receivers registered in this app's process get the intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
