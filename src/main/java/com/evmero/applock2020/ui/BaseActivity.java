/*
 * Base screen that applies the app's night-mode setting and resets AppData's pin status when the
 * app leaves view. onCreate sets the night mode before inflating the layout, then finds the
 * toolbar. onPause and onTrimMemory both set the pin status to false: onPause when the screen is
 * off, onTrimMemory when all of the app's UI is hidden.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.utility.Constants;

public class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode is set before setContentView so the layout inflated below uses the chosen
        // mode.
        if (MyApp.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.toolbar);
        this.sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE,
                Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);

        // isInteractive exists only from API 20 (KITKAT_WATCH), so older devices fall back to
        // isScreenOn. Either way the pin status is cleared only when the screen is not
        // interactive, so a pause caused by opening another activity keeps it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ) {
            if (!powerManager.isInteractive()){
                AppData.getInstance().setPinStatus(false);
            }
        } else {
            if (!powerManager.isScreenOn()){
                AppData.getInstance().setPinStatus(false);
            }
        }

    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives once all of the app's UI is hidden, for example after Home
        // is pressed.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            AppData.getInstance().setPinStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
