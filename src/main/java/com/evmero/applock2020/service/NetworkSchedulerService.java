/*
 * A job that, while running, listens for Wi-Fi state broadcasts through ConnectivityReceiver and
 * is called back through onNetworkConnectionChanged. When the WIFISTATE preference is true, it
 * shows a toast and turns Wi-Fi off, whatever the active network type. When that preference is
 * false, it does nothing. The receiver is created in onCreate, registered in onStartJob and
 * unregistered in onStopJob, so each onStopJob relies on a prior onStartJob.
 */
package com.evmero.applock2020.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.evmero.applock2020.receivers.ConnectivityReceiver;
import com.evmero.applock2020.utility.Constants;

public class NetworkSchedulerService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = "NetworkSchedulerService";

    private ConnectivityReceiver mConnectivityReceiver;

    private SharedPreferences sharedpreferences;
    private boolean wifiState = false;
    private WifiManager wifiManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // One receiver is created per service instance, with this service as its listener.
        mConnectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        registerReceiver(mConnectivityReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        // Returning true keeps the job running after this method returns, so the receiver stays
        // registered.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not currently
        // registered.
        unregisterReceiver(mConnectivityReceiver);
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // The preference is read on each callback, so a change takes effect at the next broadcast.
        sharedpreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        wifiState = sharedpreferences.getBoolean(Constants.WIFISTATE, false);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            if (wifiState && wifiManager != null) {
                Toast.makeText(this, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT).show();
                wifiManager.setWifiEnabled(false);
            }
        } else {
            if (wifiState && wifiManager != null) {
                Toast.makeText(this, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT).show();
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_NOT_STICKY means the system will not recreate the service for this start if it
        // kills the process.
        return START_NOT_STICKY;
    }
}
