/*
 * Reports the device's OS details and app version to a server. PostAWS saves the context and
 * starts PostAsync on the thread pool. It then builds the OS request from DeviceOSDetails and
 * enqueues its upload when a network is available. On a background thread, PostAsync opens the
 * preferences file and editor and compares the stored AWS_APP_VERSION_NAME with the installed
 * versionName through launchDetailsToJSon. It sends version details when the two differ or when no
 * name is stored. launchDetailsToJSon and awsPushNotification both write through the
 * sharedPreferences and editor fields, so they can run only after PostAsync has assigned them.
 */
package com.evmero.applock2020.awsanalytics.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evmero.applock2020.awsanalytics.data.DeviceOSDetails;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonPushNotifications;
import com.evmero.applock2020.awsmodel.AppsInfoModel;
import com.evmero.applock2020.model.DeviceOSDetails_Request;
import com.evmero.applock2020.model.DeviceOSDetails_Response;
import com.evmero.applock2020.model.VersionDetails_Request;
import com.evmero.applock2020.retrofit.ApiClient;
import com.evmero.applock2020.retrofit.ApiInterface;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AWSStatusCheck {

    private Context ctx;

    private boolean isCompleted;

    /**
     * Filled in awsPushNotification from preferences so the new marker is added next to the
     * entries already recorded.
     */
    Set<String> awsSet = null;

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;
    DeviceOSDetails_Request deviceOSDetailsModel = new DeviceOSDetails_Request();
    DeviceOSDetails dos;

    public void PostAWS(Context ctx, ArrayList<AppsInfoModel> listApps) {
        this.ctx = ctx;
        new PostAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        dos = new DeviceOSDetails(ctx);
        // The OS request built here replaces the empty one from field initialisation; only a
        // non-null result is uploaded.
        deviceOSDetailsModel = dos.getDeviceOSDetails();
        if (Utility.isNetworkAvailable(ctx) && deviceOSDetailsModel != null) {
            sendDeviceOSDetailstoserver();
        }

    }

    /**
     * Registers for push notifications at most once per recorded marker. It returns true when
     * AWS_PUSHNOTIFICATION is already in AWS_SET. Otherwise it returns the result of
     * JsonPushNotifications.sendReg, and on success it adds the marker and applies it. It returns
     * false when AWS_SET is absent or the registration fails, so a later call tries again.
     */
    private boolean awsPushNotification(Context context) {

        String regId = Utility.getSharedPreferences(context).getString(Constants.REGID, null);

        boolean isComplete = false;

        if (sharedPreferences.getStringSet(Constants.AWS_SET, null) != null) {
            if (!sharedPreferences.getStringSet(Constants.AWS_SET, null).contains(Constants.AWS_PUSHNOTIFICATION)) {
                JsonPushNotifications pushNotifications = new JsonPushNotifications(ctx, regId, "1");
                isComplete = pushNotifications.sendReg();
                if (isComplete) {
                    // Reads the current stored set so the new marker joins the existing entries
                    // rather than replacing them.
                    awsSet = sharedPreferences.getStringSet(Constants.AWS_SET, awsSet);
                    awsSet.add(Constants.AWS_PUSHNOTIFICATION);
                    editor.putStringSet(Constants.AWS_SET, awsSet);
                    editor.apply();
                }
            } else {
                isComplete = true;
            }
        }

        return isComplete;
    }


    /**
     * Returns the installed app's versionName and stores it under AWS_APP_VERSION_NAME when
     * nothing is stored yet or the stored value differs.
     */
    private String launchDetailsToJSon() {

        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (sharedPreferences.getString(Constants.AWS_APP_VERSION_NAME, null) != null) {
                // The comparison ignores case. For example, a stored "1.2" with "1.3" installed is
                // overwritten, while "1.2a" against "1.2A" counts as equal and is left unchanged.
                if (!sharedPreferences.getString(Constants.AWS_APP_VERSION_NAME, null).equalsIgnoreCase(pi.versionName)) {
                    editor.putString(Constants.AWS_APP_VERSION_NAME, pi.versionName);
                    editor.apply();
                }
            } else {
                editor.putString(Constants.AWS_APP_VERSION_NAME, pi.versionName);
                editor.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return pi.versionName;
    }


    /**
     * Enqueued upload of deviceOSDetailsModel. A null body from a non-success response is skipped,
     * and failures are dropped without logging.
     */
    private void sendDeviceOSDetailstoserver() {
        Call<DeviceOSDetails_Response> call1 = ApiClient.deviceosdetails().create(ApiInterface.class).storedeviceosdetails(deviceOSDetailsModel);
        call1.enqueue(new Callback<DeviceOSDetails_Response>() {
            @Override
            public void onResponse(Call<DeviceOSDetails_Response> call, Response<DeviceOSDetails_Response> response) {
                DeviceOSDetails_Response deviceosresp = response.body();
                if (response.body() != null) {
                    deviceosresp.getStatusCode();
                }
            }

            @Override
            public void onFailure(Call<DeviceOSDetails_Response> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a version request from the IMEI, versionCode and versionName. If reading these
     * throws, the request is still sent, carrying whatever fields were set before the exception.
     */
    private void sendVersionDetailstoserver() {
        VersionDetails_Request VersionDetailsModel = new VersionDetails_Request();
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            VersionDetailsModel.setImei(Utility.getImeiNo(ctx));
            VersionDetailsModel.setVersionCode(pi.versionCode);
            VersionDetailsModel.setVersionName(pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<DeviceOSDetails_Response> call1 = ApiClient.versiondetails().create(ApiInterface.class).storeversiondetails(VersionDetailsModel);
        call1.enqueue(new Callback<DeviceOSDetails_Response>() {
            @Override
            public void onResponse(Call<DeviceOSDetails_Response> call, Response<DeviceOSDetails_Response> response) {
                DeviceOSDetails_Response deviceosresp = response.body();
                if (response.body() != null) {
                    deviceosresp.getStatusCode();
                }
            }

            @Override
            public void onFailure(Call<DeviceOSDetails_Response> call, Throwable t) {

            }
        });
    }

    private class PostAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // These assignments must come first, because launchDetailsToJSon below writes
                // through editor.
                sharedPreferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();

                Utility.getSharedPreferences(ctx).getString(Constants.REGID, null);

                // The stored name is read before launchDetailsToJSon runs, and that call then
                // overwrites it. A changed version is therefore sent once, and the next run finds
                // the two equal and sends nothing. With no stored name, the value is saved and
                // details are sent once.
                if (sharedPreferences.getString(Constants.AWS_APP_VERSION_NAME, null) != null) {
                    if (!sharedPreferences.getString(Constants.AWS_APP_VERSION_NAME, null).equalsIgnoreCase(launchDetailsToJSon())) {
                        sendVersionDetailstoserver();
                    }
                } else {
                    launchDetailsToJSon();
                    sendVersionDetailstoserver();
                }

            } catch (Exception e) {
                // Any exception during the version check is printed, and the task just ends
                // without sending.
                e.printStackTrace();
            }
            return null;
        }

    }

}
