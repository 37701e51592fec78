/*
 * Background task that loads the installed app list only when the AWS_SET string set exists and
 * lacks AWS_DEVICEAPPDETAILS. Then, on the main thread, it hands the context and that list to
 * AWSStatusCheck.PostAWS. When the set is missing or already holds the entry, listApps stays null,
 * but the status check still runs.
 */
package com.evmero.applock2020.awsanalytics.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evmero.applock2020.awsmodel.AppsInfoModel;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;

public class AWSInitialSet extends AsyncTask<Void, Void, Void> {

    private ArrayList<AppsInfoModel> listApps;

    private final Context ctx;

    private SharedPreferences preferences;

    public AWSInitialSet(Context ctx) {
        this.ctx = ctx;
        preferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... voids) {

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

        // A new AWSStatusCheck each run, so no preferences or request state carries over from
        // earlier runs.
        AWSStatusCheck statusCheck = new AWSStatusCheck();
        statusCheck.PostAWS(ctx, listApps);

    }
}
