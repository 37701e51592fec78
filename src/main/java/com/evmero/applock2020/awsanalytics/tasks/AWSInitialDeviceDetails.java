/*
 * Background task that checks whether the AWS_SET string set exists in preferences and lacks
 * AWS_DEVICEAPPDETAILS; if so, it loads the installed app list. Afterwards, on the main thread, it
 * passes the context and that list to AWSDeviceStatusCheck.PostAWS. If the set is missing or
 * already holds the entry, listApps stays null, but PostAWS is still called.
 */
package com.evmero.applock2020.awsanalytics.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evmero.applock2020.awsmodel.AppsInfoModel;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;

public class AWSInitialDeviceDetails extends AsyncTask<Void, Void, Void> {

    private ArrayList<AppsInfoModel> listApps;

    private final Context ctx;

    private SharedPreferences preferences;

    public AWSInitialDeviceDetails(Context ctx) {
        this.ctx = ctx;
        preferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // A null set skips the app scan, and the upload still goes ahead in onPostExecute.
        if (preferences.getStringSet(Constants.AWS_SET, null) != null) {
            if (!preferences.getStringSet(Constants.AWS_SET, null).contains(Constants.AWS_DEVICEAPPDETAILS)) {
                listApps = Utility.getInstalledApps(ctx);
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        AWSDeviceStatusCheck statusCheck = new AWSDeviceStatusCheck();
        statusCheck.PostAWS(ctx, listApps);

    }
}
