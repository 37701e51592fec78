package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.applock2020.awsanalytics.data.DeviceOSDetails;
import com.evmero.applock2020.awsanalytics.tasks.AWSURLConnectiontask;
import com.evmero.applock2020.model.DeviceOSDetails_Request;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeviceOSDetailsBuild {
    private final DeviceOSDetails_Request params;
    private Context ctx;
    private DeviceOSDetails deviceOSDetails;
    private JSONObject jsonObj;


    /**
     * The OS details are read once here. params keeps them for the life of the object.
     */
    public JsonDeviceOSDetailsBuild(Context ctx) {
        this.ctx = ctx;
        deviceOSDetails = new DeviceOSDetails(ctx);
        params = deviceOSDetails.getDeviceOSDetails();
    }

    /**
     * Returns the result of AwsPost. Returns false if the JSON build or the URL throws before the
     * post.
     */
    public boolean deviceOSDetailsToJSon() {
        boolean check = false;
        jsonObj = new JSONObject();

        try {
            jsonObj.put("imei", Utility.getImeiNo(ctx));
            jsonObj.put("osVersion", params.getOsVersion());
            Log.e("=========>1", "dev1" + params.getOsVersion());
            jsonObj.put("deviceName", params.getDeviceName());
            Log.e("=========>1", "dev1" + params.getDeviceName());
            jsonObj.put("kernelVersion", params.getKernelVersion());
            Log.e("=========>1", "dev1" + params.getKernelVersion());
            jsonObj.put("deviceHardware", params.getDeviceHardware());
            Log.e("=========>1", "dev1" + params.getDeviceHardware());
            jsonObj.put("deviceSoftwareVersion", params.getDeviceSoftwareVersion());
            Log.e("=========>1", "dev1" + params.getDeviceSoftwareVersion());
            jsonObj.put("sdk", params.getSdk());
            Log.e("=========>1", "dev1" + params.getSdk());


            URL url = new URL(Utility.serverUrl("https://app.vendor.example/2020applock_api_v3/api/common/deviceosdetails"));
            // Each builder passes its own Constants key to AwsPost along with the payload.
            check = new AWSURLConnectiontask(url, ctx).AwsPost(jsonObj, Constants.AWS_DEVICEOSDETAILS);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL returns early and skips the clearing below. A JSONException falls
            // through with check still false.
            return check;
        }
        // Drops the details and payload references after sending. params stays set, so calling
        // this again still works.
        if (deviceOSDetails != null) deviceOSDetails = null;
        if (jsonObj != null) jsonObj = null;

        return check;
    }
}
