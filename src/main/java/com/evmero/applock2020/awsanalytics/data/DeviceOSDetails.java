package com.evmero.applock2020.awsanalytics.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.evmero.applock2020.model.DeviceOSDetails_Request;

/**
 * Reads the operating system details of this device.
 */
public class DeviceOSDetails {

    private final Context ctx;

    public DeviceOSDetails(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The software version comes from the telephony service and needs READ_PHONE_STATE; without
     * it that field stays null.
     */
    public DeviceOSDetails_Request getDeviceOSDetails() {
        DeviceOSDetails_Request request = new DeviceOSDetails_Request();
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setDeviceName(Build.MODEL);
        request.setKernelVersion(System.getProperty("os.version"));
        request.setDeviceHardware(Build.HARDWARE);
        request.setSdk(Build.VERSION.SDK_INT);
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            request.setDeviceSoftwareVersion(tm.getDeviceSoftwareVersion());
        }
        return request;
    }
}
