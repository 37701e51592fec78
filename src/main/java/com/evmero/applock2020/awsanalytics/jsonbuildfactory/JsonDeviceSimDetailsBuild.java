package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.applock2020.awsanalytics.data.DeviceSimDetails;
import com.evmero.applock2020.awsanalytics.models.DeviceSimDetailsModel;
import com.evmero.applock2020.awsanalytics.tasks.AWSURLConnectiontask;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeviceSimDetailsBuild {

    private final DeviceSimDetailsModel params;
    private final Context ctx;
    private DeviceSimDetails deviceSimDetails;
    private JSONObject jsonObj;

    /**
     * The SIM details are read once, at construction.
     */
    public JsonDeviceSimDetailsBuild(Context ctx)
    {
        this.ctx = ctx;
        deviceSimDetails = new DeviceSimDetails(ctx);
        params = deviceSimDetails.getSimDetails();
    }

    /**
     * Returns the result of AwsPost. Returns false when building the JSON or the URL throws.
     */
    public boolean deviceSimDetailsToJSon() {
        boolean check = false;
        jsonObj = new JSONObject();
        try
        {
            jsonObj.put("imei", Utility.getImeiNo(ctx));
            jsonObj.put("simId",params.getSimId());
            jsonObj.put("simMeid",params.getSimMeid());
            URL url = new URL(Utility.serverUrl("https://app.vendor.example/2020applock_api_v3/api/common/devicesimdetails"));
            AWSURLConnectiontask connectiontask = new AWSURLConnectiontask(url, ctx);
            // A notice is logged before the post, so it shows even when sending fails.
            Log.e("DeviceSIMDetails", "deviceDetailsToJSon: posting device SIM details\n");
            check = connectiontask.AwsPost(jsonObj, Constants.AWS_DEVICESIMDETAILS);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            // Returns before the clearing below, unlike a JSONException, which reaches it.
            return false;
        }
        if( deviceSimDetails != null ) deviceSimDetails = null ;
        if( jsonObj!=null ) jsonObj = null;
        return check;
    }



}
