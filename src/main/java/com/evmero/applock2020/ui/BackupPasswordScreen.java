/*
 * Lets the user choose between a pattern and a PIN and opens SetPatternActivity or SetPinActivity
 * for that choice. The package name passed in by the caller is read once in onCreate and forwarded
 * to the chosen screen. Before either launch, the stored Themes set is cleared from the app
 * preferences.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

public class BackupPasswordScreen extends BaseActivity implements View.OnClickListener {

    private LinearLayout evmero_url_settings;
    private RelativeLayout lyt_password_pattern, lyt_password_pin;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String packageName;
    private ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_password_screen);
        // The preferences and a single editor are kept for the activity's life; each click writes
        // through this same editor and applies asynchronously.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupPasswordScreen.this.finish();
            }
        });
        lyt_password_pattern = (RelativeLayout) findViewById(R.id.lyt_password_pattern);
        lyt_password_pin = (RelativeLayout) findViewById(R.id.lyt_password_pin);

        lyt_password_pin.setOnClickListener(this);
        lyt_password_pattern.setOnClickListener(this);

        // When the intent has no extras, packageName stays null and null is forwarded to the setup
        // screen.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            packageName = bundle.getString(Constants.PACKAGENAME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches build the same kind of intent. It carries an isFromBackup tag naming
            // Fingerprint with the choice, CLEAR_TOP so an existing instance of the target is
            // brought forward with the activities above it closed, the forwarded package name, and
            // ISFROMCHANGEEMAIL set to false.
            case R.id.lyt_password_pattern:
                Intent intent_pattern = new Intent(this, SetPatternActivity.class);
                intent_pattern.putExtra("isFromBackup", "Fingerprint_Pattern");
                intent_pattern.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_pattern.putExtra(Constants.PACKAGENAME, packageName);
                intent_pattern.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                // Putting a null set removes the Themes key, and apply runs before startActivity
                // so the removal is already in memory when the setup screen starts.
                editor.putStringSet("Themes", null);
                editor.apply();
                startActivity(intent_pattern);
                break;
            case R.id.lyt_password_pin:
                Intent intent_pin = new Intent(this, SetPinActivity.class);
                intent_pin.putExtra("isFromBackup", "Fingerprint_PIN");
                intent_pin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_pin.putExtra(Constants.PACKAGENAME, packageName);
                intent_pin.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                editor.putStringSet("Themes", null);
                editor.apply();
                startActivity(intent_pin);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
