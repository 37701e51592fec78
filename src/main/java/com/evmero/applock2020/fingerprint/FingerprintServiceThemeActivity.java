package com.evmero.applock2020.fingerprint;

import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.evmero.applock2020.R;
import com.evmero.applock2020.patternlock.PatternServiceThemeActivity;
import com.evmero.applock2020.pinlock.PinServiceThemeActivity;

/**
 * Themed fingerprint lock screen that LockService starts over other locked apps when a "Themes"
 * value is stored. The stored theme "0".."9" picks service_fingerpad_pintheme1..10, which is
 * inflated into this screen; otherwise it works like FingerprintServiceActivity, handing over to
 * the themed PIN or pattern lock screen for the backup.
 */
public class FingerprintServiceThemeActivity extends FingerprintServiceActivity {

    @Override
    protected void setLockLayout(SharedPreferences sharedPreferences) {
        setContentView(R.layout.activity_fingerprint_service_theme);
        FrameLayout parentLyt = findViewById(R.id.fingerprint_serive_parent_lyt);
        getLayoutInflater().inflate(FingerPrintServicePinTheme.padLayoutOf(sharedPreferences.getStringSet("Themes", null)), parentLyt, true);
    }

    @Override
    protected Class<?> pinLockScreen() {
        return PinServiceThemeActivity.class;
    }

    @Override
    protected Class<?> patternLockScreen() {
        return PatternServiceThemeActivity.class;
    }
}
