package com.evmero.applock2020.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.FingerPrintServiceListener;
import com.evmero.applock2020.listener.FingerprintHandler;
import com.evmero.applock2020.patternlock.PatternServiceActivity;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

/**
 * Fingerprint lock screen that LockService starts over other locked apps. A recognised finger
 * sets ISPINCONFIRM and closes the screen; the backup button hands over to the PIN or pattern
 * lock screen chosen by BACKUP_PASSWORD.
 */
public class FingerprintServiceActivity extends AppCompatActivity implements FingerPrintServiceListener, View.OnClickListener {

    private TextView fingerprintTxt;
    private String packageName, previousPackage;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setLockLayout(sharedPreferences);
        initUI();
    }

    /**
     * The plain pad; FingerprintServiceThemeActivity puts the stored theme's pad in instead.
     */
    protected void setLockLayout(SharedPreferences sharedPreferences) {
        setContentView(R.layout.activity_fingerprint_service);
    }

    /**
     * The backup lock screens; FingerprintServiceThemeActivity hands over to the themed ones.
     */
    protected Class<?> pinLockScreen() {
        return PinServiceActivity.class;
    }

    protected Class<?> patternLockScreen() {
        return PatternServiceActivity.class;
    }

    private void initUI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString(Constants.PACKAGENAMELOGO);
            previousPackage = extras.getString(Constants.PREVIOUSPACKAGENAME);
        }
        fingerprintTxt = findViewById(R.id.fingerprint_txt);
        FingerPrintService.showPad(findViewById(android.R.id.content), packageName, sharedPreferences, this);
    }

    /**
     * Listening starts on every resume: the system cancels it while the screen is in the
     * background, and the handler ignores that cancel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        new FingerprintHandler(this, packageName, "fromService", this, false).startAuth(fingerprintManager, null);
    }

    @Override
    public void success(boolean isSuccess, String s) {
        if (isSuccess) {
            editor.putBoolean("ISPINCONFIRM", true);
            editor.commit();
            finish();
        } else {
            fingerprintTxt.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fingerpad_icon_pin:
                openBackupLock(pinLockScreen());
                break;
            case R.id.fingerpad_icon_pattern:
                openBackupLock(patternLockScreen());
                break;
        }
    }

    private void openBackupLock(Class<?> lockScreen) {
        Intent intent = new Intent(this, lockScreen);
        intent.putExtra(Constants.PACKAGENAMELOGO, packageName);
        intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        finish();
    }

    /**
     * Back leaves for the home screen instead of returning to the locked app.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
