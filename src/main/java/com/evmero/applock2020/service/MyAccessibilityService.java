/*
 * Reacts to every accessibility event by reloading preferences and then running checks in a fixed
 * order. First, if the event text reads "CLEAR STORAGE" for an existing user, it creates user.txt
 * in external storage. Next, if the installed version is newer than the stored one, it restarts
 * LockService and reopens the splash screen. Then, if the package installer is in the locked set
 * and "Uninstall" appears, it opens PreventAppUninstall. Finally, it makes sure LockService is
 * running. Any exception is printed and swallowed, so one bad event does not stop the service.
 */
package com.evmero.applock2020.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evmero.applock2020.ui.PreventAppUninstall;
import com.evmero.applock2020.ui.SplashScreenActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MyAccessibilityService extends AccessibilityService {

    private Set<String> lockedSet = new HashSet<>();
    private PackageManager packageManager;
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Boolean isExistingUser;

    private static View mRecentAppsView ;
    public static boolean isSettings=true;
    public static boolean check;
    public static boolean isBackSpace;
    AccessibilityNodeInfo accessibilityNodeInfo;

    @Override   
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try{
            // A null event throws NullPointerException here, and the outer catch absorbs it.
            List<CharSequence> text = Objects.requireNonNull(event).getText();

            // Preferences are re-read on each event, so values written by other components take
            // effect without restarting the service.
            sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
            editor = sharedPreferences.edit();

            context = this;

            isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);

            for (CharSequence itr : text) {
                // The match is exact and case-sensitive and uses the element's own equals. It
                // therefore holds when the element is a String with exactly this text.
                if (itr.equals("CLEAR STORAGE") && isExistingUser) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/user.txt");
                    try {
                        // createNewFile returns false without error if the file already exists. An
                        // IOException is only printed.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int currentversion = Utility.geCurrentAppVersion("com.evmero.applock2020", this);
            int storedversion = sharedPreferences.getInt(Constants.APPLOCK_SECURE_VERSION, 0);
            // A stored value of 0 means no version has been saved, and this block writes nothing
            // in that case. Example: with stored 12 and current 13, it restarts the service,
            // stores 13 and opens the splash screen. On the next event 13 > 13 is false, so the
            // splash screen opens once per upgrade.
            if (storedversion != 0) {
                if (currentversion>storedversion) {
                    if (!Utility.isAppLockServiceRunning(LockService.class, this)) {
                        // From API 26 a background start needs startForegroundService, and older
                        // releases use startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(this, LockService.class));
                        } else {
                            startService(new Intent(this, LockService.class));
                        }
                    }
                    editor.putInt(Constants.APPLOCK_SECURE_VERSION, currentversion);
                    editor.apply();
                    Intent intent = new Intent(this, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            // getStringSet returns null when the key is absent, which the guard below handles. The
            // set is only read here.
            lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
            packageManager = context.getPackageManager();

            if (lockedSet != null && lockedSet.size() > 0) {
                // The uninstall guard applies only when the package installer's package name is
                // among the locked apps.
                if (lockedSet.contains("com.google.android.packageinstaller")) {
                    for (CharSequence itr : text) {
                        // Each matching text element launches the activity, so repeated
                        // "Uninstall" text starts it more than once.
                        if (itr.equals("Uninstall")) {
                            Intent intent = new Intent(this, PreventAppUninstall.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
            // Runs on every event, independent of the version check, so LockService is restarted
            // whenever it has stopped. The inner catch keeps a start failure from being reported
            // through the outer handler.
            try {
                if (!Utility.isAppLockServiceRunning(LockService.class, this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, LockService.class));
                    } else {
                        startService(new Intent(this, LockService.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected()
    {
        super.onServiceConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
