/*
 * Shows the security settings screen, whose title text, icon and visible rows depend on the lock
 * type saved in preferences. switchLockType reads that type and relabels the screen on create and
 * again on every resume, so a change made on a screen opened from here shows on return. The three
 * rows open GetAppLockPasswordActivity, ChangeEmailActivity and ChangePinPatternActivity through
 * one shared click handler that picks the target by view id.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.utility.Constants;

public class SecuritySettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtChangePin, txtGetApplockPin, borderOne, borderTwo, border_three;
    private LinearLayout lytChangePin, lytGetapplockpassword, lytChangeEmail;
    private Intent intent;
    private ImageView back_button, icon;
    private LinearLayout urlSecuritySettings;
    private AnalyticsApplication application;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Holds the last lock type read by switchLockType and stays empty until the first call; being
     * static, it keeps its value after this screen closes.
     */
    public static String lockType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);//this means that preference is private and can't access by other apps
        editor = sharedPreferences.edit();

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtChangePin = findViewById(R.id.txt_changepin);
        icon = findViewById(R.id.icon);
        borderOne = findViewById(R.id.border_one);
        borderTwo = findViewById(R.id.border_two);
        border_three = findViewById(R.id.border_three);
        txtGetApplockPin = findViewById(R.id.txt_getapplockpin);
        lytGetapplockpassword = findViewById(R.id.lyt_getapplockpassword);
        lytChangePin = findViewById(R.id.lyt_changepin);
        lytChangeEmail = findViewById(R.id.lyt_changeemail);
        // All three rows share this activity's onClick, which tells them apart by view id.
        lytGetapplockpassword.setOnClickListener(this);
        lytChangeEmail.setOnClickListener(this);
        lytChangePin.setOnClickListener(this);

        // Called here so the screen is labelled before it is first drawn; onResume repeats it on
        // each return.
        switchLockType();
    }

    /**
     * Each matched branch sets all four visibility values itself, so the result does not depend on
     * an earlier call. The stored type is compared without regard to case: PIN against a constant,
     * pattern and fingerprint against string resources. A type matching none of them, such as the
     * empty default, leaves the current texts, icon and visibility unchanged.
     */
    private void switchLockType() {
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        if (lockType.equalsIgnoreCase(Constants.PIN)) {
            txtChangePin.setText(getString(R.string.Change_Pin));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.darkmode_keyboard_icon));
            txtGetApplockPin.setText(Constants.GET_APPLOCK_PIN);
            lytChangeEmail.setVisibility(View.VISIBLE);
            lytGetapplockpassword.setVisibility(View.VISIBLE);
            borderTwo.setVisibility(View.VISIBLE);
            border_three.setVisibility(View.VISIBLE);
        } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            txtChangePin.setText(getString(R.string.Change_Pattern));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.darkmode_pattern_icon_security_settings));
            txtGetApplockPin.setText(Constants.RESET_APPLOCK_PATTEREN);
            lytChangeEmail.setVisibility(View.VISIBLE);
            lytGetapplockpassword.setVisibility(View.VISIBLE);
            borderTwo.setVisibility(View.VISIBLE);
            border_three.setVisibility(View.VISIBLE);
        } else if (lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            txtChangePin.setText(Constants.CHANGE_FINGERPRINT);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.darkmode_fingerprint_icon_security_settings));
            txtGetApplockPin.setText(Constants.RESET_APPLOCK_FINGERPRINT);
            lytChangeEmail.setVisibility(View.VISIBLE);
            // For fingerprint, the password row and third border are made INVISIBLE rather than
            // GONE, so they keep their space in the layout while hidden.
            lytGetapplockpassword.setVisibility(View.INVISIBLE);
            borderTwo.setVisibility(View.VISIBLE);
            border_three.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lyt_getapplockpassword:
                intent = new Intent(this, GetAppLockPasswordActivity.class);
                // SINGLE_TOP keeps a second copy of the target screen from being stacked when it
                // is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.lyt_changeemail:
                intent = new Intent(this, ChangeEmailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.lyt_changepin:
                intent = new Intent(this, ChangePinPatternActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored lock type so labels and rows follow any change made on the screens
        // opened from here.
        switchLockType();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
