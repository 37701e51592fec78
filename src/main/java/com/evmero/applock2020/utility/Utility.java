package com.evmero.applock2020.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsmodel.AppsInfoModel;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.service.MyAccessibilityService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Utility {

    // Subscription flag; only a purchase may store true here, nothing in the app does
    private static final String SUBSCRIBED = "isSubscribed";

    // The progress dialog shown by showProgressDialog and closed by DismissDialog
    private static ProgressDialog dialog;

    // The face-unlock receiver of the lock overlay rendered last
    private static BroadcastReceiver faceUnlockReceiver;

    public static Comparator<SelectedItems> appNameAscComparator = new Comparator<SelectedItems>() {
        @Override
        public int compare(SelectedItems first, SelectedItems second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    };

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Registers a lock overlay's receiver for FaceLockActivity's "custom-event-name" broadcast in
     * place of the one registered before it, so only the overlay rendered last gets it.
     */
    public static void registerFaceUnlockReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (faceUnlockReceiver != null) {
            manager.unregisterReceiver(faceUnlockReceiver);
        }
        manager.registerReceiver(receiver, new IntentFilter("custom-event-name"));
        faceUnlockReceiver = receiver;
    }

    public static boolean getSubscribeValueFromPref(Context context) {
        return getSharedPreferences(context).getBoolean(SUBSCRIBED, false);
    }

    /**
     * The runtime permissions RuntimePermissionActivity asks for (BLUETOOTH_CONNECT from S on).
     */
    public static boolean allPermissionGranted(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isComponentEnabled(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, MyAccessibilityService.class).getClassName());
    }

    public static boolean isNotificationServiceEnabled(Context context) {
        return isComponentEnabled(context, "enabled_notification_listeners", null);
    }

    // True when the ':'-separated component list of the setting holds one of this package's
    // components (the given class, or any class when className is null).
    private static boolean isComponentEnabled(Context context, String setting, String className) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), setting);
        if (enabled == null) {
            return false;
        }
        for (String flattened : enabled.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(flattened);
            if (component != null && component.getPackageName().equals(context.getPackageName())
                    && (className == null || component.getClassName().equals(className))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Usage stats of the last day. The list is empty while usage access is not granted.
     */
    public static List<UsageStats> getUsageStatsList(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        long startTime = endTime - TimeUnit.DAYS.toMillis(1);
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    /**
     * The IMEI where the platform still hands it out (below Q, with READ_PHONE_STATE), otherwise
     * the ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiNo(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getToday(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static OkHttpClient getOkHttpClientClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();
    }

    // Package name -> app label of every package in TOTALAPPS
    public static Map<String, String> getTotalAppNameMap(Context context) {
        return getAppNameMap(context, Constants.TOTALAPPS);
    }

    // Package name -> app label of every package in APPLOCKSET
    public static Map<String, String> getLockedAppNameMap(Context context) {
        return getAppNameMap(context, Constants.APPLOCKSET);
    }

    // Packages that are no longer installed get no entry.
    private static Map<String, String> getAppNameMap(Context context, String setKey) {
        PackageManager packageManager = context.getPackageManager();
        Map<String, String> nameMap = new HashMap<>();
        for (String packageName : getSharedPreferences(context).getStringSet(setKey, new HashSet<String>())) {
            try {
                nameMap.put(packageName, packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return nameMap;
    }

    /**
     * One entry per package that has a launcher activity.
     */
    public static ArrayList<AppsInfoModel> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppsInfoModel> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!seen.add(packageName)) {
                continue;
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                AppsInfoModel app = new AppsInfoModel();
                app.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                app.setPackageName(packageName);
                app.setVersionName(packageInfo.versionName);
                app.setVersionCode(packageInfo.versionCode);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

    public static boolean isAppLockServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // versionCode of the installed package, 0 when it is not installed
    public static int geCurrentAppVersion(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Masks the mail id, keeping the first two characters of the name and the domain, e.g.
     * "ab****@gmail.com". No mail id gives an empty hint.
     */
    public static String hintRegisteredMailId(String mailId) {
        if (mailId == null) {
            return "";
        }
        int at = mailId.indexOf('@') < 0 ? mailId.length() : mailId.indexOf('@');
        int keep = Math.max(0, Math.min(2, at - 1));
        StringBuilder hint = new StringBuilder(mailId.substring(0, keep));
        for (int i = keep; i < at; i++) {
            hint.append('*');
        }
        return hint.append(mailId.substring(at)).toString();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void clearPushNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void setFingerPrintSettings(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    public static void recommendUs(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(Constants.textplain);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.PLAYSTORE_LINK);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via)));
    }

    public static void showAlertDialog(AppCompatActivity activity, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Callers may pass the application context; the dialog is then shown as an overlay window.
     */
    public static void showAlertDialogNetworkConnection(Context context, String message, String buttonText, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, null)
                .create();
        show(context, alertDialog);
    }

    public static void showProgressDialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void DismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Asks whether a newly installed app should be locked. Yes moves it into APPLOCKSET, No into
     * APPUNLOCKSET. Called from a receiver and from LockService, so it is an overlay window.
     */
    public static void AppLockNeedDialogue(final Context context, final String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String label = packageName;
        try {
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(label)
                .setMessage(R.string.do_you_want_to_lock_this_app)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        moveApp(context, packageName, Constants.APPLOCKSET, Constants.APPUNLOCKSET);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        moveApp(context, packageName, Constants.APPUNLOCKSET, Constants.APPLOCKSET);
                    }
                })
                .create();
        show(context, alertDialog);
    }

    // Adds the package to one stored set and removes it from the other, writing copies
    private static void moveApp(Context context, String packageName, String toKey, String fromKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Set<String> toSet = new HashSet<>(sharedPreferences.getStringSet(toKey, new HashSet<String>()));
        Set<String> fromSet = new HashSet<>(sharedPreferences.getStringSet(fromKey, new HashSet<String>()));
        toSet.add(packageName);
        fromSet.remove(packageName);
        sharedPreferences.edit().putStringSet(toKey, toSet).putStringSet(fromKey, fromSet).apply();
    }

    // Outside an activity a dialog needs an overlay window (TYPE_PHONE before O)
    private static void show(Context context, AlertDialog alertDialog) {
        if (!(context instanceof Activity)) {
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        alertDialog.show();
    }

    /**
     * Shows a '*' for every character of a password field.
     */
    public static class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private static class PasswordCharSequence implements CharSequence {
            private final CharSequence source;

            PasswordCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return new PasswordCharSequence(source.subSequence(start, end));
            }

            @Override
            public String toString() {
                return new String(new char[length()]).replace('\0', '*');
            }
        }
    }

    /**
     * The address to call for one of the app's server URLs. When the system property
     * applock.server is set (e.g. http://127.0.0.1:8089), it replaces the URL's scheme, host and
     * port and the path is kept; otherwise the URL is returned as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("applock.server");
        if (server == null) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
