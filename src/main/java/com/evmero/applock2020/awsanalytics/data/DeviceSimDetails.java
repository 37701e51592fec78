package com.evmero.applock2020.awsanalytics.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.evmero.applock2020.awsanalytics.models.DeviceSimDetailsModel;

/**
 * Reads the SIM serial number and the MEID from the telephony service.
 */
public class DeviceSimDetails {

    private final Context ctx;

    public DeviceSimDetails(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Both values need READ_PHONE_STATE. From Android 10 on they need a privileged permission
     * too, so the lookup throws there and the values stay null.
     */
    public DeviceSimDetailsModel getSimDetails() {
        DeviceSimDetailsModel model = new DeviceSimDetailsModel();
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                model.setSimId(tm.getSimSerialNumber());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    model.setSimMeid(tm.getMeid());
                } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // Before Android 8 the device id of a CDMA phone is its MEID.
                    model.setSimMeid(tm.getDeviceId());
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return model;
    }
}
