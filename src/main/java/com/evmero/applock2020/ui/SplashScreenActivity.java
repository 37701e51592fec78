/*
 * Decides which screen the app opens at launch and, when no lock lists have been saved yet, builds
 * the starting app lists. onCreate bumps a stored run counter, resets shared in-memory flags and
 * reads the saved locked and unlocked package sets. When neither set exists, the AppLockList task
 * scans launchable apps on a pool thread, saves them all as unlocked and then opens the tutorial.
 * Otherwise a delayed callback opens the tutorial or goes through loadHome to the permission or
 * home screens. onResume sends device details at most once per calendar day while online, and it
 * consumes a marker file in external storage.
 */
package com.evmero.applock2020.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsanalytics.tasks.AWSInitialDeviceDetails;
import com.evmero.applock2020.awsanalytics.tasks.AWSInitialSet;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.model.AppDataModel;
import com.evmero.applock2020.pushnotifications.MyFireBaseMessagingService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplashScreenActivity extends Activity {

    /**
     * Delay in milliseconds before the delayed callback in onCreate runs; it is used only when the
     * lock sets already exist.
     */
    private static int SPLASH_TIME_OUT = 500;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String switchBtn;
    /**
     * Filled by AppLockList.installedSystemApps on the worker thread and then read by totalApps on
     * that same thread.
     */
    private HashSet<String> installedApps, systemApps;
    /**
     * These start empty but onCreate replaces them with the stored values, which are null when the
     * keys have never been written.
     */
    private Set<String> lockedSet = new HashSet<>(), unLockedSet = new HashSet<>();
    private CountDownTimer myCountDownTimer;
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    /**
     * Loaded and incremented by insertRateCount before the delayed callback reads it; zero leads
     * to the tutorial, any other value leads to loadHome.
     */
    private int splashscreenRunCount = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // One private preferences file and one editor are shared by onCreate, onResume and the
        // background task.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String imeiNo = Utility.getImeiNo(this);
        Log.e("get imei", "imei" + imeiNo);
        // Clears lock and PIN state held in the app-wide singletons so a new launch does not
        // inherit it.
        AppDataModel.getInstance().setHomeLock(false);
        AppData.getInstance().setPinStatus(false);
        AppData.getInstance().setFromBackground(false);
        AppData.getInstance().setFromSettings(false);
        // getStringSet returns null for a key never written, and that null is how onCreate tells
        // that the app lists were never built.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
        String fcmToken = MyFireBaseMessagingService.getToken_2(this);
        Log.e("fcmtokenfortesting", "lkhfaksdjhlkasj" + fcmToken);
        // Must run before the branch below so the delayed callback sees the updated count.
        insertRateCount();
        editor.putBoolean("ISPINCONFIRM",false);
        editor.commit();

        // Both sets must be missing; if only one is stored, the delayed path runs instead of
        // rebuilding the lists.
        if (lockedSet == null && unLockedSet == null) {
            AppLockList appLockList = new AppLockList();
            appLockList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The Handler is created on the main thread, so run executes on the UI thread after
            // SPLASH_TIME_OUT.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over

                    if(splashscreenRunCount == 0){
                        Intent intent = new Intent(SplashScreenActivity.this, TutorialScreenActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                        // close this activity
                        finish();
                    }else{
                        loadHome();
                    }

                }
            }, SPLASH_TIME_OUT);

            // The isFromSplash flag is set only on this path and not when AppLockList handles the
            // launch.
            editor.putBoolean(getString(R.string.isFromSplash), true);
            editor.apply();
        }
    }

    /**
     * Reads the count with a default of 0, adds one and saves it, so the first run stores 1. If
     * the key holds another type, getInt throws ClassCastException and nothing is written, so the
     * field keeps its previous value.
     */
    private void insertRateCount() {
        try {
            splashscreenRunCount = sharedPreferences.getInt(Constants.ISFIRSTRUNSPLASH, 0);
            splashscreenRunCount = splashscreenRunCount + 1;
            editor.putInt(Constants.ISFIRSTRUNSPLASH, splashscreenRunCount);
            editor.apply();
        } catch (ClassCastException classCastException){
            classCastException.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Today's date as a day/month/year string is compared with the last date the details were
        // sent.
        String date = Utility.getToday("dd/M/yyyy");
        String getActiveUserDate = sharedPreferences.getString("activeUserDate","");
        if (!date.equalsIgnoreCase(getActiveUserDate)){

            if (Utility.isNetworkAvailable(this)){
                //call API
                Log.e("API","called");
                // The date is stored before the calls, so later resumes on the same day skip them
                // even if a call fails.
                editor.putString("activeUserDate", Utility.getToday("dd/M/yyyy"));
                editor.commit();
                SentMailActivity.sendUserDeviceDetailstoserver(this);
                new AWSInitialSet(this).execute();
                new AWSInitialDeviceDetails(this).execute();
                Log.e("api called=====>", "1");
            }else{
                // When offline, the date is not stored, so the next resume tries again.
                editor.putBoolean("activeUserDateUpdated",false);
                editor.commit();
            }
        }
        // Deleting the marker file as soon as it is found means isExistingUser is set once for
        // each file that appears.
        String ExternalStorageDirectory = Environment.getExternalStorageDirectory() + "/user.txt";
        File newFile = new File(ExternalStorageDirectory);
        if (newFile.exists())
        {
            newFile.delete();
            editor.putBoolean("isExistingUser", true);
            editor.apply();
        }

        // A new database helper is created on every resume.
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes every activity in this task, not only the splash screen.
        finishAffinity();
    }

    /**
     * Builds a borderless dialog at 90% of screen width. Its OK button sends the user to the
     * launcher home, finishes this activity and ends the process, while cancelling only closes the
     * dialog.
     */
    public void showversiondialog(){
        final Dialog dialog = new Dialog(SplashScreenActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.default_settings_lock_popup);
        dialog.setCanceledOnTouchOutside(false);

        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView txt_dialog_ok = (TextView) dialog.findViewById(R.id.bgok);
        TextView msgdialog = dialog.findViewById(R.id.msg);
        msgdialog.setText("Right now we are not supporting for 12version devices, please stay tuned will get back to you soon...");
        dialog.show();
        txt_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Stores the pixel size as text such as "1080 * 1920" and the diagonal in inches,
     * sqrt((w/xdpi)² + (h/ydpi)²). At 400 dpi that is sqrt(2.7² + 4.8²) = sqrt(30.33) ≈ 5.51.
     */
    public void getScreenSize()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Constants.SCREEN_DISPLAY=(width+" * "+height);

        double x = Math.pow((double) width/dm.xdpi, 2);
        double y = Math.pow((double) height/dm.ydpi, 2);
        double screenInches = Math.sqrt(x+y);
        Constants.SCREEN_SIZE=String.valueOf(screenInches);
        // Portrait is locked only below API 26.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * doInBackground must call installedSystemApps before totalApps, because totalApps unions the
     * two sets that installedSystemApps creates. onPostExecute runs on the main thread and opens
     * the tutorial.
     */
    public class AppLockList extends AsyncTask<Void, Void, Void> {

        private PackageManager pm;

        @Override
        protected Void doInBackground(Void... params) {
            installedSystemApps(getApplicationContext());
            totalApps(getApplicationContext());
            return null;
        }

        /**
         * Queries launcher activities and collapses them into unique package names, so an app with
         * several launcher activities counts once. Packages that can no longer be looked up are
         * skipped. Each remaining package with a launch intent, other than this app's own release
         * and debug ids, goes into the system or installed set according to FLAG_SYSTEM.
         */
        void installedSystemApps(Context context) {
            pm = context.getPackageManager();
            systemApps = new HashSet<>();
            installedApps = new HashSet<>();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

            HashSet<String> packageSet = new HashSet<>(0);
            List<ApplicationInfo> packages = new ArrayList<>(0);
            for (ResolveInfo resolveInfo : pkgAppsList) {
                packageSet.add(resolveInfo.activityInfo.packageName);
            }
            for (String packageName : packageSet) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    packages.add(info);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));
            if (!packages.isEmpty()) {
                for (ApplicationInfo packageInfo : packages) {
                    // FLAG_SYSTEM has the bit value 1, so comparing the masked result with 1 tests
                    // that bit.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        if ((context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) &&
                                (!packageInfo.packageName.equalsIgnoreCase("com.evmero.applock2020")) &&
                                (!packageInfo.packageName.
                                        equalsIgnoreCase("com.evmero.applock2020.debug"))) {
                            systemApps.add(packageInfo.packageName); //System Apps
                        }
                    } else {

                        if ((context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) &&
                                (!packageInfo.packageName.equalsIgnoreCase("com.evmero.applock2020"))
                                && (!packageInfo.packageName.
                                equalsIgnoreCase("com.evmero.applock2020.debug"))) {
                            installedApps.add(packageInfo.packageName);
                        }
                    }
                }
            }

            // The package installer is always added to the system set, and its package name
            // depends on whether the API level is 23 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemApps.add("com.google.android.packageinstaller");
            } else {
                systemApps.add("com.android.packageinstaller");
            }

            // apply writes asynchronously, and the two sets are saved under separate keys for
            // later screens.
            editor.putStringSet(Constants.SYSTEMAPPS, systemApps);
            editor.apply();
            editor.putStringSet(Constants.INSTALLEDAPPS, installedApps);
            editor.apply();

        }

        /**
         * Combines both sets into one, so a package found in both appears once. It saves an empty
         * locked set, the whole union as unlocked and the union as the total, which leaves every
         * app unlocked at first.
         */
        void totalApps(Context context) {
            Set<String> total = new HashSet<>();
            total.addAll(installedApps);
            total.addAll(systemApps);

            lockedSet = new HashSet<>();
            editor.putStringSet(Constants.APPLOCKSET, lockedSet);        //Clear Apps Set
            editor.apply();
            unLockedSet = new HashSet<>();
            unLockedSet.addAll(total);                        //Assigning total value to unlock set
            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);            //Saving Un Lock value
            editor.apply();

            editor.putStringSet(Constants.TOTALAPPS, total);
            editor.apply();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent i = new Intent(SplashScreenActivity.this, TutorialScreenActivity.class);
            startActivity(i);
            finish();

        }
    }



    /**
     * Checks in order: runtime permissions first, then overlay permission, accessibility and
     * non-empty usage stats. Only when all three hold does it open the home screen; if not, it
     * opens the device settings screen. Each route finishes the splash screen.
     */
    private void loadHome() {
        if(!Utility.allPermissionGranted(this)) {
            startActivity(new Intent(this, RuntimePermissionActivity.class));
            finish();
        } else if(Settings.canDrawOverlays(SplashScreenActivity.this) && Utility.isAccessibilityEnabled(SplashScreenActivity.this)
                && !Utility.getUsageStatsList(SplashScreenActivity.this).isEmpty()) {
            Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(SplashScreenActivity.this, DeviceSettingsPermissionActivity.class));
            finish();
        }
    }

}
