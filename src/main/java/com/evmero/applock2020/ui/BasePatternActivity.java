/*
 * Shared pattern-entry screen that inflates the set-pattern layout, reads launch extras and offers
 * shortcuts to fingerprint or PIN setup. onCreate binds the views and stores the package name and
 * change-mail flag from the intent. It also decides whether the alternate-method row is shown and
 * hides the fingerprint icon on devices that cannot use it. The protected helpers let code working
 * with mPatternView wipe a drawn pattern after a delay. onClick routes the two icons to
 * BackupPasswordScreen or SetPinActivity, and onResume/onPause log screen enter and exit events.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;
import com.evmero.applock2020.view.PatternView;

public class BasePatternActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mMessageText;
    protected TextView messageTextHead;
    public String backupPattern;
    protected String backup_Pattern;
    protected String packageName;
    protected ImageView backArrow;
    protected Button btnConfirm;
    public RelativeLayout pl_button_container;
    public LinearLayout linearLayout;
    protected PatternView mPatternView;
    private AnalyticsApplication application;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView btnFingerPrint;
    private ImageView fingerprint_imageview;
    private ImageView pin_imageview;
    public Bundle bundle;
    private TextView line1;
    boolean isFromChangeMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern_activity);

        mMessageText = (TextView) findViewById(R.id.pl_message_text);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout_frames);
        mPatternView = (PatternView) findViewById(R.id.pl_pattern);
        messageTextHead = (TextView) findViewById(R.id.pl_message_text_head);
        btnConfirm = (Button) findViewById(R.id.pl_right_button);
        fingerprint_imageview = (ImageView) findViewById(R.id.fingerprint_imageview);
        pin_imageview = (ImageView) findViewById(R.id.pin_imageview);
        fingerprint_imageview.setOnClickListener(this);
        pin_imageview.setOnClickListener(this);
        backArrow=(ImageView) findViewById(R.id.backArrow);
        // Without extras, packageName stays null, isFromChangeMail stays false and the visibility
        // block below is skipped, so the layout's own visibility stands.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFromChangeMail = bundle.getBoolean(Constants.ISFROMCHANGEEMAIL);
            packageName = bundle.getString(Constants.PACKAGENAME);
        }

        sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE,
                Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        pl_button_container = findViewById(R.id.password_options);
        line1=(TextView)findViewById(R.id.line1);

        if (bundle != null) {
            // An "isFromBackup" extra equal to "Fingerprint_Pattern" hides the option row and its
            // line1 label. Any other value, including a missing one, shows them.
            backup_Pattern = bundle.getString("isFromBackup");
            if(backup_Pattern != null && backup_Pattern.equals("Fingerprint_Pattern")){
                pl_button_container.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }else {
                pl_button_container.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            }
        }

        // The fingerprint icon stays visible only on API 23+ with a FingerprintManager that
        // reports hardware. For example, an API 22 device or one without a sensor gets View.GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprint_imageview.setVisibility(View.VISIBLE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null) {
                fingerprint_imageview.setVisibility(View.GONE);
            } else {
                if (!fingerprintManager.isHardwareDetected()) {
                    fingerprint_imageview.setVisibility(View.GONE);
                }
            }
        } else {
            fingerprint_imageview.setVisibility(View.GONE);
        }

    }

    protected void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(mClearPatternRunnable);
    }

    /**
     * Any pending clear is cancelled before posting, so at most one clear is queued and it fires
     * 2000 ms after the latest call. Calling removeClearPatternRunnable alone stops a scheduled
     * clear.
     */
    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        mPatternView.postDelayed(mClearPatternRunnable, 2000);
    }

    /**
     * This is held as one final instance so that removeCallbacks can match the same object that
     * postDelayed queued.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
        }
    };

    @Override
    public void onClick(View v) {
        // The fingerprint icon opens BackupPasswordScreen only when hardware exists and at least
        // one fingerprint is enrolled. A device with no enrolled fingerprint gets a toast; one
        // without hardware, or below API 23, gets an alert dialog. Each click logs an analytics
        // event first.
        switch (v.getId()) {
            case R.id.fingerprint_imageview:
                FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pattern_screen),
                        getString(R.string.set_your_pin_screen_fingerlock_button));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {

                            Intent intent = new Intent(this, BackupPasswordScreen.class);
                            // SINGLE_TOP reuses BackupPasswordScreen if it is already at the top
                            // of the task instead of stacking a copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                            intent.putExtra(Constants.PACKAGENAME, packageName);
                            // Putting a null set removes the "Themes" key before the next screen
                            // starts; apply writes the change asynchronously.
                            this.editor.putStringSet("Themes", null);
                            this.editor.apply();
                            startActivity(intent);

                        } else {
                            Toast.makeText(this,
                                    "Register at least one fingerprint in Settings",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Utility.showAlertDialogNetworkConnection(this, getResources().getString(R.string.your_device_not_having_fingerprint), getString(R.string.OK), getString(R.string.AppLock_name));
                    }
                } else {
                    Utility.showAlertDialogNetworkConnection(this, getResources().getString(R.string.your_device_not_having_fingerprint), getString(R.string.OK), getString(R.string.AppLock_name));
                }
                break;
            case R.id.pin_imageview:
                FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pattern_screen),
                        getString(R.string.pinscreen_option_clicked));
                Intent intent = new Intent(this, SetPinActivity.class);
                // CLEAR_TOP brings an existing SetPinActivity forward by finishing the activities
                // above it rather than adding another instance. Like the fingerprint path, this
                // clears "Themes" and passes false for the change-mail flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                intent.putExtra(Constants.PACKAGENAME, packageName);
                this.editor.putStringSet("Themes", null);
                this.editor.apply();
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enter and exit events are sent on each resume and pause, so one visit can log several
        // pairs if the screen is paused and resumed.
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pattern_screen),
                getString(R.string.set_your_pattern_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pattern_screen),
                getString(R.string.set_your_pattern_screen_exit));
    }


}
