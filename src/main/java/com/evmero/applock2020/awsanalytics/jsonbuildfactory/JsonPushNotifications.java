package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;

import com.evmero.applock2020.awsanalytics.tasks.AWSURLConnectiontask;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the push notification registration token and status to the server.
 */
public class JsonPushNotifications {
	private final String token;
	private final String status;
	public Context ctx;
	private JSONObject jsonObj;

	/**
	 * Token and status are sent as given. A null value makes JSONObject.put leave that key out.
	 */
	public JsonPushNotifications(Context ctx, String token, String status) {
		this.ctx = ctx;
		this.token = token;
		this.status = status;
	}


	/**
	 * Returns the result of AwsPost. Returns false on a malformed URL, and check stays false on a
	 * JSONException.
	 */
	public boolean sendReg() {
        boolean check = false;
        jsonObj = new JSONObject();
		try {

			jsonObj.put("imei", Utility.getImeiNo(ctx));
			jsonObj.put("reg_Id", token);
			jsonObj.put("status", status);

			URL url = new URL(Utility.serverUrl("https://app.vendor.example/2020applock_api_v3/api/common/notification"));
            check = new AWSURLConnectiontask(url, ctx).AwsPost(jsonObj, Constants.AWS_DEVICEDETAILS);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return false;
		}
		if(jsonObj!=null) jsonObj = null;

		return check;
	}



}
