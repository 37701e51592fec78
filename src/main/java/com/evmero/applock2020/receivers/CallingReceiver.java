/*
 * Ends calls when the user has turned on blocking of incoming or outgoing calls, as read from
 * shared preferences on each broadcast. A phone-state broadcast is turned into a TelephonyManager
 * call state. onCallStateChanged compares that state with the static last state, so each
 * transition is handled once. A ringing call is ended when incoming blocking is on, and going
 * off-hook without ringing first is ended when outgoing blocking is on. Ending a call tries
 * TelecomManager on Android P and later when the permission is granted, then also tries the
 * reflective ITelephony route.
 */
package com.evmero.applock2020.receivers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evmero.applock2020.utility.Constants;

import java.lang.reflect.Method;

public class CallingReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothadapter;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private boolean wifiState = false;
    private boolean bluetoothState = false;

    private boolean incomingcallState = false;
    private boolean outgoingcallState = false;
    TelephonyManager telephonyManager;
    /**
     * Static because the system creates a new receiver for each broadcast; it starts as idle.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;


    @Override
    public void onReceive(Context context, Intent intent) {
        sharedpreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        incomingcallState = sharedpreferences.getBoolean(Constants.INCOMINGCALLSTATE, false);
        outgoingcallState = sharedpreferences.getBoolean(Constants.OUTGOINGCALLSTATE, false);

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Stays 0, the value of CALL_STATE_IDLE, for an idle or missing phone state.
        int state = 0;

        // Outgoing-call broadcasts are ignored here; outgoing calls are caught later through the
        // off-hook state.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) {


        } else {

            final String phoneState = intent.getExtras().getString(
                    TelephonyManager.EXTRA_STATE);
            final String incomingNumber = intent.getExtras().getString(
                    TelephonyManager.EXTRA_INCOMING_NUMBER);

            System.out.println("incomingNumberBoomi : " + incomingNumber);

            if (phoneState == null) {
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            onCallStateChanged(context, state, incomingNumber);
        }
    }

    public void onCallStateChanged(Context context, int status, String incomingNumber) {
        // Repeated broadcasts for the same state, e.g. RINGING twice in a row, are ignored.
        if(lastState == status){
            return;
        }
        switch (status){
            case TelephonyManager.CALL_STATE_RINGING:
                if(incomingcallState)
                    endCallIfBlocked(context);

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook after ringing is an answered incoming call, so only off-hook from
                // another state counts as outgoing. For example, IDLE to OFFHOOK with outgoing
                // blocking on ends the call, but RINGING to OFFHOOK does not.
                if(lastState != TelephonyManager.CALL_STATE_RINGING && outgoingcallState){
                    endCallIfBlocked(context);
                }
                break;
        }
        // Recorded even when nothing is ended, so the next broadcast compares against it; idle
        // also reaches here through the default state 0.
        lastState = status;
    }
    private void endCallIfBlocked(Context context) {
        // TelecomManager.endCall exists from Android P and needs the ANSWER_PHONE_CALLS
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                    Toast.makeText(context, Constants.CALLSBLOCKED, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs on every version, also after the TelecomManager attempt. getITelephony is a hidden
        // method reached by reflection, and any failure, such as the method being absent, is
        // printed and ignored.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // Call it on the object
            Toast.makeText(context, Constants.CALLSBLOCKED, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


}
