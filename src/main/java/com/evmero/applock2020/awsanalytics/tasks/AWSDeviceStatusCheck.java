/*
 * Sends the user's device details to a server with an enqueued Retrofit call. PostAWS stores the
 * context and starts PostAsync on the thread pool. It then builds a DeviceDetails from the
 * context, takes its user-device request, and enqueues the upload if Utility reports a network.
 * PostAsync only opens the preferences file and editor and reads REGID. It runs alongside the rest
 * of PostAWS, so the upload does not wait for it.
 */
package com.evmero.applock2020.awsanalytics.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.evmero.applock2020.awsanalytics.data.DeviceDetails;
import com.evmero.applock2020.awsmodel.AppsInfoModel;
import com.evmero.applock2020.model.DeviceDetails_Request;
import com.evmero.applock2020.model.DeviceDetails_Response;
import com.evmero.applock2020.model.UserDeviceDetails_Request;
import com.evmero.applock2020.retrofit.ApiClient;
import com.evmero.applock2020.retrofit.ApiInterface;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AWSDeviceStatusCheck {

    private Context ctx;

    Set<String> awsSet = null;

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;
    DeviceDetails_Request deviceDetailsModel = new DeviceDetails_Request();
    DeviceDetails dd;
    UserDeviceDetails_Request userdeviceDetailsModel = new UserDeviceDetails_Request();

    public void PostAWS(Context ctx, ArrayList<AppsInfoModel> listApps) {
        this.ctx = ctx;
        // Started before the details are gathered; nothing later waits for it, so the upload below
        // does not depend on its preference work having finished.
        new PostAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        dd = new DeviceDetails(ctx);
        // Replaces the request created at field initialisation with the one DeviceDetails
        // assembles from this context; that request is what gets uploaded.
        userdeviceDetailsModel = dd.getuserDeviceDetails();

        // With no network, no call is made and nothing here retries later.
        if (Utility.isNetworkAvailable(ctx) && deviceDetailsModel != null) {
            Log.e("sendDeviceDetails:", "API call method");
            sendDeviceDetailstoserver();
        }
    }

    private void sendDeviceDetailstoserver() {
        // enqueue runs the request off the calling thread and delivers the result to the callback,
        // so PostAWS returns before the server answers.
        Call<DeviceDetails_Response> call1 = ApiClient.devicedetails().create(ApiInterface.class).storedevicedetails(userdeviceDetailsModel);
        call1.enqueue(new Callback<DeviceDetails_Response>() {
            @Override
            public void onResponse(Call<DeviceDetails_Response> call, Response<DeviceDetails_Response> response) {
                DeviceDetails_Response deviceosresp = response.body();
                // Retrofit gives a null body for a non-success HTTP response, so this guard keeps
                // getStatusCode from being called on null.
                if (response.body() != null) {
                    deviceosresp.getStatusCode();
                }
            }

            @Override
            public void onFailure(Call<DeviceDetails_Response> call, Throwable t) {
                // Network and conversion failures are only logged; there is no retry.
                Log.e("===onresp==>", "onFailure" + t.getMessage());
            }
        });
    }

    private class PostAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Assigns the shared preferences and editor fields from the background thread.
                sharedPreferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();

                Utility.getSharedPreferences(ctx).getString(Constants.REGID, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


}
