package com.evmero.applock2020.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmero.applock2020.utility.Utility;

/**
 * Passes each broadcast it is registered for on to its listener, with whether the device has a
 * network connection at that moment.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final ConnectivityReceiverListener mConnectivityReceiverListener;

    public ConnectivityReceiver(ConnectivityReceiverListener listener) {
        mConnectivityReceiverListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mConnectivityReceiverListener.onNetworkConnectionChanged(Utility.isNetworkAvailable(context));
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
