/*
 * Handles two preference flags: whether the tutorial screen has been seen, and whether this is the
 * first launch. After construction, sharedPreferences points to the "TUTORIALSCREEN" file, while
 * editor and isFirstTimeLaunch use the PREF_NAME file. As a result, the tutorial methods and the
 * first-launch methods read and write different files.
 */
package com.evmero.applock2020.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * First opened on PREF_NAME, then reassigned by getSharedPreference to the "TUTORIALSCREEN"
     * file.
     */
    private SharedPreferences sharedPreferences;
    private Context context;

    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "2020AppLock";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * Created before the reassignment, so it still writes to the PREF_NAME file.
     */
    SharedPreferences.Editor editor;

    public PreferenceManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Runs after editor is created, so only sharedPreferences moves to the tutorial file.
        getSharedPreference();
    }

    private void getSharedPreference() {
        sharedPreferences = context.getSharedPreferences("TUTORIALSCREEN", PRIVATE_MODE);
    }

    public void writePreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TUTORIALSCREEN", "OK");
        editor.commit();
    }

    public boolean checkPreference() {
        boolean status = false;
        // The default "null" stands for a missing key, so any stored string counts as seen;
        // writePreference stores "OK".
        if (!sharedPreferences.getString("TUTORIALSCREEN", "null").equals("null")) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public void clearPreference() {
        // Clears only the tutorial file; the first-launch flag in PREF_NAME is left as it is.
        sharedPreferences.edit().clear().commit();
    }



    public void setFirstTimeLaunch(boolean isFirstTime) {

        // Writes through the PREF_NAME editor, the same file isFirstTimeLaunch reads.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);

        editor.commit();

    }

    public boolean isFirstTimeLaunch() {

        // Reads from PREF_NAME, and returns true when the flag is absent there.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(IS_FIRST_TIME_LAUNCH, true);

    }
}
