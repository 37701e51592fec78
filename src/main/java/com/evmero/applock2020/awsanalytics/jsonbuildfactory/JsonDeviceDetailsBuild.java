package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.applock2020.awsanalytics.data.DeviceDetails;
import com.evmero.applock2020.model.UserDeviceDetails_Request;
import com.evmero.applock2020.utility.Constants;

import org.json.JSONObject;

public class JsonDeviceDetailsBuild {

    private final Context ctx;
    private final UserDeviceDetails_Request params;
    private DeviceDetails deviceDetails;
    private JSONObject jsonObj;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Reads the user device details and opens the preferences editor once, when the object is
     * built. No method here sends them or writes to the preferences.
     */
    public JsonDeviceDetailsBuild(Context ctx) {
        this.ctx = ctx;
        deviceDetails = new DeviceDetails(ctx);
        params = deviceDetails.getuserDeviceDetails();

        sharedPreferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
}
