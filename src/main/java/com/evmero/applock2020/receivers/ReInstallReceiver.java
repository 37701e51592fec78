/*
 * Restores state after this app is updated or reinstalled, then makes sure the lock service runs.
 * On MY_PACKAGE_REPLACED it logs an analytics event and stores an APPUPDATE marker. It then copies
 * the saved time-based lock schedule and its app set from preferences into IntruderSelfieDatabase.
 * When online, it asks the server whether the device's IMEI belongs to an existing user and stores
 * the answer. For any broadcast received, it then starts LockService if that is not already
 * running, as a foreground service on Android O and later.
 */
package com.evmero.applock2020.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.ResponseValue;
import com.evmero.applock2020.retrofit.ApiClient;
import com.evmero.applock2020.retrofit.ApiInterface;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReInstallReceiver extends BroadcastReceiver {
    /**
     * Defaults only; onReceive replaces them from preferences.
     */
    private Set<String> lockDays = new HashSet<>(), timebasedUnlockSet = new HashSet<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private IntruderSelfieDatabase timeBasedLockDatabase;
    private int fromtimeHour,fromtimeMin,totimeHour,totimeMin;
    private String fromtimeStatus,totimeStatus;
    private boolean autoUnlockTimerPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        timeBasedLockDatabase=new IntruderSelfieDatabase(context);

        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Log.e("AppUpdate", "App Upgraded or Reinstalled. Restarting service");

            FirebaseAnalyticsInstance.sendEvent(context,context.getString(R.string.appUpdate),context.getString(R.string.appUpdate));

            editor.putString("APPUPDATE", "APPUPDATE");
            editor.apply();

            lockDays = sharedPreferences.getStringSet("lockDays", new HashSet<>());
            fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
            fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);
            fromtimeStatus = sharedPreferences.getString("timerFromAmPm", "");
            totimeHour = sharedPreferences.getInt("timerToHour", 0);
            totimeMin = sharedPreferences.getInt("timerToMin", 0);
            totimeStatus = sharedPreferences.getString("timerToAmPm", "");
            autoUnlockTimerPref = sharedPreferences.getBoolean(Constants.AUTOUNLOCKTIMERPREF, false);
            timebasedUnlockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);

            // The schedule is copied only when both hours are nonzero, since 0 is the default when
            // no timer was saved. Numbers are stored as strings, e.g. hour 9 becomes "9", and days
            // are stored in the bracketed, comma-separated form of Set.toString.
            if(fromtimeHour!=0 && totimeHour!=0){
                timeBasedLockDatabase.insertTimeBasedLockData(String.valueOf(fromtimeHour), String.valueOf(fromtimeMin), String.valueOf(fromtimeStatus), String.valueOf(totimeHour), String.valueOf(totimeMin), String.valueOf(totimeStatus), autoUnlockTimerPref, lockDays.toString());

                if(timebasedUnlockSet!=null){
                    // The app list goes to row id 1, again in Set.toString form.
                    timeBasedLockDatabase.updateTimeBasedAppsColumn(1, timebasedUnlockSet.toString());
                }

            }

            // Skipped when offline, so the existing-user flag keeps whatever value was stored
            // before.
            if(Utility.isNetworkAvailable(context)){
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("imei", Utility.getImeiNo(context));
                ApiInterface apiInterface = ApiClient.getUserDetails().create(ApiInterface.class);
                Call<ResponseValue> call = apiInterface.checkExistingUser(jsonObject);
                // enqueue runs the request off the calling thread and calls back later; on
                // Android, Retrofit delivers callbacks on the main thread, which makes the Toast
                // below possible.
                call.enqueue(new Callback<ResponseValue>() {
                    @Override
                    public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                        if(response.isSuccessful()){
                            ResponseValue checkUserResponseValue = new ResponseValue();
                            // The empty object is replaced by the parsed body.
                            checkUserResponseValue = response.body();

                            Log.e("CheckExistingUser", "onResponse: "+checkUserResponseValue.message+"\n"+checkUserResponseValue.status+"\n"+checkUserResponseValue.statusCode);

                            // status is a string, so only "true" in any case gives true; any other
                            // value, including null, gives false.
                            editor.putBoolean("isExistingUser", Boolean.parseBoolean(checkUserResponseValue.status));
                            editor.apply();
                            FirebaseAnalyticsInstance.sendEvent(context,context.getString(R.string.appUpdate),"CheckExistingUser:"+response.body());

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseValue> call, Throwable t) {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingwentWrong), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // Runs for every action this receiver gets, not only for updates.
        if (!Utility.isAppLockServiceRunning(LockService.class, context)) {
            // From Android O, background starts need startForegroundService, and the service must
            // then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, LockService.class));
            } else {
                context.startService(new Intent(context, LockService.class));
            }
        }
    }
}
