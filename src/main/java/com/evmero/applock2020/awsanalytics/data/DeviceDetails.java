package com.evmero.applock2020.awsanalytics.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evmero.applock2020.model.UserDeviceDetails_Request;
import com.evmero.applock2020.utility.Utility;

/**
 * Reads the details of this device and of the installed app build.
 */
public class DeviceDetails {

    private final Context ctx;

    public DeviceDetails(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Each call reads the values afresh. When the package lookup fails, the version fields stay
     * unset.
     */
    public UserDeviceDetails_Request getuserDeviceDetails() {
        UserDeviceDetails_Request request = new UserDeviceDetails_Request();
        request.setImei(Utility.getImeiNo(ctx));
        request.setDeviceName(Build.MODEL);
        request.setDeviceManufacturer(Build.MANUFACTURER);
        request.setDeviceBrand(Build.BRAND);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setSdk(Build.VERSION.SDK_INT);
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            request.setAppVersionName(pi.versionName);
            request.setAppVersionCode(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return request;
    }
}
