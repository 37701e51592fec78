package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;

import com.evmero.applock2020.awsanalytics.tasks.AWSURLConnectiontask;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTokenBuild {

    private final Context ctx;

    public JsonTokenBuild(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Tries the post only when a network is available. Otherwise it returns false without building
     * anything.
     */
    public boolean buildJson() {
        boolean check = false;
        if (Utility.isNetworkAvailable(ctx)) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("imei", Utility.getImeiNo(ctx));
                jsonObj.put("token", "");
                URL url;
                url = new URL(Utility.serverUrl("https://app.vendor.example/2020applock_api_v3/api/common/token"));
                check = new AWSURLConnectiontask(url, ctx).AwsPost(jsonObj, Constants.AWS_TOKEN);

            } catch (MalformedURLException e) {
                // Falls through to return check, which is still false because AwsPost was never
                // reached.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return check;
    }
}
