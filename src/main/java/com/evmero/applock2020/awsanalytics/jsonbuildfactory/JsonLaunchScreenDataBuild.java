package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmero.applock2020.awsanalytics.tasks.AWSURLConnectiontask;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLaunchScreenDataBuild {

    public Context ctx;
    private SharedPreferences APPLOCK_PREF;
    private SharedPreferences.Editor editor;

    private JSONObject jsonObj;

    public JsonLaunchScreenDataBuild(Context ctx) {

        this.ctx = ctx;
        APPLOCK_PREF = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
        editor = APPLOCK_PREF.edit();
    }


    /**
     * Returns jsonObj even if the post fails or an exception leaves it partly filled. The AwsPost
     * result is discarded.
     */
    public JSONObject launchDetailsToJSon() {

        jsonObj = new JSONObject();

        try {

            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            // The version name is committed before any JSON is built, so it is stored even if a
            // later put throws.
            editor.putString(Constants.AWS_APP_VERSION_NAME, pInfo.versionName);
            editor.commit();

            jsonObj.put("imei", Utility.getImeiNo(ctx));
            jsonObj.put("versionCode",pInfo.versionCode);
            jsonObj.put("versionName",pInfo.versionName);


            URL url = new URL(Utility.serverUrl("https://app.vendor.example/2020applock_api_v3/api/common/saveVesionDetails"));
            new AWSURLConnectiontask(url, ctx).AwsPost(jsonObj, Constants.AWS_LAUNCHDETAILS);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

}
