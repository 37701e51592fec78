package com.evmero.applock2020.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.FingerprintHandler;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FingerPrintVerify;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.HashSet;
import java.util.Set;

/**
 * Sets the four-digit PIN: it is typed once and then again to confirm. The PIN is saved as the
 * lock type and the app that was tapped (PACKAGENAME) is locked. As the backup of a fingerprint
 * lock ("isFromBackup" = "Fingerprint_PIN") the PIN is only kept as backup and the fingerprint
 * is enrolled next, which sets the lock type.
 */
public class SetPinActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PIN_LENGTH = 4;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView txtEnterPin;
    private TextView[] pinBoxArray;
    private String userEntered = "";
    private String firstPin;
    private String packageName;
    private String isFromBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_your_pin);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString(Constants.PACKAGENAME);
            isFromBackup = bundle.getString("isFromBackup");
        }

        txtEnterPin = findViewById(R.id.txt_enterpin);
        pinBoxArray = new TextView[]{findViewById(R.id.pinBox0), findViewById(R.id.pinBox1),
                findViewById(R.id.pinBox2), findViewById(R.id.pinBox3)};
        for (TextView pinBox : pinBoxArray) {
            pinBox.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        }

        int[] buttonIds = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
                R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button,
                R.id.eight_button, R.id.nine_button, R.id.back_button, R.id.tick_button,
                R.id.back_button_arrow, R.id.pattern_imageview, R.id.fingerprint_imageview};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }

        // A backup PIN is chosen on BackupPasswordScreen, so the other lock types are hidden.
        if ("Fingerprint_PIN".equals(isFromBackup)) {
            findViewById(R.id.password_options_LinearLayout).setVisibility(View.GONE);
        }
        ImageView fingerprintImageView = findViewById(R.id.fingerprint_imageview);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            ((View) fingerprintImageView.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_arrow:
                finish();
                break;
            case R.id.back_button:
                if (userEntered.length() > 0) {
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    pinBoxArray[userEntered.length()].setText("");
                }
                break;
            case R.id.tick_button:
                submitPin();
                break;
            case R.id.pattern_imageview:
                FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pin_screen),
                        getString(R.string.set_your_pin_screen_patternlock_button));
                Intent patternIntent = new Intent(this, SetPatternActivity.class);
                patternIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                patternIntent.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                patternIntent.putExtra(Constants.PACKAGENAME, packageName);
                editor.putStringSet("Themes", null);
                editor.apply();
                startActivity(patternIntent);
                // The pattern screen takes this screen's place.
                finish();
                break;
            case R.id.fingerprint_imageview:
                FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pin_screen),
                        getString(R.string.set_your_pin_screen_fingerlock_button));
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    Intent intent = new Intent(this, BackupPasswordScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                    intent.putExtra(Constants.PACKAGENAME, packageName);
                    editor.putStringSet("Themes", null);
                    editor.apply();
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.register_fingerprint), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // One of the digit buttons.
                if (userEntered.length() < PIN_LENGTH) {
                    userEntered += ((TextView) v).getText().toString();
                    pinBoxArray[userEntered.length() - 1].setText("8");
                    if (userEntered.length() == PIN_LENGTH) {
                        submitPin();
                    }
                }
                break;
        }
    }

    /**
     * The first full PIN is kept and the boxes are emptied for the confirmation. A confirmation
     * that differs starts over from the first entry.
     */
    private void submitPin() {
        if (userEntered.length() == 0) {
            Toast.makeText(this, Constants.PINSHOULDNOTEMPTY, Toast.LENGTH_SHORT).show();
        } else if (userEntered.length() < PIN_LENGTH) {
            clearEntry();
            Toast.makeText(this, Constants.PLEASEENTERVALIDPIN, Toast.LENGTH_SHORT).show();
        } else if (firstPin == null) {
            firstPin = userEntered;
            clearEntry();
            txtEnterPin.setText(R.string.confirm_pin);
        } else if (!firstPin.equals(userEntered)) {
            firstPin = null;
            clearEntry();
            txtEnterPin.setText(R.string.createPIN);
            Toast.makeText(this, getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();
        } else {
            savePin(userEntered);
        }
    }

    private void clearEntry() {
        userEntered = "";
        for (TextView pinBox : pinBoxArray) {
            pinBox.setText("");
        }
    }

    private void savePin(String pin) {
        editor.putString(getString(R.string.passwordFinal), pin);
        editor.putStringSet("Themes", null);

        if ("Fingerprint_PIN".equals(isFromBackup)) {
            editor.apply();
            enrolFingerprint(this, packageName, isFromBackup);
            return;
        }

        editor.putString(Constants.LOCKTYPE, Constants.PIN);
        finishSetup(this, editor, packageName, R.string.set_pin_successfully);
    }

    /**
     * Keeps the PIN or pattern as the backup and enrols the fingerprint: FingerprintHandler saves
     * the fingerprint lock type, locks the app and closes the screen once the finger is recognised.
     */
    static void enrolFingerprint(Activity activity, String packageName, String backup) {
        new FingerprintHandler(activity, packageName, null, null, false).backupPassword(backup);
        activity.setContentView(R.layout.activity_fingerprint);
        new FingerPrintVerify(activity.getString(R.string.fingerprint), null).fingerPrintVerify(activity,
                (TextView) activity.findViewById(R.id.txt_complete), packageName, false, null);
    }

    /**
     * Ends a setup of the PIN or pattern (whose value and lock type are in the editor): locks the
     * app that was tapped, marks the app lists and asks for the recovery e-mail when none is
     * stored yet.
     */
    static void finishSetup(Activity activity, SharedPreferences.Editor editor, String packageName, int savedMessage) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        // This app's own package (set up from Settings) is never put into the locked set.
        if (packageName != null && !packageName.equals(activity.getString(R.string.packageName))) {
            Set<String> lockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPLOCKSET, new HashSet<String>()));
            Set<String> unLockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, new HashSet<String>()));
            lockedSet.add(packageName);
            unLockedSet.remove(packageName);
            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
        }
        boolean isChange = sharedPreferences.getBoolean(activity.getString(R.string.isChangePinActivity), false);
        editor.putBoolean(activity.getString(R.string.isChangePinActivity), false);
        editor.apply();

        // The app lists mark the tapped row once they resume (fromSetMail).
        AppData.getInstance().setPinStatus(true);
        AppData.getInstance().setFromSettings(false);
        Toast.makeText(activity, activity.getString(savedMessage), Toast.LENGTH_SHORT).show();

        // A first setup asks for the recovery e-mail when none is stored yet.
        if (!isChange && sharedPreferences.getString(activity.getString(R.string.forgot_email_done), null) == null) {
            activity.startActivity(new Intent(activity, SentMailActivity.class));
        }
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pin_screen),
                getString(R.string.set_your_pin_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pin_screen),
                getString(R.string.set_your_pin_screen_exit));
    }
}
