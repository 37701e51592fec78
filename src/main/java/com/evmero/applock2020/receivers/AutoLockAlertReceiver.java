/*
 * Keeps three string sets in shared preferences in step with package broadcasts: installed apps,
 * locked apps and unlocked apps. The package name comes from the intent's data URI and is kept in
 * a static field, so a broadcast without data reuses the previous name. When a lock type is set, a
 * newly added app that is not in the unlocked set triggers a dialogue through Utility. With no
 * lock type, that app is quietly added to the unlocked set instead. A removal drops the package
 * from whichever set holds it, and each change also sets AppData's from-background flag.
 */
package com.evmero.applock2020.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.HashSet;
import java.util.Set;

public class AutoLockAlertReceiver extends BroadcastReceiver {

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;
    private String lockType = "";
    private Set<String> lockedSet, unLockedSet, installedAppsSet;
    /**
     * Static, so it outlives each receiver instance; an intent with no data leaves the last name
     * seen in place.
     */
    private static String packageName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPrefs = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();

        lockedSet = new HashSet<>();
        unLockedSet = new HashSet<>();

        lockType = sharedPrefs.getString(Constants.LOCKTYPE, "");
        // Each set ends up null when its key has never been stored, and every later use checks for
        // that.
        lockedSet = sharedPrefs.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPrefs.getStringSet(Constants.APPUNLOCKSET, null);
        installedAppsSet = sharedPrefs.getStringSet(Constants.INSTALLEDAPPS, null);
        // getStringSet returns the preferences' own instance, which must not be modified, so each
        // set is copied before any add or remove.
        if (lockedSet != null) lockedSet = new HashSet<>(lockedSet);
        if (unLockedSet != null) unLockedSet = new HashSet<>(unLockedSet);
        if (installedAppsSet != null) installedAppsSet = new HashSet<>(installedAppsSet);

        if (intent != null && intent.getData() != null) {
            // Package broadcasts carry a package: URI, so the scheme-specific part is the bare
            // name, e.g. package:com.example.app gives com.example.app.
            packageName = intent.getData().getSchemeSpecificPart();
        }
        // Runs for every action, removals included, and skips this app's own package; adding a
        // name that is already present changes nothing.
        if (installedAppsSet != null && packageName != null && !packageName.equalsIgnoreCase("com.evmero.applock2020")) {
            installedAppsSet.add(AutoLockAlertReceiver.packageName);
            editor.putStringSet(Constants.INSTALLEDAPPS, installedAppsSet);
            editor.apply();
            AppData.getInstance().setFromBackground(true);
        }

        // An empty lock type means no lock has been set up yet.
        if (!lockType.equalsIgnoreCase("")) {
            // EXTRA_REPLACING marks the add and remove halves of an update, so an update is not
            // handled as a fresh install or uninstall.
            if (intent != null && !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (packageName != null && unLockedSet != null && !unLockedSet.contains(packageName)) {
                        Utility.AppLockNeedDialogue(context, packageName);

                        AppData.getInstance().setFromBackground(true);

                    }
                }
            }
        } else {
            // Same filter as above, but without a lock the new app is recorded as unlocked instead
            // of prompting.
            if (intent != null && !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (packageName != null && unLockedSet != null && !unLockedSet.contains(packageName)) {
                        unLockedSet.add(packageName);
                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                        editor.apply();
                        AppData.getInstance().setFromBackground(true);

                    }
                }
            }
        }

        if (intent != null && !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                try {
                    // Because of the else-if, a name found in both sets is removed only from the
                    // locked one.
                    if (lockedSet != null && lockedSet.contains(packageName)) {
                        lockedSet.remove(packageName);
                    } else if (unLockedSet != null && unLockedSet.contains(packageName)) {
                        unLockedSet.remove(packageName);
                    }

                    if (installedAppsSet != null && packageName != null && installedAppsSet.contains(packageName) && !packageName.equalsIgnoreCase("com.evmero.applock2020")) {
                        // A copy: the set put above for this broadcast is now the preferences' own.
                        installedAppsSet = new HashSet<>(installedAppsSet);
                        installedAppsSet.remove(packageName);
                        editor.putStringSet(Constants.INSTALLEDAPPS, installedAppsSet);
                        editor.apply();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Both sets are written back even if neither changed; writing a null set removes
                // the key, as putStringSet with null does.
                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                editor.apply();
                AppData.getInstance().setFromBackground(true);
            }
        }
    }
}
