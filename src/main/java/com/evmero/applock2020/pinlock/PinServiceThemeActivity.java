/*
 * Shows a themed four-digit PIN keypad over another app's package, unlocks by finishing itself,
 * and hands off to an intruder-photo review screen after repeated failures. onCreate reads the
 * "Themes" string set to pick one of ten layouts, then initUI binds the views and wires every
 * listener. Digits build userEntered one at a time: a matching fourth digit unlocks at once, while
 * the tick button runs refreshLayout, which checks the entry and counts failures. After three
 * counted failures DemoCamService is started and the AppData singleton flags are set, so the next
 * correct PIN opens captureView instead of closing. From there the photo is saved to
 * IntruderSelfieDatabase or dismissed, and both paths end in closeView.
 */
package com.evmero.applock2020.pinlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.forgotpin.ForgotPinRequest;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the click listener for the forgot-PIN link and the two capture buttons through onClick,
 * and as the ForgotPin callback whose successResponse ForgotPinRequest calls when a reset
 * succeeds.
 */
public class PinServiceThemeActivity extends AppCompatActivity implements View.OnClickListener, ForgotPin {

    /**
     * Replaced from preferences at each read, so the HashSet created here is only the starting
     * value; every branch below tests membership of "0" to "9" in order, and the first match
     * decides.
     */
    private Set<String> Themes = new HashSet<>();
    private TextView mZeroButton;
    private TextView mOneButton;
    private TextView mTwoButton;
    private TextView mThreeButton;
    private TextView mFourButton;
    private TextView mFiveButton;
    private TextView mSixButton;
    private TextView mSevenButton;
    private TextView mEightButton;
    private TextView mNineButton;
    private ImageView mBackSpaceButton;
    private ImageView mTickButton;
    private TextView pressedButton;
    private EditText mPaaswordEditText = null;
    private RelativeLayout pinViewHeaderLayout;
    private RelativeLayout pinServiceParentLyt;
    /**
     * Digits typed so far, from 0 to PIN_LENGTH characters; each reset path sets it back to ""
     * before clearing the boxes so the two stay in step.
     */
    String userEntered;
    /**
     * Failed tick presses counted while no capture screen is pending; it returns to 0 as soon as
     * it passes 2, so the camera service is started on every third counted failure.
     */
    private int wrongCount;
    /**
     * Fixes both the size of pinBoxArray and how many digits the keypad accepts; changing it also
     * means changing the four hard-coded box bindings and clears below.
     */
    final int PIN_LENGTH = 4;
    /**
     * Checked by the backspace handler to ignore presses while set; it starts false.
     */
    boolean keyPadLockedFlag = false;
    TextView pinBox0, pinBox1, pinBox2, pinBox3;
    /**
     * Holds the four pin boxes in entry order, so index n shows the state of the (n+1)th digit.
     */
    TextView[] pinBoxArray;
    private TextView errorMsg;
    private String packageName;
    private String value;
    /**
     * Static so that getAppIcon, which reads this field rather than calling getPackageManager
     * itself, can use it; it is assigned in initUI before getAppIcon runs.
     */
    private static PackageManager packageManager;
    private ProgressBar progressBar;
    private ForgotPin forgotPin;
    private String appNametxt;
    /**
     * Preference that decides whether the fake "has stopped" cover is shown in front of the
     * keypad.
     */
    private boolean coverSwitchPref;
    /**
     * Cover view that mimics a crash dialog for the locked app; only a long press on its OK button
     * reveals the PIN pad.
     */
    private RelativeLayout include_force_stopped_cover;
    /**
     * Photo review panel, hidden at start and shown only by captureView.
     */
    private RelativeLayout wmCaptureLayoutPin;
    private Button okBtn;
    private ImageView mAppIcon;
    private TextView forgotPassword;
    private ImageView captureImage, mcaptureCancel, saveImage;
    private ImageView wallpaperImg;
    private Bitmap myBitmap;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor is created once and reused by the long-press handler and closeView, which
        // both commit through it.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The layout choice follows the order of the tests, not set order: a set holding both "3"
        // and "7" gets theme 4, because "3" is tested first.
        Themes = sharedPreferences.getStringSet("Themes", null);
        if (Themes.contains("0")) {
            setContentView(R.layout.service_pin_theme1);
        } else if (Themes.contains("1")) {
            setContentView(R.layout.service_pin_theme2);
        } else if (Themes.contains("2")) {
            setContentView(R.layout.service_pin_theme3);
        } else if (Themes.contains("3")) {
            setContentView(R.layout.service_pin_theme4);
        } else if (Themes.contains("4")) {
            setContentView(R.layout.service_pin_theme5);
        } else if (Themes.contains("5")) {
            setContentView(R.layout.service_pin_theme6);
        } else if (Themes.contains("6")) {
            setContentView(R.layout.service_pin_theme7);
        } else if (Themes.contains("7")) {
            setContentView(R.layout.service_pin_theme8);
        } else if (Themes.contains("8")) {
            setContentView(R.layout.service_pin_theme9);
        } else if (Themes.contains("9")) {
            setContentView(R.layout.service_pin_theme10);
        }
        // Must run after setContentView, since every findViewById in initUI looks up views in the
        // layout chosen above.
        initUI();
    }

    private void initUI() {

        // The launching intent supplies the package being locked; with no extras packageName stays
        // null, the cover is not forced on and getAppIcon does nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString(Constants.PACKAGENAMELOGO);
        }

        // Stored before getAppIcon is called further down, which depends on this static field
        // being set.
        packageManager = getPackageManager();

        progressBar = findViewById(R.id.pin_prgs);
        pinViewHeaderLayout = findViewById(R.id.pinView_pin);
        pinServiceParentLyt = findViewById(R.id.pin_serive_parent_lyt);
        wmCaptureLayoutPin = findViewById(R.id.include_wm_capture_pin);
        include_force_stopped_cover = findViewById(R.id.include_force_stopped_cover);
        // Defaults to false, so when the preference was never written the PIN pad is shown with no
        // cover.
        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);

        TextView appnameTV = findViewById(R.id.appname_tv);

        PackageManager pm = getApplicationContext().getPackageManager();

        try {
            // Looks up the locked app's label for the fake crash text; if the package is not found
            // the exception is only printed and appNametxt keeps its previous value.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appNametxt = String.valueOf(pm.getApplicationLabel(ai));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds the fake crash message, for example "Unfortunately, Camera has stopped." when the
        // locked app's label is Camera.
        appnameTV.setText("Unfortunately, " + appNametxt + " has stopped.");

        // With the cover on, it is shown only for a non-null package other than this app's own two
        // package names, so the lock screen for this app itself never shows the fake crash; in
        // that case both views keep their layout visibility.
        if (coverSwitchPref) {
            if (packageName != null && !packageName.equals("com.evmero.applock2020") && !packageName.equals("com.evmero.applock2020.debug")) {
                include_force_stopped_cover.setVisibility(View.VISIBLE);
                pinViewHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            // Cover off: force the cover hidden and the keypad visible, whatever the layout
            // declares.
            include_force_stopped_cover.setVisibility(View.GONE);
            pinViewHeaderLayout.setVisibility(View.VISIBLE);
        }

        okBtn = findViewById(R.id.ok_btn);
        // A short tap on OK plays the crash dialog's part and sends the user to the home screen,
        // leaving the lock in place.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the home jump when a long press has just happened, because that press has
                // already committed isLongClick as true.
                if (!sharedPreferences.getBoolean(Constants.isLongClick, false)) {
                    Log.e("fakecover", "setOnClickListener");
                    Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                    mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                    mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mHomeIntent);
                }
            }
        });

        // A long press is the hidden way past the fake cover: it swaps the cover for the PIN pad
        // and records the long press.
        okBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                include_force_stopped_cover.setVisibility(View.GONE);
                pinViewHeaderLayout.setVisibility(View.VISIBLE);

                // commit writes synchronously, so the flag is stored before the click that follows
                // the long press reads it.
                editor.putBoolean(Constants.isLongClick, true);
                editor.commit();
                // Returning false lets the ordinary click also fire after the long press; the flag
                // committed above makes that click skip the home jump.
                return false;
            }
        });

        // The capture panel stays hidden until captureView is called after a correct PIN with a
        // pending capture.
        wmCaptureLayoutPin.setVisibility(View.GONE);

        forgotPassword = findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(PinServiceThemeActivity.this);

        mAppIcon = findViewById(R.id.logoIcon);
        mAppIcon.setVisibility(View.VISIBLE);

        // Sets the locked app's icon in the header; a null package or any lookup error leaves the
        // layout's default image.
        getAppIcon(packageName);

        errorMsg = (TextView) findViewById(R.id.errorMsg_pinpad);
        // Starts every screen with an empty entry so the first digit lands in box 0.
        userEntered = "";

        pinBox0 = (TextView) findViewById(R.id.pinBox0);
        pinBox1 = (TextView) findViewById(R.id.pinBox1);
        pinBox2 = (TextView) findViewById(R.id.pinBox2);
        pinBox3 = (TextView) findViewById(R.id.pinBox3);

        // Array size comes from PIN_LENGTH, while the four assignments below are fixed, so the two
        // must match.
        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;

        // One shared listener for all ten digit keys; the digit appended is whatever text the
        // pressed TextView shows.
        View.OnClickListener BtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedButton = ((TextView) v);
                // Ignores digits once four are entered, so userEntered never grows past PIN_LENGTH
                // from the keypad.
                if (userEntered.length() < PIN_LENGTH) {
                    // Appends before indexing, so the box to fill is length minus one: the third
                    // press makes the length 3 and fills box 2.
                    userEntered += pressedButton.getText().toString();
                    Log.v("PinView", "User entered length=" + userEntered.length());
                    // Marks the box as filled with fixed text; the actual digits are kept only in
                    // userEntered.
                    pinBoxArray[userEntered.length() - 1].setText("8");

                    // Filled-box drawable per theme: themes 0 and 4 to 8 use
                    // pin_theme_empty_circle, 1 uses its own, 2 its own, and 3 and 9 share
                    // pin_theme4_full_circle.
                    Themes = sharedPreferences.getStringSet("Themes", null);
                    if (Themes.contains("0")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("1")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme2_circle_bw);
                    } else if (Themes.contains("2")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme3_full_circle);
                    } else if (Themes.contains("3")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme4_full_circle);
                    } else if (Themes.contains("4")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("5")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("6")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("7")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("8")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (Themes.contains("9")) {
                        pinBoxArray[userEntered.length() - 1].setBackgroundResource(R.drawable.pin_theme4_full_circle);
                    }

                    // The fourth digit unlocks straight away when it matches, without the tick
                    // button; a wrong four-digit entry just waits for tick or backspace.
                    if (userEntered.length() == PIN_LENGTH) {
                        String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                        // Compares against the PIN stored under the passwordFinal key, ignoring
                        // case; the length check here repeats the one just above.
                        if (userEntered.length() == PIN_LENGTH && password.equalsIgnoreCase(userEntered)) {
                            if (pinServiceParentLyt != null) {
                                // Clears the entry before leaving so a capture screen or a reused
                                // instance does not start with the old digits.
                                userEntered = "";
                                // A pending capture from earlier failures takes priority: the
                                // photo review is shown instead of finishing.
                                if (!AppData.getInstance().isCaptureStatus()) {
                                    closeView();
                                } else {
                                    captureView();
                                }
                            }
                        }
                    }

                }
            }
        };


        // All ten digit keys share BtnClickListener; only their view ids differ.
        mZeroButton = findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(BtnClickListener);

        mOneButton = findViewById(R.id.one_button);
        mOneButton.setOnClickListener(BtnClickListener);

        mTwoButton = findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(BtnClickListener);

        mThreeButton = findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(BtnClickListener);

        mFourButton = findViewById(R.id.four_button);
        mFourButton.setOnClickListener(BtnClickListener);

        mFiveButton = findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(BtnClickListener);

        mSixButton = findViewById(R.id.six_button);
        mSixButton.setOnClickListener(BtnClickListener);

        mSevenButton = findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(BtnClickListener);

        mEightButton = findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(BtnClickListener);

        mNineButton = findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(BtnClickListener);

        mBackSpaceButton = findViewById(R.id.back_button);
        // Backspace removes the last digit and returns its box to the empty look of the current
        // theme.
        mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before touching userEntered, so a set flag disables backspace entirely.
                if (keyPadLockedFlag)
                    return; //ignore
                if (userEntered.length() > 0) {
                    // Shortens first, so the new length is the index of the box to clear: going
                    // from "12" to "1" clears box 1.
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    // Pressing backspace on an empty entry does nothing because of the length
                    // check above.
                    pinBoxArray[userEntered.length()].setText("");
                    // Empty-box drawables per theme mirror the filled ones: themes 0 and 4 to 8
                    // use pin_theme_circle, 1 and 2 have their own, 3 and 9 share
                    // pin_theme4_circle.
                    Themes = sharedPreferences.getStringSet("Themes", null);
                    if (Themes.contains("0")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("1")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme2_circle);
                    } else if (Themes.contains("2")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme3_circle);
                    } else if (Themes.contains("3")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme4_circle);
                    } else if (Themes.contains("4")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("5")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("6")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("7")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("8")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("9")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme4_circle);
                    }
                }
            }
        });


        mTickButton = findViewById(R.id.tick_button);
        // The tick button is the only path that reports errors and counts failures; all checking
        // is in refreshLayout.
        mTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout();
            }
        });

        captureImage = findViewById(R.id.capture_image);

        mcaptureCancel = findViewById(R.id.imageview_cancel);
        // The capture cancel and save buttons route to this activity's onClick, where they are
        // told apart by view id.
        mcaptureCancel.setOnClickListener(this);

        saveImage = findViewById(R.id.saveImage);
        saveImage.setOnClickListener(this);
    }


    /**
     * Sets the header icon from the static packageManager, so it must run after initUI assigns
     * that field; any lookup error is printed and the icon stays as laid out.
     */
    public void getAppIcon(String packageName) {
        if (packageName != null) {
            Drawable icon;
            try {
                icon = packageManager
                        .getApplicationIcon(packageName);
                mAppIcon.setImageDrawable(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the forgot-PIN link and the capture panel's cancel and save buttons by view id;
     * other views reaching here are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.forgotPassword:

                // Without a network the reset request is never sent; the user gets a power-saving
                // dialog or a short error instead.
                if (!Utility.isNetworkAvailable(PinServiceThemeActivity.this)) {

                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // isPowerSaveMode exists only from API 21, so the version test runs first and
                    // older devices always get the plain no-network text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode()) {
                        ForgotPinRequest.showAlertDialogSavingMode(PinServiceThemeActivity.this, getString(R.string.saving_mode_alert), getString(R.string.OK));
                    } else {
                        errorMsg.setText(getString(R.string.No_Network_Connection));
                        errorMsg.setVisibility(View.VISIBLE);

                        // Posting on a Handler hides the message after 2000 ms without blocking
                        // the UI thread.
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                errorMsg.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }

                } else {
                    // Clears the entry and all four boxes before the request so the screen is
                    // empty while the reset is in progress.
                    userEntered = "";

                    pinBoxArray[0].setText("");
                    pinBoxArray[1].setText("");
                    pinBoxArray[2].setText("");
                    pinBoxArray[3].setText("");

                    // Uses the same per-theme empty-box drawables as backspace, applied to all
                    // four boxes.
                    Themes = sharedPreferences.getStringSet("Themes", null);
                    if (Themes.contains("0")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("1")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);
                    } else if (Themes.contains("2")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);
                    } else if (Themes.contains("3")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                    } else if (Themes.contains("4")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("5")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("6")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("7")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("8")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                    } else if (Themes.contains("9")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                    }

                    // The progress bar stays up until successResponse hides it or the request call
                    // below reports false.
                    progressBar.setVisibility(View.VISIBLE);
                    forgotPin = PinServiceThemeActivity.this;

                    // Sends the stored PIN with this activity as the ForgotPin listener, so a
                    // successful reply comes back through successResponse.
                    boolean forgotpin = new ForgotPinRequest().
                            postMethodForgotPin(PinServiceThemeActivity.this, sharedPreferences.getString(getString(R.string.passwordFinal), ""), forgotPin);

                    // A false return means no reply will follow, so the progress bar is hidden
                    // here rather than left spinning.
                    if (!forgotpin) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }
                break;

            // Dismissing the photo clears the capture-view flag first, so counting of failed tries
            // resumes on the next lock screen.
            case R.id.imageview_cancel:
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;

            // Saves the shown photo with the current time and date as separate strings, then
            // closes the lock screen.
            case R.id.saveImage:
                Calendar calendar = Calendar.getInstance();
                // "hh:mm:ss a" gives 12-hour time with an AM or PM marker; the date below uses
                // day-month-year with dashes.
                SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm:ss a");
                String time = mdformat.format(calendar.getTime());

                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String dateTime = sdf.format(date);

                // Disabled before the insert so a second tap cannot store the same photo twice;
                // nothing turns it back on, so after a failure the button stays inactive.
                saveImage.setClickable(false);
                IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(this);

                try {
                    // Reads the bitmap back from captureImage, so the photo saved is whatever
                    // captureView placed there.
                    byte[] imageInByte = getBitmapAsByteArray(captureImage);
                    // The record holds the JPEG bytes and the two formatted strings; the database
                    // is opened anew on each save.
                    intruderSelfieDatabase.insertData(new IntruderSelfieDataModel(imageInByte, time, dateTime));
                    Toast.makeText(PinServiceThemeActivity.this, getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                    // Runs only after a successful insert and toast; if anything above throws, the
                    // error is printed and the screen stays open.
                    AppData.getInstance().setCaptureViewState(false);
                    closeView();
                } catch (Exception e) {
                    // Covers a failed insert and a drawable that is not a BitmapDrawable alike;
                    // the user gets no message.
                    e.printStackTrace();
                }

                break;
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(PinServiceThemeActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every unlock path ends here: it records the confirmed PIN, re-arms the fake cover and
     * finishes the activity.
     */
    private void closeView() {
        // Writes ISPINCONFIRM as true; resetting isLongClick to false means the next cover's OK
        // tap goes home again.
        editor.putBoolean("ISPINCONFIRM", true);
        editor.putBoolean(Constants.isLongClick, false);
        editor.commit();
        finish();
    }

    /**
     * Static helper taking the ImageView rather than a Bitmap; it throws ClassCastException if the
     * view's drawable is not a BitmapDrawable.
     */
    public static byte[] getBitmapAsByteArray(ImageView bitmap) {
        Bitmap bmap = ((BitmapDrawable) bitmap.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 50 trades detail for a smaller blob in the database; the returned array
        // holds the whole encoded image.
        bmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }


    /**
     * ForgotPin callback for a successful reset: stops the progress bar, then shows the four-digit
     * PIN message in a dialog.
     */
    @Override
    public void successResponse() {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        String rsp = getResources().getString(R.string.four_digit_pin_msg);

        // Passes the application context rather than this activity to the dialog helper.
        ForgotPinRequest.showForgotPasswordAlertDialog(getApplicationContext(), rsp);
    }

    /**
     * Tick handler that sorts the entry by length: empty, too short, four digits correct, four
     * digits wrong, or longer than four. Each failing branch counts a try, clears the entry and
     * boxes, and shows a message for 2 s; the matching branch unlocks or opens the capture view.
     */
    private void refreshLayout() {
        try {
            // Read again on each tick, so a PIN changed elsewhere is used at once.
            String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");

            // An empty entry still counts as a failed try.
            if (userEntered.length() == 0) {
                // After more than two failed attempts, start the intruder selfie capture
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    // wrongCount > 2 fires on the third counted failure: tries 1 and 2 leave it at
                    // 1 and 2, try 3 makes it 3, starts the camera service, sets both capture
                    // flags and resets the count to 0.
                    if (wrongCount > 2) {
                        startService(new Intent(this, DemoCamService.class));
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }
                // Resets the entry and all four boxes so the next digit lands in box 0 again.
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");

                // Same per-theme empty-box drawables as backspace and forgot-PIN use.
                Themes = sharedPreferences.getStringSet("Themes", null);
                if (Themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);
                } else if (Themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);
                } else if (Themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                } else if (Themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }

                // The empty-entry message comes from Constants, while the wrong-PIN branch uses a
                // string resource.
                errorMsg.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg.setVisibility(View.VISIBLE);

                // Each failing branch posts its own 2000 ms hide, so rapid taps queue several
                // hides for the same message view.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() < PIN_LENGTH) {
                // One to three digits: counted like any failed try while no capture screen is
                // pending.
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        startService(new Intent(this, DemoCamService.class));
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");

                Themes = sharedPreferences.getStringSet("Themes", null);
                if (Themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);
                } else if (Themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);
                } else if (Themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                } else if (Themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }

                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if ((userEntered.length() == PIN_LENGTH) && password.equalsIgnoreCase(userEntered)) {
                // Reached only when four digits match the stored PIN; userEntered is not cleared
                // here, unlike the keypad's auto-unlock.
                if (pinServiceParentLyt != null) {
                    if (!AppData.getInstance().isCaptureStatus()) {
                        closeView();
                    } else {
                        captureView();
                    }
                }
            } else if ((userEntered.length() == PIN_LENGTH) && !password.equalsIgnoreCase(userEntered)) {
                // Four wrong digits: counted, cleared and reported with the Invalid_Pin string
                // resource.
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        startService(new Intent(this, DemoCamService.class));
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");
                Themes = sharedPreferences.getStringSet("Themes", null);
                if (Themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);
                } else if (Themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);
                } else if (Themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                } else if (Themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }

                errorMsg.setText(getString(R.string.Invalid_Pin));
                errorMsg.setVisibility(View.VISIBLE);

                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if ((userEntered.length() > PIN_LENGTH) && (password != userEntered)) {

                // Entry longer than PIN_LENGTH: handled like the other failures with the "enter a
                // valid PIN" message.
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        startService(new Intent(this, DemoCamService.class));
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }

                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");

                Themes = sharedPreferences.getStringSet("Themes", null);
                if (Themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);
                } else if (Themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);
                } else if (Themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                } else if (Themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);
                } else if (Themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }

                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);

                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo review after a correct PIN while a capture is pending: captureStatus is
     * cleared so the next correct PIN closes normally, and captureViewState stays true so no new
     * failures are counted.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        AppData.getInstance().setCaptureViewState(true);

        // Swaps the keypad for the capture panel in the same window; cancel or save later closes
        // the whole activity.
        pinViewHeaderLayout.setVisibility(View.GONE);
        wmCaptureLayoutPin.setVisibility(View.VISIBLE);

        // When AppData holds no bitmap, captureImage keeps its layout drawable, and saving encodes
        // whatever that drawable is.
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }
    }
}
