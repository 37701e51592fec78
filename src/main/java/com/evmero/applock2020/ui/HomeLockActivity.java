/*
 * Shows a lock screen that accepts a 4-digit PIN, a drawn pattern or a fingerprint, choosing among
 * them by the stored lock type, and runs a follow-up action when the entry is correct. onCreate
 * reads preferences and intent extras into fields, makes one of three included layouts visible and
 * wires the keypad. The keypad listener, the tick button through refreshLayout, the biometric
 * success callback and onPatternDetected all lead to validPin. validPin chooses its action from
 * the launch extras: it opens the uninstall screen, clears uninstall protection, or moves the
 * target package between the locked and unlocked sets, and explodeAnimation then finishes or opens
 * settings. A forgot-password path confirms by dialog, posts the email and PIN on a background
 * task, stores the server's reply and shows a follow-up dialog.
 */
package com.evmero.applock2020.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.broken.Explode.ExplodeAnimation;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.model.AppDataModel;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FingerPrintVerify;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.PatternUtils;
import com.evmero.applock2020.utility.Utility;
import com.evmero.applock2020.view.PatternView;
import com.evmero.applock2020.view.PatternView.OnPatternListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the backup-options button and the forgot-password links,
 * and as the PatternView listener whose onPatternDetected checks drawn patterns.
 */
public class HomeLockActivity extends AppCompatActivity implements OnClickListener, TextWatcher,
        OnPatternListener {

    /**
     * The three included layouts. One of them is made visible for the lock type, and
     * fingerprintBackupPassword together with the fingerprint icon's listener switch between them
     * later.
     */
    private View pinView = null, patternView = null, fingerView = null;
    /**
     * Root view that receives the wallpaper and that ExplodeAnimation shatters on success.
     * explodeAnimation does nothing when it is null.
     */
    private RelativeLayout broke_view;
    private String value = "";
    private EditText mPaaswordEditText = null;
    private TextView tv_pin_pattern;
    /**
     * Working copies of the stored package sets. onCreate copies them into new HashSets because a
     * set returned by getStringSet must not be modified in place. validPin edits both copies and
     * writes each back whole.
     */
    private Set<String> lockedSet = new HashSet<String>();
    private Set<String> unLockedSet = new HashSet<String>();
    private SharedPreferences sharedPreferences;
    private Bundle bundle;
    /**
     * isLocked comes from the launch extras and decides which way validPin moves packageName: true
     * moves it to the unlocked set, false moves it to the locked set.
     */
    private boolean isLocked, isFromUninstall;
    private TextView completeTextView, forgotPassword;
    private ImageView imagePattern;
    private AnalyticsApplication application;
    private TextView txtWelcomeAppLock, txtEnterCurrentPin;
    private Button password_options;
    private ImageView password_options_fingerprint;
    /**
     * packageName is the package that validPin moves between sets. settingLock is compared with
     * Constants.SETTING to decide whether a success should open SettingsActivity.
     */
    private String packageName, settingLock;
    /**
     * Read from preferences, defaulting to "". It is compared case-insensitively with
     * Constants.PIN, R.string.pattern and R.string.fingerprint, and onCreate finishes the activity
     * for any other value.
     */
    private String lockType;
    /**
     * isFromLocked selects the lock/unlock toggle branch of validPin. isCheck holds the
     * sixDigitPatternisCheck preference as read before the redirect check.
     */
    private boolean isFromLocked, isCheck;
    /**
     * Holds the forgotPatternClicked preference. showAlertDialog sets it to "2020AppLock", and
     * together with isCheck that value sends pattern mode straight to SixDigitPinActivity.
     */
    private String forgotPatternclickedappname;
    private Editor editor;
    /**
     * The BACKUP_PASSWORD preference. "Fingerprint_PIN" makes the keypad the fingerprint fallback;
     * any other value, including "", makes the pattern the fallback.
     */
    private String backupPassword;
    /**
     * One-shot flags from the extras. validPin sets each to false as soon as it handles it, so a
     * second success in the same session skips that branch.
     */
    private boolean isUninstall = false,
    isFromUninstalProtection;
    private ImageView imageFinger;
    private TextView pressedButton;
    private PatternView mPatternView;

    /**
     * Digits typed so far, from 0 to PIN_LENGTH characters. It is reset to "" on a match and
     * whenever refreshLayout rejects the entry.
     */
    String userEntered;
    private TextView mZeroButton, mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton;
    private ImageView mBackSpaceButton, mTickButton;
    /**
     * Box i shows the (i+1)th digit. A key press fills index length-1 after appending, and
     * backspace clears index length after removing.
     */
    TextView[] pinBoxArray;
    TextView pinBox0, pinBox1, pinBox2, pinBox3;
    /**
     * Sizes pinBoxArray and sets the point at which the keypad checks the entry without waiting
     * for the tick button.
     */
    final int PIN_LENGTH = 4;
    /**
     * Read only by the backspace listeners, which ignore presses while it is true.
     */
    boolean keyPadLockedFlag = false;
    // Fingerprint unlock
    private BiometricPrompt biometricPrompt;
    /**
     * The main-thread executor from faceUnlock, so the biometric callbacks, and validPin with
     * them, run on the UI thread and may touch views.
     */
    private Executor executor;
    private BiometricPrompt.PromptInfo promptInfo;


    /**
     * Reads preferences and extras, shows the layout for the lock type and wires the keypad. The
     * lock-type branches and the keypad setup must run after the views are found, because they
     * read and hide those views.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homlock_screen);

        Log.e("pinserviceTrace", "7");



        // Preferences are loaded first because the wallpaper, the lock type, the package sets and
        // the backup choice below are all read from them.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        lockedSet = new HashSet<String>(sharedPreferences.getStringSet(Constants.APPLOCKSET, new HashSet<String>()));
        unLockedSet = new HashSet<String>(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, new HashSet<String>()));
        // Defaults to true when the key has never been written.
        isFromUninstall = sharedPreferences.getBoolean(Constants.ISFROMUNINSTALL, true);
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        // The extras are optional. With no extras, settingLock stays null and every flag stays
        // false, so validPin matches no branch and the screen stays open after a correct entry.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString(Constants.PACKAGENAME);
            isLocked = bundle.getBoolean(getString(R.string.ISLOCKED));
            settingLock = bundle.getString(Constants.SETTING);
            isUninstall = bundle.getBoolean(Constants.ISUNINSTALL);
            isFromUninstalProtection = bundle.getBoolean(Constants.ISFROMUNINSTALLPROTECTION);
            isFromLocked = bundle.getBoolean(Constants.ISFROMLOCKED);
            Log.e("pinserviceTrace", "8");
        }


        pinView = findViewById(R.id.include_pin);
        patternView = findViewById(R.id.include_pattern);
        fingerView = findViewById(R.id.include_finger);
        broke_view = (RelativeLayout) findViewById(R.id.broke_view);


        // Must run after broke_view is found, because the wallpaper is set on that view.
        setPersonalizeWallpaper();
        password_options = (Button) findViewById(R.id.password_options);
        password_options_fingerprint =(ImageView) findViewById(R.id.password_options_fingerprint);
        password_options.setOnClickListener(this);


        backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        tv_pin_pattern = (TextView) findViewById(R.id.tv_pin_pattern);
        // Only "Fingerprint_Pattern" relabels the option button and gives it the pattern icon.
        // Other values keep the layout's defaults.
        if(backupPassword.equals("Fingerprint_Pattern")){
            tv_pin_pattern.setText(getString(R.string.use_pattern));
            password_options.setBackgroundResource(R.drawable.ic_pattern_with_shape_red);
        }
        // All three layouts are hidden first, so an unrecognised lock type shows none of them
        // before the activity finishes.
        pinView.setVisibility(View.GONE);
        patternView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);

        // PIN mode shows the keypad layout. Digit checking itself is set up by the shared keypad
        // code after these branches.
        if (lockType != null && lockType.equalsIgnoreCase(Constants.PIN)) {

            Log.e("pinserviceTrace", "9");
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);

            forgotPassword = (TextView) pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setOnClickListener(this);
            txtEnterCurrentPin = (TextView) pinView.findViewById(R.id.txt_enter_current_pin);
            txtEnterCurrentPin.setVisibility(View.VISIBLE);
            txtEnterCurrentPin.setText(getString(R.string.Please_Enter_Your_Current_Pin));
            txtEnterCurrentPin.setTextSize(16);
            // setTextAppearance(int) only exists from API 23, so older devices use the overload
            // that takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                txtEnterCurrentPin.setTextAppearance(getApplicationContext(), R.style.boldText);
            } else {
                txtEnterCurrentPin.setTextAppearance(R.style.boldText);
            }

            // Offer biometric unlock if face unlock has been enabled.
            if (sharedPreferences.getBoolean("FaceUnlock", false)){
                faceUnlock();
            }

        } else if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            Log.e("LockScreen", "lockscreen2");
            forgotPassword = (TextView) patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setOnClickListener(this);
            // Pattern mode reuses the same field names as PIN mode, but finds the views inside
            // patternView.
            txtEnterCurrentPin = (TextView) patternView.findViewById(R.id.txt_enter_current_pattern);
            imagePattern = (ImageView) patternView.findViewById(R.id.logoIcon);
            txtEnterCurrentPin.setVisibility(View.VISIBLE);
            imagePattern.setVisibility(View.VISIBLE);
            txtEnterCurrentPin.setText(getString(R.string.draw_your_pattern));
            txtEnterCurrentPin.setTextSize(16);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                txtEnterCurrentPin.setTextAppearance(getApplicationContext(), R.style.boldText);
            } else {
                txtEnterCurrentPin.setTextAppearance(R.style.boldText);
            }
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);
            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            // isStealthModeEnabled returns false here, so the drawn pattern stays visible unless a
            // subclass overrides it.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            // After the user confirms a forgot-pattern reset, showAlertDialog writes both of these
            // values. While isCheck is true and the name is "2020AppLock", each launch in pattern
            // mode puts SixDigitPinActivity on top, until onPatternDetected clears both values on
            // a correct pattern.
            isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
            forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);
            if (isCheck && forgotPatternclickedappname.equalsIgnoreCase("2020AppLock")) {
                Intent pinactivity = new Intent(HomeLockActivity.this, SixDigitPinActivity.class);
                pinactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pinactivity);

            }

            // Offer biometric unlock if face unlock has been enabled.
            if (sharedPreferences.getBoolean("FaceUnlock", false)){
                faceUnlock();
            }

        } else if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            Log.e("LockScreen", "lockscreen3");
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.VISIBLE);
            completeTextView = (TextView) fingerView.findViewById(R.id.txt_complete);
            imageFinger = (ImageView) fingerView.findViewById(R.id.logoIcon);
            imageFinger.setVisibility(View.VISIBLE);

            new FingerPrintVerify(lockType, settingLock).fingerPrintVerify(this, completeTextView, packageName,
                    isLocked, Constants.HOMELOCK);
            password_options.setVisibility(View.VISIBLE);
            tv_pin_pattern.setVisibility(View.VISIBLE);
            password_options_fingerprint.setVisibility(View.GONE);

        } else {
            Toast.makeText(HomeLockActivity.this, getResources().getString(R.string.preference_applock_dlg_msg),
                    Toast.LENGTH_LONG).show();
            finish();
        }

    /*
        On screen keypad
     */
        userEntered = "";
        // The keypad is wired whatever the lock type. pinView stays hidden unless PIN mode, or the
        // PIN fallback in fingerprintBackupPassword, shows it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/XpressiveBold.ttf");
        pinBox0 = (TextView) findViewById(R.id.pinBox0);
        pinBox1 = (TextView) findViewById(R.id.pinBox1);
        pinBox2 = (TextView) findViewById(R.id.pinBox2);
        pinBox3 = (TextView) findViewById(R.id.pinBox3);
        // Each box masks its text, so the placeholder written on each key press shows only as a
        // mask character.
        pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());


        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;

        // Appends the pressed button's text and marks the next box. For example, after "1","2","3"
        // boxes 0 to 2 are filled; pressing "4" fills box 3 and compares "1234" case-insensitively
        // with passwordFinal. A match clears the entry and calls validPin. A mismatch keeps four
        // digits and ignores further presses until backspace or the tick button.
        OnClickListener pinKeyListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                pressedButton = (TextView) view;
                if (userEntered.length() < PIN_LENGTH) {
                    userEntered += pressedButton.getText().toString();
                    Log.v("PinView", "User entered digits=" + userEntered.length());
                    // The box gets the fixed text "8", not the digit. The real digits exist only
                    // in userEntered.
                    pinBoxArray[userEntered.length() - 1].setText("8");

                    if (userEntered.length() == PIN_LENGTH) {
                        String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                        if (userEntered.length() == PIN_LENGTH && password.equalsIgnoreCase(userEntered)) {
                            userEntered = "";
                            // The home-lock flag is set before validPin, so it is already true
                            // when validPin finishes the activity.
                            AppDataModel.getInstance().setHomeLock(true);
                            validPin();
                            Log.e("pinserviceTrace", "10");
                        }

                    }
                }
            }
        };



        mZeroButton = (TextView) pinView.findViewById(R.id.zero_button);
        mZeroButton.setTypeface(typeface);
        mZeroButton.setOnClickListener(pinKeyListener);
        mOneButton = (TextView) pinView.findViewById(R.id.one_button);
        mOneButton.setTypeface(typeface);
        mOneButton.setOnClickListener(pinKeyListener);
        mTwoButton = (TextView) pinView.findViewById(R.id.two_button);
        mTwoButton.setTypeface(typeface);
        mTwoButton.setOnClickListener(pinKeyListener);
        mThreeButton = (TextView) pinView.findViewById(R.id.three_button);
        mThreeButton.setTypeface(typeface);
        mThreeButton.setOnClickListener(pinKeyListener);
        mFourButton = (TextView) pinView.findViewById(R.id.four_button);
        mFourButton.setTypeface(typeface);
        mFourButton.setOnClickListener(pinKeyListener);
        mFiveButton = (TextView) pinView.findViewById(R.id.five_button);
        mFiveButton.setTypeface(typeface);
        mFiveButton.setOnClickListener(pinKeyListener);
        mSixButton = (TextView) pinView.findViewById(R.id.six_button);
        mSixButton.setTypeface(typeface);
        mSixButton.setOnClickListener(pinKeyListener);
        mSevenButton = (TextView) pinView.findViewById(R.id.seven_button);
        mSevenButton.setTypeface(typeface);
        mSevenButton.setOnClickListener(pinKeyListener);
        mEightButton = (TextView) pinView.findViewById(R.id.eight_button);
        mEightButton.setTypeface(typeface);
        mEightButton.setOnClickListener(pinKeyListener);
        mNineButton = (TextView) pinView.findViewById(R.id.nine_button);
        mNineButton.setTypeface(typeface);
        mNineButton.setOnClickListener(pinKeyListener);


        // Removes the last digit, then clears the box at the new length. For example, "123"
        // becomes "12" and pinBoxArray[2] is emptied.
        mBackSpaceButton = (ImageView) pinView.findViewById(R.id.back_button);
        mBackSpaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyPadLockedFlag) return;
                if (userEntered.length() > 0) {
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    pinBoxArray[userEntered.length()].setText("");
                }
            }
        });

        // The tick button hands the current entry to refreshLayout, which either accepts it or
        // clears it with a message.
        mTickButton = (ImageView) pinView.findViewById(R.id.tick_button);
        mTickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout();
            }
        });

    }

    /**
     * Chooses between the default and the custom wallpaper path by the
     * PERSONALIZE_DEFAULTWALLPAPER flag. It decodes the image from the stored content URI and
     * falls back to the built-in background when the path is missing or reading fails with an
     * IOException.
     */
    private void setPersonalizeWallpaper() {

        int isDefault = sharedPreferences.getInt("PERSONALIZE_DEFAULTWALLPAPER", 0);

        // Only the value 1 selects the default-wallpaper path key. Any other value, including the
        // 0 returned when the key is absent, selects the custom path key.
        if (isDefault == 1) {

            String defImagePath = sharedPreferences.getString("PERSONALIZE_DEFAULTWALLPAPERIMAGEPATH", null);
            if (defImagePath != null) {
                try {
                    // Decodes the full image on the main thread during onCreate. A URI that can no
                    // longer be read throws IOException and lands in the fallback below.
                    Bitmap customWall = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(defImagePath));
                    broke_view.setBackground(new BitmapDrawable(getResources(), customWall));
                } catch (IOException e) {
                    broke_view.setBackgroundResource(R.drawable.lockscreen_our_app_bg_new);
                    e.printStackTrace();
                }
            } else {
                broke_view.setBackgroundResource(R.drawable.lockscreen_our_app_bg_new);
            }

        } else {

            String customImagePath = sharedPreferences.getString("PERSONALIZE_WALLPAPERIMAGEPATH", null);
            if (customImagePath != null) {
                try {
                    Bitmap customWall = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(customImagePath));
                    broke_view.setBackground(new BitmapDrawable(getResources(), customWall));
                } catch (IOException e) {
                    broke_view.setBackgroundResource(R.drawable.lockscreen_our_app_bg_new);
                    e.printStackTrace();
                }
            } else {
                broke_view.setBackgroundResource(R.drawable.lockscreen_our_app_bg_new);
            }
        }

    }

    /**
     * Builds a BiometricPrompt bound to this activity and shows it only when canAuthenticate
     * reports BIOMETRIC_SUCCESS. Success unlocks through validPin. Errors and failed attempts only
     * call super, so the user is left on the keypad or pattern.
     */
    private void faceUnlock(){
        // Prompt for biometric authentication
        BiometricManager biometricManager = BiometricManager.from(HomeLockActivity.this);
        executor = ContextCompat.getMainExecutor(HomeLockActivity.this);
        biometricPrompt = new BiometricPrompt(HomeLockActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                validPin();
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // The builder requires a negative button text when device credentials are not allowed, and
        // the Cancel button ends the prompt through onAuthenticationError.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("2020AppLock")
                .setSubtitle("Biometric Authentication")
                .setNegativeButtonText("Cancel")
                .build();

        // Only the three error codes listed below show a toast. Any other result from
        // canAuthenticate silently skips the prompt.
        switch (biometricManager.canAuthenticate()) {

            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricPrompt.authenticate(promptInfo);
                break;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Toast.makeText(HomeLockActivity.this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                break;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Toast.makeText(HomeLockActivity.this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Toast.makeText(HomeLockActivity.this, "Please register your fingerprint in settings.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Handles the backup-options button and both forgot-password links, which share one id across
     * the PIN and pattern layouts.
     */
    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.password_options:
                fingerprintBackupPassword();
                break;

            case R.id.forgotPassword:
                // Without a network no confirmation dialog opens and only the connection alert is
                // shown. The stored verified email is passed along, or "" if none is stored.
                if (Utility.isNetworkAvailable(this)) {
                    String emailVerified = sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), "");
                    // The digit flag selects the confirmation text: "0" for a four-digit PIN reset
                    // and "6" for the pattern / six-digit reset. In fingerprint mode the backup
                    // method decides which applies.
                    if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
                        // Send PIN or Pattern based on backup Password
                        if(backupPassword.equals("Fingerprint_PIN")){
                            confirmEmailSendForgotPassword(getApplicationContext(), emailVerified, "0");
                        }else {
                            confirmEmailSendForgotPassword(getApplicationContext(), emailVerified, "6");
                        }

                    } else if (lockType != null && lockType.equalsIgnoreCase(Constants.PIN)) {
                        confirmEmailSendForgotPassword(getApplicationContext(), emailVerified, "0");
                    } else if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.pattern))) {
                        confirmEmailSendForgotPassword(getApplicationContext(), emailVerified, "6");
                    }
                } else {
                    Utility.showAlertDialogNetworkConnection(HomeLockActivity.this, getString(R.string.No_Network_Connection),
                            getString(R.string.OK), getString(R.string.AppLock_name));
                }

                break;
        }
    }

    /**
     * Swaps the fingerprint view for the backup method chosen in BACKUP_PASSWORD. It shows the
     * fingerprint icon, whose listener swaps back. Both branches hide the option button and its
     * label while the backup is on screen.
     */
    private void fingerprintBackupPassword() {

        backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        // The icon's listener, set in either branch below, restores the fingerprint view and hides
        // the icon again.
        password_options_fingerprint.setVisibility(View.VISIBLE);

        if(backupPassword.equals("Fingerprint_PIN")){
            password_options_fingerprint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinView.setVisibility(View.GONE);
                    patternView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    password_options_fingerprint.setVisibility(View.GONE);
                    password_options.setVisibility(View.VISIBLE);
                    tv_pin_pattern.setVisibility(View.VISIBLE);

                }
            });

            // Shows the keypad and sets up its prompt in the same way as PIN mode in onCreate.
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);

            forgotPassword = (TextView) pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setOnClickListener(this);
            txtEnterCurrentPin = (TextView) pinView.findViewById(R.id.txt_enter_current_pin);
            txtEnterCurrentPin.setVisibility(View.VISIBLE);
            txtEnterCurrentPin.setText(getString(R.string.Please_Enter_Your_Current_Pin));
            txtEnterCurrentPin.setTextSize(16);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                txtEnterCurrentPin.setTextAppearance(getApplicationContext(), R.style.boldText);
            } else {
                txtEnterCurrentPin.setTextAppearance(R.style.boldText);
            }

             /*
                    On screen keypad
                 */
            userEntered = "";
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/XpressiveBold.ttf");
            pinBox0 = (TextView) findViewById(R.id.pinBox0);
            pinBox1 = (TextView) findViewById(R.id.pinBox1);
            pinBox2 = (TextView) findViewById(R.id.pinBox2);
            pinBox3 = (TextView) findViewById(R.id.pinBox3);
            pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());


            pinBoxArray = new TextView[PIN_LENGTH];
            pinBoxArray[0] = pinBox0;
            pinBoxArray[1] = pinBox1;
            pinBoxArray[2] = pinBox2;
            pinBoxArray[3] = pinBox3;
            // Clears any digits left from an earlier visit, so the boxes and userEntered start
            // empty each time the keypad fallback opens.
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");

            // Same matching rule as onCreate's listener. Setting it on the same buttons replaces
            // the listeners installed there.
            OnClickListener pinKeyListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressedButton = (TextView) view;
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered digits=" + userEntered.length());
                        pinBoxArray[userEntered.length() - 1].setText("8");

                        if (userEntered.length() == PIN_LENGTH) {
                            Log.e("LockScreen", "lockscreen3");
                            Log.e("pinserviceTrace", "11");
                            String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                            if (userEntered.length() == PIN_LENGTH && password.equalsIgnoreCase(userEntered)) {
                                userEntered = "";
                                AppDataModel.getInstance().setHomeLock(true);
                                validPin();
                            }

                        }
                    }
                }
            };



            mZeroButton = (TextView) pinView.findViewById(R.id.zero_button);
            mZeroButton.setTypeface(typeface);
            mZeroButton.setOnClickListener(pinKeyListener);
            mOneButton = (TextView) pinView.findViewById(R.id.one_button);
            mOneButton.setTypeface(typeface);
            mOneButton.setOnClickListener(pinKeyListener);
            mTwoButton = (TextView) pinView.findViewById(R.id.two_button);
            mTwoButton.setTypeface(typeface);
            mTwoButton.setOnClickListener(pinKeyListener);
            mThreeButton = (TextView) pinView.findViewById(R.id.three_button);
            mThreeButton.setTypeface(typeface);
            mThreeButton.setOnClickListener(pinKeyListener);
            mFourButton = (TextView) pinView.findViewById(R.id.four_button);
            mFourButton.setTypeface(typeface);
            mFourButton.setOnClickListener(pinKeyListener);
            mFiveButton = (TextView) pinView.findViewById(R.id.five_button);
            mFiveButton.setTypeface(typeface);
            mFiveButton.setOnClickListener(pinKeyListener);
            mSixButton = (TextView) pinView.findViewById(R.id.six_button);
            mSixButton.setTypeface(typeface);
            mSixButton.setOnClickListener(pinKeyListener);
            mSevenButton = (TextView) pinView.findViewById(R.id.seven_button);
            mSevenButton.setTypeface(typeface);
            mSevenButton.setOnClickListener(pinKeyListener);
            mEightButton = (TextView) pinView.findViewById(R.id.eight_button);
            mEightButton.setTypeface(typeface);
            mEightButton.setOnClickListener(pinKeyListener);
            mNineButton = (TextView) pinView.findViewById(R.id.nine_button);
            mNineButton.setTypeface(typeface);
            mNineButton.setOnClickListener(pinKeyListener);


            mBackSpaceButton = (ImageView) pinView.findViewById(R.id.back_button);
            mBackSpaceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyPadLockedFlag) return;
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");
                    }
                }


            });
            mTickButton = (ImageView) pinView.findViewById(R.id.tick_button);
            mTickButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLayout();
                }
            });

            // Hidden while the backup is shown; the fingerprint icon is the way back.
            password_options.setVisibility(View.GONE);
            tv_pin_pattern.setVisibility(View.GONE);

        }else{
            // Any backup value other than "Fingerprint_PIN" ends up in this pattern branch.
            password_options_fingerprint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinView.setVisibility(View.GONE);
                    patternView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    password_options_fingerprint.setVisibility(View.GONE);
                    password_options.setVisibility(View.VISIBLE);
                    tv_pin_pattern.setVisibility(View.VISIBLE);

                }
            });

            // Same forgot-pattern redirect check as pattern mode in onCreate, run before the
            // pattern view is shown.
            isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
            forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);
            if (isCheck && forgotPatternclickedappname.equalsIgnoreCase("2020AppLock")) {
                Intent pinactivity = new Intent(HomeLockActivity.this, SixDigitPinActivity.class);
                pinactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pinactivity);

            }

            forgotPassword = (TextView) patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setOnClickListener(this);
            txtEnterCurrentPin = (TextView) patternView.findViewById(R.id.txt_enter_current_pattern);
            imagePattern = (ImageView) patternView.findViewById(R.id.logoIcon);
            txtEnterCurrentPin.setVisibility(View.VISIBLE);
            imagePattern.setVisibility(View.VISIBLE);
            // The prompt text here differs from the one used in onCreate's pattern branch.
            txtEnterCurrentPin.setText(getString(R.string.Please_Draw_Your_Current_Pattern));
            txtEnterCurrentPin.setTextSize(16);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                txtEnterCurrentPin.setTextAppearance(getApplicationContext(), R.style.boldText);
            } else {
                txtEnterCurrentPin.setTextAppearance(R.style.boldText);
            }
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);
            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            password_options.setVisibility(View.GONE);
            tv_pin_pattern.setVisibility(View.GONE);
        }

    }

    /**
     * Gives the result of a tick-button press. With "12" entered, the boxes clear and the
     * four-digit toast shows. With a matching "1234" the entry is accepted through validPin. With
     * a non-matching "1234" the boxes clear and Invalid_Pin shows.
     */
    private void refreshLayout() {

        String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        if (userEntered.length() == PIN_LENGTH && password.equalsIgnoreCase(userEntered)) {
            Log.e("LockScreen", "lockscreen4");
            userEntered = "";
            AppDataModel.getInstance().setHomeLock(true);
            validPin();
            Log.e("pinserviceTrace", "12");

        } else if (userEntered.length() < PIN_LENGTH) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_four_digit_pin), Toast.LENGTH_LONG).show();

        } else if (userEntered.length() == PIN_LENGTH && !password.equalsIgnoreCase(userEntered)) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");

            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();

        } else if (userEntered.length() >= PIN_LENGTH && !password.equalsIgnoreCase(userEntered)) {
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            userEntered = "";
            Toast.makeText(getApplicationContext(),getString(R.string.Please_enter_four_digit_pin), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Decides what is posted as the PIN: the stored passwordFinal in PIN mode or for fingerprint
     * with a PIN backup, otherwise "0". With a lock type that matches none of the three, nothing
     * is sent.
     */
    private void forgotPassword() {
        String pinFinal = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        String userMail = sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), "");
        if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {

            // Send PIN or Pattern based on backup Password
            if(backupPassword.equals("Fingerprint_PIN")){
                postMethodForgotPin(getApplicationContext(), userMail, pinFinal);
            } else {
                postMethodForgotPin(getApplicationContext(), userMail, "0");
            }

        } else if (lockType != null && lockType.equalsIgnoreCase(Constants.PIN)) {
            postMethodForgotPin(getApplicationContext(), userMail, pinFinal);
        } else if (lockType != null && lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            postMethodForgotPin(getApplicationContext(), userMail, "0");
        }
    }

    /**
     * Runs HttpAsyncTaskForgotPin on THREAD_POOL_EXECUTOR, so it does not wait behind other
     * AsyncTasks on the default serial executor. The analytics event marks that the request
     * started, not that it succeeded.
     */
    public void postMethodForgotPin(Context context, final String userEmailID, final String password) {
        // Logs only whether a header token is stored, never the token itself.
        Log.e("AppLockLog.TAG", "token====111111====" + !Utility.getSharedPreferences(context).getString("headerToken", "").isEmpty());

        if (Utility.isNetworkAvailable(context)) {
            new HttpAsyncTaskForgotPin(context, userEmailID, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.home_lock_screen), getString(R.string.forgot_pin_api_called));

        } else {

            Utility.showAlertDialogNetworkConnection(context, getString(R.string.No_Network_Connection),
                    getString(R.string.OK), getString(R.string.AppLock_name));
        }

    }

    /**
     * Shows a dialog that cannot be cancelled. Its OK button opens SixDigitPinActivity and stores
     * the forgot-pattern flags read in onCreate. Any RuntimeException while building or showing
     * the dialog is swallowed, and then no dialog appears.
     */
    private void showAlertDialog(final Context context, final String message) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forgot_pin_alert);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            TextView alertMessageTxt = (TextView) dialog.findViewById(R.id.applock_message);
            Button loginCancel = (Button) dialog.findViewById(R.id.okBtn);
            TextView emailTxt = (TextView) dialog.findViewById(R.id.sentEmail);

            // The stored email is shown only through the masked hint.
            String email = sharedPreferences.getString(context.getResources().getString(R.string.forgot_email_done), null);
            String emailIdHint = Utility.hintRegisteredMailId(email);
            emailTxt.setText(emailIdHint);


            SpannableString spanString = new SpannableString(message);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The spans use fixed offsets 0–11 and 20–33, so the message must be at least 33
            // characters long. Otherwise setSpan throws IndexOutOfBoundsException, which the catch
            // below absorbs.
            spanString.setSpan(new RelativeSizeSpan(1.0f), 20, 33, 0);
            spanString.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            alertMessageTxt.setText(spanString);

            loginCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean d = dialog != null;
                    if (dialog.isShowing() & d) {
                        dialog.dismiss();
                        Intent pattern = new Intent(context, SixDigitPinActivity.class);
                        pattern.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pattern);

                        // Announces the forgot-pattern state with action
                        // com.evmero.applock2020.forgotPattern. onPatternDetected sends the same
                        // action with "defaultPattern" to announce the reverse.
                        Intent sendCheckforgotPatternClick = new Intent("com.evmero.applock2020.forgotPattern");
                        sendCheckforgotPatternClick.putExtra("forgotPattern", "forgotPattern");
                        sendBroadcast(sendCheckforgotPatternClick);
                        // These two values are written together, and that pairing is what the
                        // redirect check in onCreate and fingerprintBackupPassword relies on.
                        editor.putString(Constants.forgotPatternClicked, "2020AppLock");
                        editor.putBoolean(Constants.sixDigitPatternisCheck, true);
                        editor.apply();

                    }

                }
            });

        } catch (RuntimeException e) {

        }
    }

    /*
        Forgot Email
    */
    public void confirmEmailSendForgotPassword(final Context context, final String userEmailID, final String passwordDigit) {
        // A "6" flag shows the six-digit/pattern text and a "0" flag the four-digit text. Any
        // other value leaves both texts as the layout defines them. The dialog closes on the back
        // key but not on an outside touch.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_pattern_email_alert);
        dialog.setCanceledOnTouchOutside(false);

        TextView confirmTxt = (TextView) dialog.findViewById(R.id.confirmation);
        TextView confirmationMessageTxt = (TextView) dialog.findViewById(R.id.confirmationMessage);
        if (passwordDigit.equalsIgnoreCase("6")) {
            String resetPatternDetails = getString(R.string.six_Digit_Pin_will_be_mailed);
            confirmTxt.setText(getString(R.string.checkEmailPattern));


            SpannableString spanString = new SpannableString(resetPatternDetails);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Same fixed span offsets as showAlertDialog, and there is no try here, so both
            // message strings must be at least 33 characters long.
            spanString.setSpan(new RelativeSizeSpan(1.0f), 20, 33, 0);
            spanString.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            confirmationMessageTxt.setText(spanString);
        } else if (passwordDigit.equalsIgnoreCase("0")) {
            String resetPinDetails = getString(R.string.four_digit_pin_msg);
            confirmTxt.setText(getString(R.string.checkEmail));


            SpannableString spanString = new SpannableString(resetPinDetails);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(new RelativeSizeSpan(1.0f), 20, 33, 0);
            spanString.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            confirmationMessageTxt.setText(spanString);

        }

        TextView emailTxt = (TextView) dialog.findViewById(R.id.sentEmail);
        TextView confirmOk = (TextView) dialog.findViewById(R.id.confirmOk);
        TextView confirmCancel = (TextView) dialog.findViewById(R.id.confirmCancel);
        // Show only a masked hint of the registered mail.
        String emailIdHint = Utility.hintRegisteredMailId(userEmailID);
        emailTxt.setText(emailIdHint);

        dialog.show();

        // Confirming closes the dialog and then calls forgotPassword. forgotPassword works out
        // what to send from lockType again, not from passwordDigit.
        confirmOk.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                forgotPassword();
            }
        });
        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });


    }


    /**
     * Blocks while it POSTs the JSON with an imei header taken from Utility's preferences, so it
     * must run off the main thread. For a 200 response with a valid body, the reply's
     * MESSAGE_NOTIFICATION field is saved under SIXDIGITPIN and 200 is returned. For a 500
     * response the status message is printed, nothing is saved and 500 is returned.
     */
    public static int postRequestWithToken(String url, String json, Context context) {
        URL object = null;
        HttpURLConnection con = null;
        JSONArray jsonArray = new JSONArray();
        int result = 0;
        try {
            object = new URL(url);

            con = (HttpURLConnection) object.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-type", "application/json");
            con.setRequestProperty("imei", Utility.getSharedPreferences(context)
                    .getString(Constants.IMEI, null));
            // Writing the body opens the connection. A host that cannot be reached throws
            // IOException here.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(json);
            wr.flush();
            wr.close();

            StringBuilder sb = new StringBuilder();
            int HttpResult = con.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with newlines, which JSON parsing treats as whitespace.
                    sb.append(line + "\n");
                }
                br.close();

                try {
                    JSONObject pinObj = new JSONObject(sb.toString());
                    // getString throws JSONException when the field is missing. That is caught,
                    // and any SIXDIGITPIN value stored earlier is left in place.
                    String messageValue = pinObj.getString(Constants.MESSAGE_NOTIFICATION);
                    SharedPreferences.Editor editor = Utility.getSharedPreferences(context).edit();
                    editor.putString(AWSServiceImpl.SIXDIGITPIN, messageValue);
                    editor.apply();

                } catch (JSONException e) {

                    e.printStackTrace();
                }


            } else {
                System.out.println(con.getResponseMessage());
            }
            // result is set only after the body is handled. An IOException at any earlier step,
            // including while reading, leaves it at 0.
            result = con.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }


    /**
     * An inner class, so it uses the activity's preferences and strings. onPreExecute shows a
     * blocking spinner, doInBackground posts imei, mail and pin, and onPostExecute turns the
     * stored reply into a dialog.
     */
    private class HttpAsyncTaskForgotPin extends AsyncTask<Void, Void, Void> {
        Context context;
        String userEmailID;
        String password;
        int result;
        private ProgressDialog dialog;

        public HttpAsyncTaskForgotPin(Context context, String userEmailID, String password) {
            this.context = context;
            this.userEmailID = userEmailID;
            this.password = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The imei in the body comes from the activity's preferences under R.string.imei.
                // The header in postRequestWithToken reads Constants.IMEI from Utility's
                // preferences instead.
                jsonObject.accumulate(AWSServiceImpl.IMEI, sharedPreferences
                        .getString(getString(R.string.imei), null));
                jsonObject.accumulate(Constants.MAIL, userEmailID);
                jsonObject.accumulate(Constants.PIN, password);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            // Logs only the body length, because the body carries the email and the PIN.
            Log.e("Request", "Json!!!: " + json.length() + " chars");
            result = HomeLockActivity.postRequestWithToken(AWSServiceImpl.APPLOCK_PIN_URL, json, context);
            return null;
        }


        @SuppressWarnings({"deprecation", "unused"})
        @SuppressLint({"NewApi", "Recycle"})
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeLockActivity.this);
            // The progress text includes only the masked form of the email.
            String toSendEmailHint = getString(R.string.Please_wait_will_send_mail) + " " + Utility.hintRegisteredMailId(userEmailID) + " for reset.";
            dialog.setMessage(toSendEmailHint);
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Set dialog to be un cancelable
            dialog.setCancelable(false);
            dialog.show();

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // 0 means postRequestWithToken hit an IOException. Non-200 codes such as 500 fall
                // through to the length check.
                if (result == 0) {
                    Utility.showAlertDialogNetworkConnection(HomeLockActivity.this, getString(R.string.No_Network_Connection),
                            getString(R.string.OK), getString(R.string.AppLock_name));
                    return;
                }

                // Reads whatever SIXDIGITPIN holds now, which may be a value from an earlier
                // request if this one saved nothing.
                String decryFinalPin = Utility.getSharedPreferences(context).getString(AWSServiceImpl.SIXDIGITPIN, "");

                // A stored value of exactly six characters, for example "123456", leads to the
                // six-digit dialog and then to SixDigitPinActivity. Any other length shows the
                // four-digit message.
                if (decryFinalPin.length() == 6) {
                    showAlertDialog(HomeLockActivity.this, getResources().getString(R.string.your_six_digit_sent_to));
                } else {
                    Utility.showAlertDialog(HomeLockActivity.this, getResources().getString(R.string.four_digit_pin_msg));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs after any correct entry. When settingLock equals SETTING and lockType is not empty, the
     * animation starts first. Then at most one of the uninstall, uninstall-protection and
     * lock-toggle branches runs, in that order of priority.
     */
    void validPin() {
        if (settingLock != null && !lockType.isEmpty() && settingLock.equalsIgnoreCase(Constants.SETTING)) {
            Log.e("LockScreen", "lockscreen5");
            explodeAnimation();
        }
        // Clears the flag before acting, so a repeated success cannot open the uninstall screen
        // twice. The preference changes are applied before ACTION_DELETE is started for this app's
        // own package.
        if (isUninstall) {
            isUninstall = false;

            editor.putBoolean(Constants.ISFROMUNINSTALL, false);
            editor.putBoolean(Constants.ISAPPLOCK, true);
            editor.apply();
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:com.evmero.applock2020"));
            startActivity(intent);
            explodeAnimation();
        }

        // Uninstall protection
        else if (isFromUninstalProtection) {
            // Turns uninstall protection off in preferences once the entry is verified.
            isFromUninstalProtection = false;

            editor.putBoolean(Constants.UNINSTALLPROTECTIONSTATE, false);
            editor.apply();
            explodeAnimation();
        }

        else if (isFromLocked) {
            Log.e("LockScreen", "lockscreen6");
            Log.e("pinserviceTrace", "13");

            // Marks the PIN as verified and not from settings in AppData, then flips packageName.
            // For example, with isLocked true, "x" is added to the unlocked set and removed from
            // the locked set, and both sets are written in one apply.
            isFromLocked = true;
            AppData.getInstance().setPinStatus(true);
            AppData.getInstance().setFromSettings(false);
            if (isLocked) {
                Log.e("LockScreen", "lockscreen7");
                Log.e("pinserviceTrace", "14");
                unLockedSet.add(packageName);
                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                lockedSet.remove(packageName);
                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                editor.apply();

            } else {
                Log.e("LockScreen", "lockscreen8");
                Log.e("pinserviceTrace", "15");
                lockedSet.add(packageName);
                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                unLockedSet.remove(packageName);
                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                editor.apply();

            }

            // Runs after the sets are applied, so the changes are saved before the activity
            // finishes.
            explodeAnimation();
            Log.e("LockScreen", "lockscreen9");
            Log.e("pinserviceTrace", "16");

        }

    }


    /**
     * Shatters broke_view over 1000 ms with deceleration. After 500 ms it opens settings, when the
     * same settingLock test as in validPin passes, or finishes, so the screen closes midway
     * through the animation.
     */
    private void explodeAnimation() {
        if (broke_view != null) {
            try {
                new ExplodeAnimation(broke_view)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(1000)
                        .animate();

                // A Handler built without arguments uses the current thread's looper, which is the
                // main thread here because every caller is a UI callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (settingLock != null && !lockType.isEmpty() && settingLock.equalsIgnoreCase(Constants.SETTING)) {
                            settingLockVerification();
                            Log.e("LockScreen", "lockscreen10");
                        } else {
                            finish();
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * SINGLE_TOP reuses a SettingsActivity already at the top of the task. Finishing afterwards
     * keeps the back button from returning to the lock screen.
     */
    private void settingLockVerification() {
        Intent intent = new Intent(HomeLockActivity.this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void setPasswordSet() {
        String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        if (userEntered.length() == PIN_LENGTH && password.equalsIgnoreCase(userEntered)) {
            userEntered = "";
            AppDataModel.getInstance().setHomeLock(true);
            validPin();

        }
    }


    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Both pattern setups pass this value to the view, so a subclass that returns true hides the
     * drawn path.
     */
    protected boolean isStealthModeEnabled() {
        return false;
    }

    private PatternView.OnPatternListener mOnPatternListener;

    public void setOnPatternListener(PatternView.OnPatternListener onPatternListener) {
        this.mOnPatternListener = onPatternListener;
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {

    }

    /**
     * Converts the drawn cells with PatternUtils and compares the result case-insensitively with
     * the stored pattern. If no pattern is stored, nothing matches. A match clears the
     * forgot-pattern flags so later launches stop redirecting, then broadcasts "defaultPattern"
     * and unlocks. A mismatch clears the drawing and shows a toast; attempts are not counted.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        String patternValue = sharedPreferences.getString(getString(R.string.pattern), null);
        if (PatternUtils.convertPattern(pattern).equalsIgnoreCase(patternValue)) {
            editor.putBoolean(Constants.sixDigitPatternisCheck, false);
            editor.putString(Constants.forgotPatternClicked, null);
            editor.apply();
            Intent sendCheck = new Intent("com.evmero.applock2020.forgotPattern");
            sendCheck.putExtra("forgotPattern", "defaultPattern");
            sendBroadcast(sendCheck);
            // The drawing is cleared before validPin, so the view is reset even when validPin
            // leaves the activity open.
            mPatternView.clearPattern();
            validPin();
        } else {
            mPatternView.clearPattern();
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_pattern), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets AppDataModel's home-lock flag to false, the opposite of what a successful PIN
        // entry sets.
        AppDataModel.getInstance().setHomeLock(false);
        finish();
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
