/*
 * Turns Wi-Fi off and shows a toast whenever a connectivity broadcast arrives while the user's
 * Wi-Fi block preference is on. The preference and the Wi-Fi manager are read again on each
 * broadcast. The active network only picks one of three branches, and all three act the same way.
 */
package com.evmero.applock2020.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evmero.applock2020.utility.Constants;

public class WifiReceiver extends BroadcastReceiver {
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothadapter;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private boolean wifiState = false;
    private boolean bluetoothState = false;
    private boolean incomingcallState = false;
    private boolean outgoingcallState = false;
    TelephonyManager telephonyManager;
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        // If cm is null, activeNetwork stays null and the no-network branch runs.
        if (cm != null) {
             activeNetwork = cm.getActiveNetworkInfo();
        }

        sharedpreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        wifiState = sharedpreferences.getBoolean(Constants.WIFISTATE, false);

        // Taken from the application context, which Android recommends for WIFI_SERVICE.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // On Wi-Fi, another network or none, the result is the same: with blocking on, Wi-Fi is
        // disabled.
        if(activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                if (wifiState && wifiManager != null) {
                    Toast.makeText(context, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT).show();
                    // From Android 10, setWifiEnabled returns false without changing Wi-Fi for
                    // ordinary apps.
                    wifiManager.setWifiEnabled(false);
                }

            } else {
                if (wifiState && wifiManager != null) {
                    Toast.makeText(context, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT).show();
                    wifiManager.setWifiEnabled(false);
                }
            }
        } else {
            if (wifiState && wifiManager != null) {
                Toast.makeText(context, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT).show();
                wifiManager.setWifiEnabled(false);
            }
        }
    }

}
