/*
 * Shows the settings screen and sends each tapped row to a feature screen, a dialog or a
 * permission request. Most features open only after a lock type has been saved under
 * Constants.LOCKTYPE; otherwise a static dialog offers to start SetPinActivity. Wallpaper choices
 * pass from a storage permission request to a chooser dialog, then through CropActivity and on to
 * CropImageActivity, and onActivityResult tells these flows apart by request code. The face unlock
 * switch, its alert dialog and onResume share one SharedPreferences editor, and each of them turns
 * the FaceUnlock flag off when BiometricManager reports that biometrics are not usable. The dark
 * mode switch restarts the activity so the new mode takes effect.
 */
package com.evmero.applock2020.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.PreferenceManager;
import com.evmero.applock2020.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Registers itself as the click listener for most rows, arrows and chooser buttons, so onClick
 * dispatches on view id. Each row and its matching arrow usually run the same steps.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the wallpaper gallery pick, compared in onActivityResult. Permission
     * request code 1 comes back through onRequestPermissionsResult instead, so the two uses of 1
     * do not meet.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * Request code for the personalize home screen gallery pick. It is handled in onActivityResult
     * along with the personalize crop results 1002 and 1003.
     */
    private static int PERSONALIZE_RESULT_LOAD_IMG = 1001;
    /**
     * Used only as the extra key under which onActivityResult reads the cropped image Uri. If the
     * returned intent has nothing under this key, getParcelableExtra yields null, the toString
     * call after it throws, and that method's catch swallows the exception.
     */
    private static final String EXTRA_URI = "https://pp.vk.me/c637119/v637119751/248d1/6dd4IPXWwzI.jpg";
    /**
     * Set when their dialogs are built. onClick only reaches their branches through clicks inside
     * those dialogs, so they are assigned by then.
     */
    private RadioButton galleryRbt, defaultRbt,personalize_galleryRbt, personalize_defaultRbt;
    private String defaultWallpaperImgPath;
    private String wallpaperImgPath;
    /**
     * Holds the wallpaper chooser only. showAlertDialog replaces it on each call, and dialogClose
     * dismisses only this dialog.
     */
    private Dialog dialog;
    private Dialog rateUsDialog;
    private Intent intent;
    /**
     * Read again from preferences before each gated action. An empty value means no lock has been
     * set up yet.
     */
    private String lockType;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String model = Build.MODEL;
    private SwitchCompat faceUnlockSwitch;
    private AnalyticsApplication application;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private ImageView back_button,ic_premium_timebasedlock,ic_premium_deviceProtection,ic_premium_setWallpaper,ic_premium_themes,ic_premium_locationlock,ic_premium_personalize_homescreen,iv_applockPro;
    /**
     * Read in onCreate and again in onResume, so a change made on another screen takes effect when
     * the user comes back.
     */
    private Boolean isExistingUser;
    private TextView darkmodeLine;
    private RelativeLayout lyt_applockPro, lyt_faceUnlock;
    private FingerprintManager fingerprintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The editor is kept for the whole activity, and every write calls apply(), which
        // commits asynchronously.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);

        back_button = findViewById(R.id.back_button);
        // Starts HomeActivity without calling finish(), unlike onBackPressed, whose super call
        // finishes this activity first.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
            }
        });

        // Rows use a mix of RelativeLayout and LinearLayout. Each local type must match the view
        // in the layout XML, or the generic findViewById cast fails with a ClassCastException.
        RelativeLayout lyt_security_settings = findViewById(R.id.lyt_security_settings);
        LinearLayout lyt_tutorials = findViewById(R.id.lyt_tutorials);
        LinearLayout ryt_autounlock = findViewById(R.id.ryt_autounlock);
        RelativeLayout lyt_block_notification = findViewById(R.id.lyt_block_notification);
        LinearLayout ryt_device_protection = findViewById(R.id.ryt_device_protection);
        LinearLayout lyt_rateus = findViewById(R.id.lyt_rateus);
        LinearLayout lyt_recommendus = findViewById(R.id.lyt_recommendus);
        LinearLayout lyt_aboutus = findViewById(R.id.lyt_aboutus);
        RelativeLayout lyt_intruder_selfie = findViewById(R.id.lyt_intruder_selfie);
        LinearLayout ryt_set_wallpaper = findViewById(R.id.ryt_set_wallpaper);
        RelativeLayout lyt_fake_cover = findViewById(R.id.lyt_fake_cover);
        LinearLayout ryt_themes = findViewById(R.id.ryt_themes);
        LinearLayout ryt_locationUnlock = findViewById(R.id.ryt_locationUnlock);
        lyt_applockPro = findViewById(R.id.lyt_applockPro);
        SwitchCompat darkmodeSwitch = findViewById(R.id.darkmodeSwitch);
        lyt_faceUnlock = findViewById(R.id.lyt_faceUnlock);
        darkmodeLine = findViewById(R.id.darkmodeLine);
        LinearLayout lyt_personalized_home_settings = findViewById(R.id.lyt_personalized_home_settings);
        // Premium badge icons. onResume hides all of them and gives them the green drawable for
        // subscribers.
        ic_premium_timebasedlock = findViewById(R.id.iv_premium);
        ic_premium_deviceProtection = findViewById(R.id.iv_premium_deviceProtection);
        ic_premium_setWallpaper = findViewById(R.id.iv_premium_setWallpaper);
        ic_premium_themes = findViewById(R.id.iv_premium_themes);
        ic_premium_locationlock = findViewById(R.id.iv_premium_locationLock);
        ic_premium_personalize_homescreen = findViewById(R.id.iv_premium_personalizedHome);
        iv_applockPro = findViewById(R.id.iv_applockPro);
        ic_premium_personalize_homescreen.setOnClickListener(this);
        ic_premium_timebasedlock.setOnClickListener(this);
        ic_premium_deviceProtection.setOnClickListener(this);
        ic_premium_setWallpaper.setOnClickListener(this);
        ic_premium_themes.setOnClickListener(this);
        ic_premium_locationlock.setOnClickListener(this);

        // Each arrow repeats its row's action. arrow1 to arrow9 open, in order: security settings,
        // time based lock, block notifications, device protection, intruder selfie, wallpaper,
        // fake cover, themes and location unlock. arrow_homesettings repeats the personalize home
        // row.
        ImageView arrow_homesettings = findViewById(R.id.arrow_homesettings);
        ImageView arrow1 = findViewById(R.id.arrow1);
        ImageView arrow2 = findViewById(R.id.arrow2);
        ImageView arrow3 = findViewById(R.id.arrow3);
        ImageView arrow4 = findViewById(R.id.arrow4);
        ImageView arrow5 = findViewById(R.id.arrow5);
        ImageView arrow6 = findViewById(R.id.arrow6);
        ImageView arrow7 = findViewById(R.id.arrow7);
        ImageView arrow8 = findViewById(R.id.arrow8);
        ImageView arrow9 = findViewById(R.id.arrow9);

        arrow_homesettings.setOnClickListener(this);
        arrow1.setOnClickListener(this);
        arrow2.setOnClickListener(this);
        arrow3.setOnClickListener(this);
        arrow4.setOnClickListener(this);
        arrow5.setOnClickListener(this);
        arrow6.setOnClickListener(this);
        arrow7.setOnClickListener(this);
        arrow8.setOnClickListener(this);
        arrow9.setOnClickListener(this);

        faceUnlockSwitch = findViewById(R.id.faceUnlockSwitch);

        lyt_personalized_home_settings.setOnClickListener(this);
        lyt_applockPro.setOnClickListener(this);
        ryt_locationUnlock.setOnClickListener(this);
        ryt_themes.setOnClickListener(this);
        lyt_security_settings.setOnClickListener(this);
        ryt_autounlock.setOnClickListener(this);
        lyt_block_notification.setOnClickListener(this);
        ryt_device_protection.setOnClickListener(this);
        lyt_rateus.setOnClickListener(this);
        lyt_recommendus.setOnClickListener(this);
        lyt_aboutus.setOnClickListener(this);
        lyt_tutorials.setOnClickListener(this);
        lyt_intruder_selfie.setOnClickListener(this);
        ryt_set_wallpaper.setOnClickListener(this);
        lyt_fake_cover.setOnClickListener(this);

        // The switch is set before its listener is attached, so restoring the state does not
        // trigger the restart below.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Only MODE_NIGHT_YES checks the switch. Follow-system or unset modes leave it off
            // even when the system theme is dark.
            darkmodeSwitch.setChecked(true);
        }
        // Both branches pass the new state to MyApp, then finish and restart this activity from
        // its own intent with no animation, so the screen is rebuilt in the chosen mode. The
        // analytics calls after that still run, because finish() and startActivity() only schedule
        // the change and return.
        darkmodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    MyApp.getInstance().setIsNightModeEnabled(true);
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);

                    // Only enabling sends the timestamped custom event. Disabling sends just the
                    // screen event.
                    FirebaseAnalyticsInstance.sendCustomEvent(SettingsActivity.this, "DARK_THEME_ENABLED", getString(R.string.darkmodeEnabled), Utility.getToday("dd/M/yyyy hh:mm:ss a"));
                    FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.darkmodeEnabled));
                } else {
                    MyApp.getInstance().setIsNightModeEnabled(false);
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);

                    FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.darkmodeDisabled));
                }

            }
        });

        // The saved flag is restored before the listener below is attached, so restoring it does
        // not re-run the biometric checks.
        if (sharedPreferences.getBoolean("FaceUnlock", false)){
            faceUnlockSwitch.setChecked(true);
        }
        faceUnlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Face unlock needs an app lock. With no saved lock type, the else branch turns
                // the switch off, stores false and offers the setup dialog.
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {

                        // Turning the switch on checks biometrics first. The flag is not stored as
                        // true here; only the OK button in faceUnlockAlert does that.
                        if (isChecked) {
                            BiometricManager biometricManager = BiometricManager.from(SettingsActivity.this);
                            // Any canAuthenticate result not listed here leaves the switch and the
                            // flag as they are. Calling setChecked(false) from inside this
                            // listener does not run the listener again.
                            switch (biometricManager.canAuthenticate()) {
                                case BiometricManager.BIOMETRIC_SUCCESS:
                                    break;
                                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                    faceUnlockSwitch.setChecked(false);
                                    // The flag is cleared together with the switch, so the stored
                                    // value matches what the user sees.
                                    editor.putBoolean("FaceUnlock", false);
                                    editor.apply();
                                    Toast.makeText(SettingsActivity.this,
                                            "Biometric features are currently unavailable.",Toast.LENGTH_SHORT).show();
                                    break;
                                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                                    faceUnlockSwitch.setChecked(false);
                                    editor.putBoolean("FaceUnlock", false);
                                    editor.apply();
                                    Toast.makeText(SettingsActivity.this,
                                            "Please register your fingerprint in settings.",Toast.LENGTH_SHORT).show();
                                    break;
                                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                                    faceUnlockSwitch.setChecked(false);
                                    editor.putBoolean("FaceUnlock", false);
                                    editor.apply();
                                    Toast.makeText(SettingsActivity.this,
                                            "No biometric features available on this device.",Toast.LENGTH_SHORT).show();
                                    break;
                            }

                            // The switch is still on only after BIOMETRIC_SUCCESS or an unlisted
                            // result code. In that case the alert asks the user to confirm, test,
                            // or open settings.
                            if (faceUnlockSwitch.isChecked()) {
                                faceUnlockAlert();
                            }

                        } else {
                            // Turning the switch off only stores false, since isChecked is false
                            // on this path.
                            editor.putBoolean("FaceUnlock", isChecked);
                            editor.apply();
                        }

                    } else {
                        faceUnlockSwitch.setChecked(false);
                        editor.putBoolean("FaceUnlock", false);
                        editor.apply();
                        // The static helper gets this activity as its context, so its OK button
                        // starts SetPinActivity from here.
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Security Settings");
                    }
                }

            }
        });

        // Logs the stored flag at error level each time the activity is created.
        Log.e("facelock","~~ "+sharedPreferences.getBoolean("FaceUnlock", false));


        // The main executor delivers the prompt callbacks on the UI thread, so the toasts below
        // can be shown directly.
        executor = ContextCompat.getMainExecutor(this);
        // Built once per activity instance and used only by the Test button in faceUnlockAlert.
        // Its callbacks only show toasts and never touch the FaceUnlock flag or the switch.
        biometricPrompt = new BiometricPrompt(SettingsActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // BiometricPrompt also reports a tap on the Cancel button through this callback,
                // so the toast then shows the system's text for that case.
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(getApplicationContext(),
                        errString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(getApplicationContext(),
                        "Authentication succeeded!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each rejected attempt while the prompt stays open. It is not the
                // final outcome, so the user can try again.
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(), "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // BiometricPrompt needs a negative button text unless device credentials are allowed, and
        // build() throws without one.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("2020AppLock")
                .setSubtitle("Biometric Authentication")
                .setNegativeButtonText("Cancel")
                .build();

    }

    /**
     * Shows a modal choice after face unlock is switched on. Back and outside taps cannot dismiss
     * it, and each of its three buttons writes the FaceUnlock flag before closing.
     */
    public void faceUnlockAlert(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.facelock_alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView okBtn = dialog.findViewById(R.id.faceUnlock_ok);
        TextView test = dialog.findViewById(R.id.faceUnlock_Test);
        TextView settings = dialog.findViewById(R.id.faceUnlock_settings);

        // Testing turns face unlock off before prompting. Even after a successful test, it stays
        // off until the user switches it on again and taps OK.
        test.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This call comes from outside the switch listener, so the listener runs with
                // isChecked false and, since a lock exists, also stores false.
                faceUnlockSwitch.setChecked(false);
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                BiometricManager biometricManager = BiometricManager.from(SettingsActivity.this);
                // Prompts only when biometrics are ready. The other listed codes show a toast, and
                // any other code only closes the dialog.
                switch (biometricManager.canAuthenticate()) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        biometricPrompt.authenticate(promptInfo);
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        Toast.makeText(SettingsActivity.this,
                                "Biometric features are currently unavailable.",Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        Toast.makeText(SettingsActivity.this,
                                "Please register your fingerprint in settings.",Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        Toast.makeText(SettingsActivity.this,
                                "No biometric features available on this device.",Toast.LENGTH_SHORT).show();
                        break;
                }
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The only place that stores true for FaceUnlock.
                editor.putBoolean("FaceUnlock", true);
                editor.apply();
                dialog.dismiss();
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                faceUnlockSwitch.setChecked(false);
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                // Opens the system security settings so the user can enrol biometrics. The switch
                // stays off, and onResume checks availability again on return.
                Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Dispatches every click this listener receives by view id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ryt_locationUnlock:
                // Gated rows all follow one pattern: read the lock type again, open the feature
                // when it is non-empty, and otherwise show the setup dialog titled for that
                // feature.
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, LocationBasedUnlockActivity.class);
                        // SINGLE_TOP reuses the target when it is already at the top of the task,
                        // instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),getResources().getString(R.string.location_based_lock_unlock));
                    }
                }
                break;

            case R.id.ryt_themes:
                // The themes event fires before the lock check, so taps without a lock are counted
                // too. The arrow for themes sends no event at all.
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.themesClicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, ThemesActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Themes");
                    }
                }
                break;

            case R.id.lyt_security_settings:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        // Here the event fires only when a lock exists, unlike the themes row.
                        FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.security_settings_clicked));
                        intent = new Intent(SettingsActivity.this, SecuritySettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Security Settings");
                    }
                }
                break;
            // Personalize home screen has no lock check. It asks for both storage permissions with
            // code 3, and the dialog opens from onRequestPermissionsResult.
            case R.id.lyt_personalized_home_settings:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.personalize_home_clicked));
                ActivityCompat.requestPermissions(
                        SettingsActivity.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, }, 3);
                break;
            // The arrow repeats the row's permission request but skips its analytics event.
            case R.id.arrow_homesettings:
                ActivityCompat.requestPermissions(
                        SettingsActivity.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, }, 3);
                break;
            case R.id.ryt_autounlock:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, TimeBasedLockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.time_based_unlock_and_lock));
                    }
                }

                break;
            case R.id.ryt_device_protection:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, DeviceProtectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.device_protection));
                    }
                }
                break;

            case R.id.lyt_rateus:
                // rateUs only shows its dialog and returns, so the analytics event below is sent
                // whatever the user picks.
                rateUs();

                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.rate_us_clicked));

                break;

            case R.id.lyt_recommendus:
                // Sends a timestamped custom event and the screen event before handing off to
                // Utility.recommendUs.
                FirebaseAnalyticsInstance.sendCustomEvent(SettingsActivity.this, "RECOMMEND_US", getString(R.string.recommend_us_clicked), Utility.getToday("dd/M/yyyy hh:mm:ss a"));

                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.recommend_us_clicked));

                Utility.recommendUs(SettingsActivity.this);

                break;

            case R.id.lyt_aboutus:

                FirebaseAnalyticsInstance.sendCustomEvent(SettingsActivity.this, "ABOUT_US_CLICKED", getString(R.string.about_us_clicked), Utility.getToday("dd/M/yyyy hh:mm:ss a"));

                // About Us opens without a lock check.
                Intent aboutIntent = new Intent(SettingsActivity.this, AboutUs.class);
                aboutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(aboutIntent);
                break;

            case R.id.lyt_tutorials:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.tutorials_clicked));

                // Calls clearPreference on a new PreferenceManager before opening the tutorial,
                // and passes isFrom as Settings in the intent.
                PreferenceManager preferenceManager = new PreferenceManager(SettingsActivity.this);
                preferenceManager.clearPreference();
                Intent originIntent = new Intent(getApplicationContext(), TutorialScreenActivity.class);
                originIntent.putExtra("isFrom", "Settings");
                startActivity(originIntent);
                break;

            case R.id.lyt_block_notification:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.managing_block_notification_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, BlockNotificationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.managing_block_notifications));
                    }
                }
                break;

            case R.id.lyt_intruder_selfie:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.intruder_selfie_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        // Intruder selfie is not opened here. It opens from
                        // onRequestPermissionsResult under code 2.
                        ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.intruder_selfie));
                    }
                }
                break;

            case R.id.lyt_fake_cover:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.coverScreen_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(this, CoverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Fake Cover");
                    }
                }
                break;

            case R.id.arrow1:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.security_settings_clicked));
                        intent = new Intent(SettingsActivity.this, SecuritySettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Security Settings");
                    }
                }
                break;

            case R.id.arrow2:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.time_based_unlock_lock_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, TimeBasedLockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.time_based_unlock_and_lock));
                    }
                }

                break;

            case R.id.arrow3:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.managing_block_notification_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, BlockNotificationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.managing_block_notifications));
                    }
                }
                break;

            case R.id.arrow4:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, DeviceProtectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.device_protection));
                    }
                }
                break;

            case R.id.arrow5:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.intruder_selfie_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.intruder_selfie));
                    }
                }
                break;

            case R.id.ryt_set_wallpaper:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        // Wallpaper uses permission code 1, and the chooser dialog opens from
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 1);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.setwallpaper));
                    }
                }
                break;

            case R.id.arrow6:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 1);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), getString(R.string.setwallpaper));
                    }
                }
                break;

            case R.id.arrow7:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setting_screen), getString(R.string.coverScreen_clicked));
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(this, CoverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Fake Cover");
                    }
                }
                break;

            case R.id.arrow8:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, ThemesActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),"Themes");
                    }
                }
                break;

            case R.id.arrow9:
                lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                if (lockType != null) {
                    if (!(lockType.isEmpty())) {
                        intent = new Intent(SettingsActivity.this, LocationBasedUnlockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        showAlertDialogSetupPassword(SettingsActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK),getResources().getString(R.string.location_based_lock_unlock));
                    }
                }
                break;

            // Starts the gallery pick and closes the chooser one second later. The pick comes back
            // to onActivityResult under RESULT_LOAD_IMG.
            case R.id.galleryRbt:
                galleryRbt.setChecked(true);
                galleryRbt.setTextColor(getResources().getColor(R.color.darkmode_fakecover_bg));
                loadImagefromGallery();
                // Handler() binds to the current thread's looper, which here is the main thread,
                // so dialogClose runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialogClose();
                    }
                }, 1000);
                break;

            case R.id.defaultRbt:
                defaultRbt.setChecked(true);
                defaultRbt.setTextColor(getResources().getColor(R.color.darkmode_fakecover_bg));
                // Copies the bundled lock screen background into a new JPEG, so CropActivity can
                // be handed a file Uri.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lockscreen_bg);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The prefix is IMG_, a 15-character timestamp and an underscore: 20 characters in
                // all. createTempFile adds a unique number before .jpg, so two taps within the
                // same second still get different files.
                String imageFileName = "IMG_" + timeStamp + "_";
                // getExternalFilesDir points to app-specific storage and can return null.
                // createTempFile then falls back to the default temporary directory.
                File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File image;
                image = null;
                // If creating the file fails, image stays null and the scan, write and crop steps
                // below are all skipped. The chooser still closes after one second.
                try {
                    image = File.createTempFile(
                            imageFileName,  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (image != null) {
                    // Asks the media scanner to index the new file. The completion callback is
                    // empty, so nothing waits for the scan.
                    MediaScannerConnection.scanFile(SettingsActivity.this, new String[]{image.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                }
                if (image != null) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(image);
                        // Quality 100 is the highest JPEG setting. If compress, flush or close
                        // throws, the exception is printed and the crop below still starts,
                        // because image is not null.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (image != null) {
                    // Request code 222 marks this as the default wallpaper crop in
                    // onActivityResult.
                    startActivityForResult(CropActivity.callingIntent(SettingsActivity.this, Uri.fromFile(image), "DefaultWallpaper"), 222);
                }
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.setwallpaper_screen), getString(R.string.default_textview_cliked));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialogClose();
                    }
                }, 1000);
                break;

            case R.id.cancelBtn:
                dialogClose();
                break;

            // Same steps as the default wallpaper option, except the analytics event fires first
            // and the crop runs with tag personalizeDefaultWallpaper and code 1003.
            case R.id.personalize_defaultRbt:
                FirebaseAnalyticsInstance.sendEvent(SettingsActivity.this, getString(R.string.personalize_home_screen), getString(R.string.default_textview_cliked));
                personalize_defaultRbt.setChecked(true);
                personalize_defaultRbt.setTextColor(getResources().getColor(R.color.darkmode_fakecover_bg));
                Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.lockscreen_bg);
                String timeamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String imageFile = "IMG_" + timeamp + "_";
                File dir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File image1;
                image1 = null;
                try {
                    image1 = File.createTempFile(
                            imageFile,  /* prefix */
                            ".jpg",         /* suffix */
                            dir      /* directory */
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (image1 != null) {
                    MediaScannerConnection.scanFile(SettingsActivity.this, new String[]{image1.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                }
                if (image1 != null) {
                    FileOutputStream out1 = null;
                    try {
                        out1 = new FileOutputStream(image1);
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                        out1.flush();
                        out1.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (image1 != null) {
                    startActivityForResult(CropActivity.callingIntent(SettingsActivity.this, Uri.fromFile(image1), "personalizeDefaultWallpaper"), 1003);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialogClose();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Each request asks for two permissions, so indexes 0 and 1 both exist once the array is
     * non-empty. From API 33 on, the results are not looked at and the next step runs regardless.
     * On an older API, results of granted then denied for code 1 fail the check and show the
     * denied toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    showAlertDialog();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showAlertDialog();
                } else {
                    Toast.makeText(SettingsActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Code 2 comes from the intruder selfie row and arrow5 and leads to IntruderSelfie.
            case 2: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    intent = new Intent(SettingsActivity.this, IntruderSelfie.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(SettingsActivity.this, IntruderSelfie.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingsActivity.this, "Permission denied to access your storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Code 3 comes from the personalize row and its arrow and leads to the personalize
            // dialog.
            case 3: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    showPersonalizeHomeScreenDialog();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showPersonalizeHomeScreenDialog();
                } else {
                    Toast.makeText(SettingsActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void loadImagefromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), RESULT_LOAD_IMG);
    }

    public void personalize_loadImagefromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), PERSONALIZE_RESULT_LOAD_IMG);
    }

    /**
     * Passes the picked image Uri to CropActivity with tag galleryWallpaper. The crop result comes
     * back under code 101.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                // A failure to build or start the crop intent is printed, and the flow stops
                // there.
                startActivityForResult(CropActivity.callingIntent(SettingsActivity.this, data.getData(), "galleryWallpaper"), 101);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The personalize version of the gallery handoff, tagged personalizegalleryWallpaper and
     * returning under code 1002.
     */
    private void personalize_onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                startActivityForResult(CropActivity.callingIntent(SettingsActivity.this, data.getData(), "personalizegalleryWallpaper"), 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Results arrive in two stages. Codes 1 and 1001 carry a picked image and need RESULT_OK and
     * data. Codes 101, 1002, 222 and 1003 carry a crop result, and each opens CropImageActivity
     * with the Uri string and the tag for its flow, without checking resultCode.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == PERSONALIZE_RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                personalize_onSelectFromGalleryResult(data);
            } else if (requestCode == 101) {

                // If data or the extra is null, the call on it throws and the empty catch ends the
                // method without a message. The chooser dialog is closed before CropImageActivity
                // starts.
                Uri extras = data.getParcelableExtra(EXTRA_URI);
                dialogClose();
                Intent intent = new Intent(SettingsActivity.this, CropImageActivity.class);
                intent.putExtra("IMAGEURI", extras.toString());
                intent.putExtra("ISFROMIMAGEURI", "galleryWallpaper");
                startActivity(intent);

            } else if (requestCode == 1002) {
                // Same as the gallery crop result, but tagged personalizegalleryWallpaper.
                Uri extras = data.getParcelableExtra(EXTRA_URI);
                dialogClose();
                Intent intent = new Intent(SettingsActivity.this, CropImageActivity.class);
                intent.putExtra("IMAGEURI", extras.toString());
                intent.putExtra("ISFROMIMAGEURI", "personalizegalleryWallpaper");
                startActivity(intent);

            } else if (requestCode == 222) {
                // Crop result for the bundled default wallpaper, tagged DefaultWallpaper.
                Uri extras = data.getParcelableExtra(EXTRA_URI);
                dialogClose();
                Intent intent = new Intent(SettingsActivity.this, CropImageActivity.class);
                intent.putExtra("IMAGEURI", extras.toString());
                intent.putExtra("ISFROMIMAGEURI", "DefaultWallpaper");
                startActivity(intent);
            } else if (requestCode == 1003) {
                // Crop result for the personalize default image, tagged
                // personalizeDefaultWallpaper.
                Uri extras = data.getParcelableExtra(EXTRA_URI);
                dialogClose();
                Intent intent = new Intent(SettingsActivity.this, CropImageActivity.class);
                intent.putExtra("IMAGEURI", extras.toString());
                intent.putExtra("ISFROMIMAGEURI", "personalizeDefaultWallpaper");
                startActivity(intent);
            } else {
                // Any other case ends here, including a cancelled pick. For example, code 1 with
                // RESULT_CANCELED fails the first test and matches none of the later ones, so this
                // toast shows.
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds a new dialog on each call and keeps it in rateUsDialog so the listeners can dismiss
     * it. Back closes it, but outside taps do not.
     */
    private void rateUs() {
        rateUsDialog = new Dialog(this);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.setContentView(R.layout.rate_us_popup);
        rateUsDialog.setCanceledOnTouchOutside(false);
        rateUsDialog.setCancelable(true);

        TextView noThanks = rateUsDialog.findViewById(R.id.no_thanks);
        TextView later = rateUsDialog.findViewById(R.id.later);
        TextView rateUs = rateUsDialog.findViewById(R.id.rate_now);

        rateUsDialog.show();

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
                // Opens the store link with ACTION_VIEW after the dialog is dismissed.
                Uri uri = Uri.parse(Constants.PLAYSTORE_LINK);
                Intent intentLogin = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentLogin);

            }
        });
        // Later and No thanks both only dismiss the dialog; neither stores the choice.
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });
    }

    /**
     * Runs each time the screen returns to the foreground, so badges and biometric state are
     * refreshed every time.
     */
    @Override protected void onResume() {
        super.onResume();
        // Sets fromSettings to true on AppData on every resume. Nothing in this class sets it
        // back.
        AppData.getInstance().setFromSettings(true);
        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);

        // Both branches hide the same views, so every premium badge, the pro icon and the pro row
        // stay hidden whatever isExistingUser holds.
        if (isExistingUser){
            ic_premium_personalize_homescreen.setVisibility(View.GONE);
            ic_premium_timebasedlock.setVisibility(View.GONE);
            ic_premium_deviceProtection.setVisibility(View.GONE);
            ic_premium_locationlock.setVisibility(View.GONE);
            ic_premium_setWallpaper.setVisibility(View.GONE);
            ic_premium_themes.setVisibility(View.GONE);
            iv_applockPro.setVisibility(View.GONE);
            lyt_applockPro.setVisibility(View.GONE);
        } else {
            ic_premium_personalize_homescreen.setVisibility(View.GONE);
            ic_premium_timebasedlock.setVisibility(View.GONE);
            ic_premium_deviceProtection.setVisibility(View.GONE);
            ic_premium_locationlock.setVisibility(View.GONE);
            ic_premium_setWallpaper.setVisibility(View.GONE);
            ic_premium_themes.setVisibility(View.GONE);
            iv_applockPro.setVisibility(View.GONE);
            lyt_applockPro.setVisibility(View.GONE);
        }

        // Subscribers get the green badge drawable, though the block above keeps those badges
        // hidden.
        if (Utility.getSubscribeValueFromPref(SettingsActivity.this)){
            ic_premium_personalize_homescreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            ic_premium_timebasedlock.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            ic_premium_deviceProtection.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            ic_premium_locationlock.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            ic_premium_setWallpaper.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            ic_premium_themes.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
            iv_applockPro.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
        }
        // Checks biometrics again on return, for example after the user removed the last
        // fingerprint. NONE_ENROLLED then turns the switch off and stores false. If the switch was
        // on, setChecked(false) also fires the switch listener with isChecked false.
        BiometricManager biometricManager = BiometricManager.from(SettingsActivity.this);
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                faceUnlockSwitch.setChecked(false);
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                faceUnlockSwitch.setChecked(false);
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                faceUnlockSwitch.setChecked(false);
                editor.putBoolean("FaceUnlock", false);
                editor.apply();
                break;
        }
    }

    /**
     * Dismisses the wallpaper chooser only if it exists and is showing, so extra calls, such as
     * the delayed ones from onClick, do nothing.
     */
    public void dialogClose() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Builds a new chooser on each call and stores it in dialog so dialogClose can reach it. Its
     * two options and cancel button route back to onClick.
     */
    private void showAlertDialog() {
        try {
            dialog = new Dialog(this);
            // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.set_wallpaper_popup);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
            RadioGroup radio_group = dialog.findViewById(R.id.radio_group);
            // clearCheck leaves both options unselected each time the chooser opens.
            radio_group.clearCheck();
            defaultRbt = dialog.findViewById(R.id.defaultRbt);
            galleryRbt = dialog.findViewById(R.id.galleryRbt);

            defaultRbt.setOnClickListener(this);
            galleryRbt.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The personalize dialog is held in a local variable, so only its own listeners can dismiss
     * it; dialogClose does not reach it.
     */
    private void showPersonalizeHomeScreenDialog() {
        try {
            Dialog personalizeDialog = new Dialog(this);
            personalizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            personalizeDialog.setContentView(R.layout.personalize_homescreen_popup);
            personalizeDialog.setCanceledOnTouchOutside(true);
            personalizeDialog.setCancelable(true);
            personalizeDialog.show();
            Button cancelBtn = personalizeDialog.findViewById(R.id.personalize_cancelBtn);
            RadioGroup radio_group = personalizeDialog.findViewById(R.id.radio_group);
            radio_group.clearCheck();
            personalize_defaultRbt = personalizeDialog.findViewById(R.id.personalize_defaultRbt);
            personalize_galleryRbt = personalizeDialog.findViewById(R.id.personalize_galleryRbt);

            personalize_defaultRbt.setOnClickListener(this);
            personalize_galleryRbt.setOnClickListener(this);
            // This listener replaces the one set just above, so gallery taps run here and not in
            // onClick. It picks with PERSONALIZE_RESULT_LOAD_IMG and closes the dialog at once.
            personalize_galleryRbt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    personalize_galleryRbt.setChecked(true);
                    personalize_galleryRbt.setTextColor(getResources().getColor(R.color.darkmode_fakecover_bg));
                    personalize_loadImagefromGallery();
                    boolean isAvailable = personalizeDialog != null;
                    boolean isShowing = personalizeDialog.isShowing();
                    if (isShowing & isAvailable) {
                        Log.e("+++++++", "cancel");
                        personalizeDialog.dismiss();
                    }
                }
            });

            // Cancel dismisses the dialog directly instead of going through onClick.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAvailable = personalizeDialog != null;
                    boolean isShowing = personalizeDialog.isShowing();
                    if (isShowing & isAvailable) {
                        Log.e("+++++++", "cancel");
                        personalizeDialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns the package of the first activity that handles the system settings action. It
     * returns an empty string when nothing resolves.
     */
    private static String querySettingPkgName(Context paramContext)
    {
        // The literal is the value of Settings.ACTION_SETTINGS.
        Intent localIntent = new Intent("android.settings.SETTINGS");
        PackageManager localPackageManager = paramContext.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT category.
        List localList = localPackageManager.queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((localList == null) || (localList.size() == 0)) {
            return "";
        }
        // Takes the first match, in the order queryIntentActivities returns them.
        return ((ResolveInfo)localList.get(0)).activityInfo.packageName;
    }

    /**
     * Static, so any context can show the prompt to set up a lock. The dialog shows the given
     * title, message and OK text, and OK starts SetPinActivity with the app's package name string.
     * A RuntimeException while building the dialog is swallowed.
     */
    public static void showAlertDialogSetupPassword(Context context, String msg, String okBtnTxt, String title) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.setup_pin_alert);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            TextView msg_tv = dialog.findViewById(R.id.msg);
            TextView title_tv = dialog.findViewById(R.id.title);
            TextView ok = dialog.findViewById(R.id.ok);
            ok.setText(okBtnTxt);
            title_tv.setText(title);
            msg_tv.setText(msg);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAvailable = dialog != null;
                    boolean isShowing = dialog.isShowing();
                    if (isShowing & isAvailable) {
                        Intent pinIntent = new Intent(context, SetPinActivity.class);
                        pinIntent.putExtra(Constants.PACKAGENAME,context.getResources().getString(R.string.packageName));
                        // setFlags replaces any earlier flags. CLEAR_TOP closes the activities
                        // above an existing SetPinActivity in the task instead of stacking a new
                        // one.
                        pinIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(pinIntent);
                        dialog.dismiss();
                    }
                }
            });
        } catch (RuntimeException e) {

        }
    }

    /**
     * super finishes this activity first, then HomeActivity is started. The back arrow in onCreate
     * also starts HomeActivity but does not call finish().
     */
    @Override  public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
    }
}
