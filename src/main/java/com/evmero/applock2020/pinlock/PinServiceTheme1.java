/*
 * Shows a full-screen PIN lock over another app through WindowManager, using one of ten layouts
 * picked from the stored "Themes" set, and can hide the keypad behind a fake "has stopped" cover.
 * renderView inflates the layout into mLinear, wires the keypad, backspace, tick and forgot-PIN
 * controls, registers mMessageReceiver and adds the overlay. Digits collect in userEntered and are
 * compared with the stored PIN, either automatically at four digits or when the tick is pressed.
 * Repeated failures start DemoCamService and set capture flags in the AppData singleton;
 * captureView then swaps the keypad for a capture panel whose save button writes a JPEG into
 * IntruderSelfieDatabase.
 */
package com.evmero.applock2020.pinlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.broken.Explode.ExplodeAnimation;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.forgotpin.ForgotPinRequest;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.service.MyAccessibilityService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.FaceLockActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends Activity but is built directly with a Context. It implements View.OnClickListener for
 * the forgot-PIN, save and cancel controls, and ForgotPin so that ForgotPinRequest can call
 * successResponse back on this instance.
 */
public class PinServiceTheme1 extends Activity implements View.OnClickListener, ForgotPin {
    /**
     * Context behind every system service, preference, string resource and startActivity call in
     * this class.
     */
    private final Context context;
    /**
     * Static, so each new instance's constructor overwrites it. getAppIcon reads it, while
     * renderView uses a local PackageManager of the same name taken from the application context.
     */
    private static PackageManager packageManager;
    /**
     * Window manager the overlay is added to and removed from. It is null until renderView runs,
     * which is why every add or remove first checks it.
     */
    private WindowManager wm1;
    /**
     * Parent the themed layout is inflated into with attachToRoot true. LayoutInflater then
     * returns this same root, so myView refers to mLinear itself rather than to the inflated
     * child.
     */
    private final LinearLayout mLinear;
    private EditText mPaaswordEditText = null;
    private LayoutInflater inflater;
    /**
     * Full-screen, non-focusable, translucent overlay parameters built in renderView and reused
     * when a long-press on OK re-adds the view.
     */
    private WindowManager.LayoutParams params;
    /**
     * Failed attempts counted by refreshLayout. It returns to 0 only when it passes 2 and the
     * camera service is started; a correct PIN does not reset it.
     */
    private int wrongCount;
    private TextView forgotPassword;
    private RelativeLayout pinViewHeaderLayout;
    /**
     * pinServiceParentLyt is the target of the explode animation, wmCaptureLayoutPin is the
     * capture panel revealed by captureView, and include_force_stopped_cover is the fake crash
     * screen.
     */
    private RelativeLayout pinServiceParentLyt, wmCaptureLayoutPin, include_force_stopped_cover;
    private TextView errorMsg;
    private String value;
    private ForgotPin forgotPin;
    private Button okBtn;
    private ProgressBar progressBar;
    /**
     * Read from Constants.FORCESTOPPEDCOVERSTATE on each render; true shows the crash cover
     * instead of the keypad for other apps.
     */
    private boolean coverSwitchPref;
    /**
     * Label of the locked app. If the package lookup fails, it keeps its previous value, which is
     * null before any lookup has succeeded.
     */
    private String appNametxt;
    private ImageView captureImage, saveImage;
    private Bitmap myBitmap;
    private ImageView wallpaperImg, mcaptureCancel;
    private View myView;
    private ImageView mAppIcon;
    private ImageView mBackSpaceButton;
    private ImageView mTickButton;
    private TextView mZeroButton, mOneButton, mTwoButton, mThreeButton, mFourButton;
    private TextView mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton;
    private TextView pressedButton;
    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    /**
     * Box i shows the i-th entered digit, so after n digits boxes 0 to n-1 are filled.
     */
    TextView[] pinBoxArray;
    /**
     * Digits typed so far. It is reset to empty on each render, each checked failure, each unlock
     * and each forgot-PIN request.
     */
    String userEntered;
    /**
     * Number of digits the keypad accepts and the length that triggers the automatic check. The
     * four pinBox views and the fixed indices 0 to 3 in the reset code depend on it being 4.
     */
    final int PIN_LENGTH = 4;
    boolean keyPadLockedFlag = false;
    /**
     * Reloaded from the "Themes" preference before every styling decision, so a theme change
     * applies on the next keypress. If the set holds several digits, the lowest one wins because
     * of the if/else order.
     */
    private Set<String> themes = new HashSet<>();
    private SharedPreferences sharedPreferences;

    /**
     * Stores references and the preference file only; no view exists until renderView is called,
     * so closeView before then finds wm1 null and only dismisses the dialog.
     */
    public PinServiceTheme1(Context context, LinearLayout mLinear) {
        this.mLinear = mLinear;
        this.context = context;
        packageManager = context.getPackageManager();
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Removes the overlay only while it is attached and shown, so a second call does nothing to
     * the window. The forgot-PIN dialog is dismissed in every case.
     */
    public void closeView() {
        if (wm1 != null && myView != null && myView.isShown()) {
            wm1.removeView(myView);
        }
        ForgotPinRequest.dismissDialog();
    }

    /**
     * Builds and shows the lock for packageName in a fixed order: window params, theme layout,
     * cover or keypad, every control listener, receiver registration, then addView and optional
     * face unlock. Calling it again while the view is shown re-wires the listeners but skips
     * addView.
     */
    public void renderView(String packageName) {
        Log.e("~~~~~~~~~~~~~~~~", "renderView: ");
        inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // TYPE_PHONE is used below API 26 and TYPE_APPLICATION_OVERLAY from API 26 on, which
        // Android requires there for drawing over other apps. FLAG_NOT_FOCUSABLE keeps key focus
        // off the overlay, so only touches drive the keypad.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        }
        // Keeps the screen in portrait while the overlay is attached.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Theme digit "0" maps to service_pin_theme1, "1" to theme2 and so on up to "9" to
        // theme10; for example the set {"3"} inflates service_pin_theme4.
        themes = sharedPreferences.getStringSet("Themes", null);
        if (themes.contains("0")) {
            myView = inflater.inflate(R.layout.service_pin_theme1, mLinear, true);
        } else if (themes.contains("1")) {
            myView = inflater.inflate(R.layout.service_pin_theme2, mLinear, true);
        } else if (themes.contains("2")) {
            myView = inflater.inflate(R.layout.service_pin_theme3, mLinear, true);
        } else if (themes.contains("3")) {
            myView = inflater.inflate(R.layout.service_pin_theme4, mLinear, true);
        } else if (themes.contains("4")) {
            myView = inflater.inflate(R.layout.service_pin_theme5, mLinear, true);
        } else if (themes.contains("5")) {
            myView = inflater.inflate(R.layout.service_pin_theme6, mLinear, true);
        } else if (themes.contains("6")) {
            myView = inflater.inflate(R.layout.service_pin_theme7, mLinear, true);
        } else if (themes.contains("7")) {
            myView = inflater.inflate(R.layout.service_pin_theme8, mLinear, true);
        } else if (themes.contains("8")) {
            myView = inflater.inflate(R.layout.service_pin_theme9, mLinear, true);
        } else if (themes.contains("9")) {
            myView = inflater.inflate(R.layout.service_pin_theme10, mLinear, true);
        }
        // Every lookup from here on searches myView, that is mLinear, so each id must exist in all
        // ten layouts.
        progressBar = myView.findViewById(R.id.pin_prgs);
        pinViewHeaderLayout = myView.findViewById(R.id.pinView_pin);
        pinServiceParentLyt = myView.findViewById(R.id.pin_serive_parent_lyt);
        wmCaptureLayoutPin = myView.findViewById(R.id.include_wm_capture_pin);
        include_force_stopped_cover = myView.findViewById(R.id.include_force_stopped_cover);
        // Defaults to false, so with no stored value the keypad is shown directly.
        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
        TextView appNameView = myView.findViewById(R.id.appname_tv);
        // This local shadows the static field for the label lookup only.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA also loads the manifest meta-data; only the label is used here.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appNametxt = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Cover text; for example the label "Gallery" gives "Unfortunately, Gallery has stopped.".
        appNameView.setText("Unfortunately, " + appNametxt + " has stopped.");
        // Cover on and another app: the cover shows and the keypad hides. Cover off: the keypad
        // shows and the cover hides. Cover on and this lock app itself: both keep the visibility
        // the layout gives them.
        if (coverSwitchPref) {
            // Both the release and the debug package ids of the lock app are exempt from the
            // cover.
            if (!packageName.equals("com.evmero.applock2020") && !packageName.equals("com.evmero.applock2020.debug")) {
                include_force_stopped_cover.setVisibility(View.VISIBLE);
                pinViewHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            include_force_stopped_cover.setVisibility(View.GONE);
            pinViewHeaderLayout.setVisibility(View.VISIBLE);
        }
        okBtn = myView.findViewById(R.id.ok_btn);
        // Tapping OK on the cover sends the user to the home screen. FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from a Context that may not be an Activity.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
            }
        });
        // A long-press on OK is the way past the cover. It detaches and re-attaches the overlay,
        // then swaps the cover for the keypad.
        okBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wm1 != null && myView.isShown()) {
                    wm1.removeView(myView);

                }
                // Runs right after the removal above, so it re-adds the same view with the saved
                // params. A BadTokenException is swallowed, and the overlay then stays detached.
                if (wm1 != null && myView != null && !myView.isShown()) {
                    try {
                        wm1.addView(myView, params);
                    } catch (WindowManager.BadTokenException ignored) {
                    }

                }
                include_force_stopped_cover.setVisibility(View.GONE);
                pinViewHeaderLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The capture panel starts hidden on every render; captureView reveals it later.
        wmCaptureLayoutPin.setVisibility(View.GONE);
        forgotPassword = myView.findViewById(R.id.forgotPassword);
        // Handled by this class's onClick, case R.id.forgotPassword.
        forgotPassword.setOnClickListener(this);
        mAppIcon = myView.findViewById(R.id.logoIcon);
        mAppIcon.setVisibility(View.VISIBLE);
        // Uses the static packageManager set in the constructor.
        getAppIcon(packageName);
        errorMsg = myView.findViewById(R.id.errorMsg_pinpad);
        userEntered = "";
        pinBox0 = myView.findViewById(R.id.pinBox0);
        pinBox1 = myView.findViewById(R.id.pinBox1);
        pinBox2 = myView.findViewById(R.id.pinBox2);
        pinBox3 = myView.findViewById(R.id.pinBox3);

        // put in an array for easier access when setting the texts
        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
        // Shared by all ten digit buttons. It reads the digit from the pressed view's own text, so
        // the labels in each layout must be exactly the digits.
        View.OnClickListener keypadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressedButton = (TextView) view;
                // copies what the user enters until the PIN is complete
                if (userEntered.length() < PIN_LENGTH) {
                    // Once the check above stops extra presses after the fourth digit, userEntered
                    // cannot grow past PIN_LENGTH here.
                    userEntered = userEntered + pressedButton.getText().toString();
                    Log.v("PinView", "User entered length=" + userEntered.length());
                    // length-1 is the box for the digit just added: entering "7" then "2" gives
                    // length 2 and fills pinBoxArray[1]. The box shows "8", not the digit typed.
                    pinBoxArray[(userEntered.length()) - 1].setText("8");
                    themes = sharedPreferences.getStringSet("Themes", null);
                    // Filled-state drawable for each theme. Themes 0 and 4 to 8 share
                    // pin_theme_empty_circle, and themes 3 and 9 share pin_theme4_full_circle.
                    if (themes.contains("0")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);
                    } else if (themes.contains("1")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme2_circle_bw);
                    } else if (themes.contains("2")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme3_full_circle);

                    } else if (themes.contains("3")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme4_full_circle);

                    } else if (themes.contains("4")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);

                    } else if (themes.contains("5")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);

                    } else if (themes.contains("6")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);

                    } else if (themes.contains("7")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);

                    } else if (themes.contains("8")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme_empty_circle);

                    } else if (themes.contains("9")) {
                        pinBoxArray[(userEntered.length()) - 1].setBackgroundResource(R.drawable.pin_theme4_full_circle);

                    }
                    // check and authorize password if entered
                    if (userEntered.length() == PIN_LENGTH) {
                        // Stored PIN under the passwordFinal key. It defaults to "", so with no
                        // stored PIN no four-digit entry matches.
                        String passWord = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
                        // A wrong four-digit entry falls through with no message and no count. It
                        // stays in the boxes until the tick (refreshLayout) or backspace is used.
                        if (userEntered.length() == PIN_LENGTH && passWord.equalsIgnoreCase(userEntered)) {
                            if (pinServiceParentLyt != null) {
                                // The explosion plays for 1700 ms on the parent layout, with 33
                                // passed as the matrix setting.
                                new ExplodeAnimation(pinServiceParentLyt)
                                        .setExplodeMatrix(33)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(1700)
                                        .animate();
                                // Removal is scheduled for 1000 ms, before the 1700 ms animation
                                // ends. new Handler() binds to the calling thread's Looper, so
                                // renderView must run on a thread that has one, such as the main
                                // thread.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            userEntered = "";
                                            if (wm1 != null && myView != null && myView.isShown()) {
                                                // If a capture is pending (isCaptureStatus), the
                                                // overlay stays and captureView shows the capture
                                                // panel instead. The user must then save or cancel,
                                                // and closeView removes the overlay after that.
                                                if (!AppData.getInstance().isCaptureStatus()) {
                                                    wm1.removeView(myView);
                                                    // These static flags on MyAccessibilityService are
                                                    // set only on this keypad unlock path; the
                                                    // tick-button unlock in refreshLayout leaves them
                                                    // alone.
                                                    MyAccessibilityService.check = true;
                                                    MyAccessibilityService.isSettings = true;
                                                    // Clearing myView signals mMessageReceiver that it
                                                    // must inflate again.
                                                    myView = null;
                                                } else {
                                                    captureView();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception during removal is only printed, and
                                            // the overlay remains in place.
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        };
        // All ten digit buttons use keypadListener.
        mZeroButton = myView.findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(keypadListener);
        mOneButton = myView.findViewById(R.id.one_button);
        mOneButton.setOnClickListener(keypadListener);
        mTwoButton = myView.findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(keypadListener);
        mThreeButton = myView.findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(keypadListener);
        mFourButton = myView.findViewById(R.id.four_button);
        mFourButton.setOnClickListener(keypadListener);
        mFiveButton = myView.findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(keypadListener);
        mSixButton = myView.findViewById(R.id.six_button);
        mSixButton.setOnClickListener(keypadListener);
        mSevenButton = myView.findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(keypadListener);
        mEightButton = myView.findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(keypadListener);
        mNineButton = myView.findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(keypadListener);
        mBackSpaceButton = myView.findViewById(R.id.back_button);
        // Backspace is ignored while keyPadLockedFlag is true.
        mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyPadLockedFlag) {
                    return;
                }
                // Remove last digit from string if string length more than zero
                if (userEntered.length() > 0) {
                    // Drops the last digit: "127" becomes "12", and the new length, 2, is the
                    // index of the box to clear.
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    pinBoxArray[userEntered.length()].setText("");
                    themes = sharedPreferences.getStringSet("Themes", null);
                    if (themes.contains("0")) {
                        // Empty-state drawables, the counterparts of the filled ones the keypad
                        // sets for the same theme.
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("1")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme2_circle);

                    } else if (themes.contains("2")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme3_circle);


                    } else if (themes.contains("3")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme4_circle);


                    } else if (themes.contains("4")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("5")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("6")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("7")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("8")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("9")) {
                        pinBoxArray[userEntered.length()].setBackgroundResource(R.drawable.pin_theme4_circle);

                    }

                }

            }
        });
        mTickButton = myView.findViewById(R.id.tick_button);
        // The tick does not compare the PIN itself. refreshLayout does, and it also handles empty
        // and short entries.
        mTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout();
            }
        });
        // The capture controls are wired now even though their panel is hidden; they only matter
        // after captureView shows it.
        captureImage = myView.findViewById(R.id.capture_image);
        mcaptureCancel = myView.findViewById(R.id.imageview_cancel);
        mcaptureCancel.setOnClickListener(this);
        saveImage = myView.findViewById(R.id.saveImage);
        saveImage.setOnClickListener(this);
        // Registered on every render. onPause is the only place in this class that unregisters it.
        Utility.registerFaceUnlockReceiver(context, mMessageReceiver);
        // The overlay is added only when it is not already shown, and face unlock is launched only
        // on that add, so repeated renders do not start it twice.
        if (wm1 != null && myView != null && !myView.isShown()) {
            wm1.addView(myView, params);
            boolean faceUnlook;
            // The FaceUnlock preference defaults to false, so face unlock stays off unless it has
            // been stored as true.
            faceUnlook = sharedPreferences.getBoolean("FaceUnlock", false);
            // launch face unlock on top of the overlay when it is enabled
            if (faceUnlook) {
                Intent faceLockintent = new Intent(context, FaceLockActivity.class);
                // NEW_TASK allows the start from a non-Activity context. CLEAR_TASK starts it in a
                // fresh task, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                faceLockintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(faceLockintent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes mMessageReceiver from the LocalBroadcastManager of the stored context.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);

    }

    /**
     * A null packageName is skipped. Any lookup failure is printed and the logo keeps the image
     * from the layout.
     */
    public void getAppIcon(String packageName) {
        if (packageName != null) {
            try {
                Drawable logo = packageManager.getApplicationIcon(packageName);
                mAppIcon.setImageDrawable(logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the three controls wired to this in renderView: forgot PIN, save photo and cancel
     * photo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgotPassword:
                // With no network, a reset request is not attempted; the branch only shows why.
                if (!Utility.isNetworkAvailable(context)) {

                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // isPowerSaveMode exists from API 21. In power-save mode a dialog is shown
                    // instead of the inline no-network message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode()) {
                        ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert), context.getString(R.string.OK));
                    } else {
                        errorMsg.setText(context.getString(R.string.No_Network_Connection));
                        errorMsg.setVisibility(View.VISIBLE);
                        // The error text hides itself after 2000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                errorMsg.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                } else {

                    // With a network, the entry and all four boxes are reset to the current
                    // theme's empty style before the request, the same reset refreshLayout
                    // performs.
                    userEntered = "";
                    pinBoxArray[0].setText("");
                    pinBoxArray[1].setText("");
                    pinBoxArray[2].setText("");
                    pinBoxArray[3].setText("");
                    themes = sharedPreferences.getStringSet("Themes", null);
                    if (themes.contains("0")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("1")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);

                    } else if (themes.contains("2")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);


                    } else if (themes.contains("3")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);


                    } else if (themes.contains("4")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("5")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("6")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);

                    } else if (themes.contains("7")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("8")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                    } else if (themes.contains("9")) {
                        pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                        pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                    }
                    // The progress bar stays visible until successResponse hides it, unless the
                    // request reports failure at once below.
                    progressBar.setVisibility(View.VISIBLE);
                    forgotPin = this;
                    ForgotPinRequest obj = new ForgotPinRequest();
                    // The stored PIN itself is passed to postMethodForgotPin, together with this
                    // instance as the ForgotPin callback.
                    String passWord = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
                    boolean receivedStatus = obj.postMethodForgotPin(context, passWord, forgotPin);
                    // A false return hides the spinner right away; a true return leaves it for the
                    // callback to clear.
                    if (receivedStatus == false) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.saveImage:
                // "hh:mm:ss a" is a 12-hour time with an AM/PM marker, so 15:05:09 is stored as
                // "03:05:09 PM"; the date uses day-month-year with dashes. Both use the default
                // locale.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
                String currentTime = dateFormat.format(calendar.getTime());
                Date c = new Date();
                SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String currentDate = currentDateFormat.format(c);
                // Disabled so a second tap cannot store the photo twice; nothing in this class
                // makes it clickable again.
                saveImage.setClickable(false);
                IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(context);
                try {
                    // The conversion throws if captureImage does not hold a BitmapDrawable. The
                    // catch below then prints the error, shows no toast and leaves the capture
                    // panel open.
                    byte[] capturedByteArray = getBitmapAsByteArray(captureImage);
                    intruderSelfieDatabase.insertData(new IntruderSelfieDataModel(capturedByteArray, currentTime, currentDate));
                    Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                    // Clearing the view state lets refreshLayout count failures again, and
                    // closeView then removes the overlay.
                    AppData.getInstance().setCaptureViewState(false);
                    closeView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Cancel discards the photo without saving, with the same state reset and close as a
            // successful save.
            case R.id.imageview_cancel:
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;
        }
    }

    /**
     * Compresses the ImageView's current bitmap to JPEG at quality 50 and returns the bytes. The
     * drawable must be a BitmapDrawable, which setImageBitmap in captureView provides. The local
     * myBitmap shadows the field of the same name.
     */
    public static byte[] getBitmapAsByteArray(ImageView bitmap) {
        Bitmap myBitmap = ((BitmapDrawable) bitmap.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    @Override
    public void successResponse() {
        // Hides the spinner started by the forgot-PIN request, then shows the result dialog using
        // the application context.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        ForgotPinRequest.showForgotPasswordAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.four_digit_pin_msg));
    }

    /**
     * Lets a broadcast close the lock from outside, for example after FaceLockActivity runs. It
     * follows the same capture rule as a typed unlock, then plays a short explosion.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "Got message: " + intent.getStringExtra("message"));
            // Reinflates only after a typed unlock has set myView to null. The new view is
            // attached to mLinear but is not added to the window here.
            if (myView == null) {
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {
                    myView = inflater.inflate(R.layout.service_pin_theme1, mLinear, true);
                } else if (themes.contains("1")) {
                    myView = inflater.inflate(R.layout.service_pin_theme2, mLinear, true);
                } else if (themes.contains("2")) {
                    myView = inflater.inflate(R.layout.service_pin_theme3, mLinear, true);
                } else if (themes.contains("3")) {
                    myView = inflater.inflate(R.layout.service_pin_theme4, mLinear, true);
                } else if (themes.contains("4")) {
                    myView = inflater.inflate(R.layout.service_pin_theme5, mLinear, true);
                } else if (themes.contains("5")) {
                    myView = inflater.inflate(R.layout.service_pin_theme6, mLinear, true);
                } else if (themes.contains("6")) {
                    myView = inflater.inflate(R.layout.service_pin_theme7, mLinear, true);
                } else if (themes.contains("7")) {
                    myView = inflater.inflate(R.layout.service_pin_theme8, mLinear, true);
                } else if (themes.contains("8")) {
                    myView = inflater.inflate(R.layout.service_pin_theme9, mLinear, true);
                } else if (themes.contains("9")) {
                    myView = inflater.inflate(R.layout.service_pin_theme10, mLinear, true);
                }
            }
            // pinServiceParentLyt still points at the layout found in renderView. If it is null,
            // the broadcast does nothing beyond the inflation above.
            if (pinServiceParentLyt != null) {
                userEntered = "";
                // Unlike the typed unlock, this path keeps the myView reference after removing it
                // from the window.
                if (wm1 != null && myView != null && myView.isShown()) {
                    if (!AppData.getInstance().isCaptureStatus()) {
                        wm1.removeView(myView);

                    } else {
                        captureView();
                    }
                }
                // A 100 ms explosion, much shorter than the 1700 ms used after typing the PIN,
                // started after the removal.
                new ExplodeAnimation(pinServiceParentLyt)
                        .setExplodeMatrix(33)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(100)
                        .animate();
            }
        }
    };

    /**
     * Checks the entry when the tick is pressed and branches on its length and match. Every
     * failure branch counts the attempt, clears the entry and boxes, and shows a message for 2000
     * ms; the match branch unlocks like the keypad does.
     */
    private void refreshLayout() {
        try {
            String passWord = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
            if (userEntered.length() == 0) {
                // Failures are counted only while no capture panel is pending. On the third
                // counted failure (wrongCount 1, 2, 3) the camera service starts, both capture
                // flags become true, and the count returns to 0.
                if (!AppData.getInstance().isCaptureViewState()) {
                    ++wrongCount;
                    if (wrongCount > 2) {
                        // Started with startService; once the flags are set, the next unlock shows
                        // the capture panel through captureView.
                        Intent cameraIntent1 = new Intent(context, DemoCamService.class);
                        context.startService(cameraIntent1);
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
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);

                } else if (themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);


                } else if (themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);


                } else if (themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);

                } else if (themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }
                // Message for an empty entry, taken from Constants rather than string resources.
                errorMsg.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() < PIN_LENGTH) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    ++wrongCount;
                    if (wrongCount > 2) {
                        Intent cameraIntent = new Intent(context, DemoCamService.class);
                        context.startService(cameraIntent);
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
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);

                } else if (themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);


                } else if (themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);


                } else if (themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);

                } else if (themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }
                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() == PIN_LENGTH && (passWord.equalsIgnoreCase(userEntered))) {
                if (pinServiceParentLyt != null) {
                    new ExplodeAnimation(pinServiceParentLyt)
                            .setExplodeMatrix(33)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(1700)
                            .animate();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {

                                userEntered = "";
                                // The same capture rule applies here: a pending capture shows the
                                // panel instead of removing the overlay.
                                if (wm1 != null && myView != null && myView.isShown()) {
                                    if (!AppData.getInstance().isCaptureStatus()) {
                                        wm1.removeView(myView);
                                        myView = null;
                                    } else {
                                        captureView();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            } else if (userEntered.length() == PIN_LENGTH && !(passWord.equalsIgnoreCase(userEntered))) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    ++wrongCount;
                    if (wrongCount > 2) {
                        Intent cameraIntent = new Intent(context, DemoCamService.class);
                        context.startService(cameraIntent);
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
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);

                } else if (themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);


                } else if (themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);


                } else if (themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);

                } else if (themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }
                errorMsg.setText(context.getString(R.string.Invalid_Pin));
                errorMsg.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() > PIN_LENGTH && passWord != userEntered) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    ++wrongCount;
                    if (wrongCount > 2) {
                        Intent cameraIntent = new Intent(context, DemoCamService.class);
                        context.startService(cameraIntent);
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
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("1")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme2_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme2_circle);

                } else if (themes.contains("2")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme3_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme3_circle);


                } else if (themes.contains("3")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);


                } else if (themes.contains("4")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("5")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("6")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);

                } else if (themes.contains("7")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("8")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme_circle);


                } else if (themes.contains("9")) {
                    pinBoxArray[0].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[1].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[2].setBackgroundResource(R.drawable.pin_theme4_circle);
                    pinBoxArray[3].setBackgroundResource(R.drawable.pin_theme4_circle);
                }
                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            // Any exception in the branches is printed and swallowed, leaving the boxes as they
            // were at that moment.
            e.printStackTrace();
        }
    }

    /**
     * Swaps the keypad for the capture panel, which stays until its save or cancel button closes
     * the overlay.
     */
    private void captureView() {
        // Capture status false marks the pending capture as used. View state true pauses failure
        // counting until save or cancel sets it back to false.
        AppData.getInstance().setCaptureStatus(false);
        AppData.getInstance().setCaptureViewState(true);
        pinViewHeaderLayout.setVisibility(View.GONE);
        wmCaptureLayoutPin.setVisibility(View.VISIBLE);
        // If AppData has no bitmap, the panel shows whatever image captureImage already had.
        if (AppData.getInstance().getCaptureBitmap() != null)
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
    }
}
