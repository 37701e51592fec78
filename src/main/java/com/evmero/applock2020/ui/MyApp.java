/*
 * Keeps the night-mode flag for the whole process: it is loaded from the default shared
 * preferences when the application starts and written back whenever it changes. Other code reaches
 * it through the static instance, which onCreate points at the running application.
 */
package com.evmero.applock2020.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyApp extends Application {

    private static MyApp singleton;

    public static final String NIGHT_MODE = "NIGHT_MODE";

    private boolean isNightModeEnabled = false;

    public static MyApp getInstance(){
        if (singleton==null){
            singleton = new MyApp();
        }
        return  singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;

        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false when the preference has never been saved.
        isNightModeEnabled =  sharedPreferences.getBoolean(NIGHT_MODE, false);

    }

    public boolean isNightModeEnabled() {
        // Returns the in-memory copy, so a change is seen at once, before it is saved.
        return isNightModeEnabled;
    }

    /**
     * Updates memory first, then saves the value asynchronously with apply.
     */
    public void setIsNightModeEnabled(boolean isNightModeEnabled) {
        this.isNightModeEnabled = isNightModeEnabled;

        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NIGHT_MODE, isNightModeEnabled);
        editor.apply();

    }
}
