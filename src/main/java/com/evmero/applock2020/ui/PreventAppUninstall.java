/*
 * Shows a screen whose OK button closes it, and logs an analytics event each time the screen
 * resumes and when OK is tapped.
 */
package com.evmero.applock2020.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

public class PreventAppUninstall extends AppCompatActivity {

    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_uninstallapps_apps);
        Log.e("prevent", "onCreate: ");
        okBtn = findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish only schedules the close, so the activity is still usable as the context
                // for this event.
                FirebaseAnalyticsInstance.sendEvent(PreventAppUninstall.this, getString(R.string.prevent_uninstall_screen), getString(R.string.ok_button_clicked));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(PreventAppUninstall.this, getString(R.string.prevent_uninstall_screen), getString(R.string.prevent_uninstall_screen_entered));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
