/*
 * Writes the first-launch flag to its own preference file.
 */
package com.evmero.applock2020.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private SharedPreferences.Editor editor;

    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {

        // Keeps only an editor, so this class can write the flag but never read it back.
        editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {

        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);

        // commit writes synchronously before returning.
        editor.commit();

    }

}
