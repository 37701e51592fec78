/*
 * Shows a full-screen PIN pad over another app through WindowManager and removes it once the
 * entered four-digit PIN matches the value stored in SharedPreferences. Digits collect in
 * userEntered; the fourth matching digit unlocks by itself, while the tick and submit buttons run
 * the full check in refreshLayout or closeLockScreen. Removal always waits on a Handler delay, and
 * when AppData reports a pending intruder capture, captureView swaps the pad for a panel that
 * saves or discards the photo instead. Three failed checks start DemoCamService and set the
 * AppData capture flags, which the unlock paths then read. State is shared through the AppData
 * singleton and the static flags of MyAccessibilityService, and renderView needs the two-argument
 * constructor to have run first.
 */
package com.evmero.applock2020.pinlock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.broken.Explode.ExplodeAnimation;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.fingerprint.OnHomePressedListener;
import com.evmero.applock2020.forgotpin.ForgotPinRequest;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.FaceLockListener;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.service.MyAccessibilityService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.FaceLockActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * Used as a plain object holding a Context rather than as a started Activity: renderView builds
 * the overlay, and the listener callbacks and Handler runnables drive it until the view is
 * removed.
 */
public class PinService extends Activity implements View.OnClickListener, TextWatcher, ForgotPin, FaceLockListener {

    /**
     * Static, so every instance shares it, and each two-argument construction replaces it;
     * getAppIcon reads it, so icons load only after that constructor has run at least once.
     */
    private static PackageManager packageManager;
    private static Context mAppContext;
    /**
     * Sets the size of pinBoxArray and every length check below; changing it also means adding or
     * removing the four pinBox fields and the fixed index lines that clear them.
     */
    final int PIN_LENGTH = 4;
    private final Context context;
    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    TextView[] pinBoxArray;
    /**
     * Holds the real digits as typed; the pin boxes show only a placeholder, so this string is the
     * only source the checks compare against.
     */
    String userEntered;
    boolean keyPadLockedFlag = false;
    private RelativeLayout pinServiceParentLyt;
    private RelativeLayout pinViewHeaderLayout, wmCaptureLayoutPin, include_force_stopped_cover;
    private LinearLayout mLinear = null;
    private View mySampleView;
    private ImageView wallpaperImg, captureImage, saveImage, mcaptureCancel;
    private OnHomePressedListener mListener;
    private SharedPreferences sharedPreferences;
    private ImageView mAppIcon;
    private String value;
    private TextView pressedButton;
    private TextView errorMsg;
    private EditText mPaaswordEditText = null;
    private ProgressBar progressBar;
    private ForgotPin forgotPin;
    private LayoutInflater inflater;
    private Bitmap myBitmap;
    private BiometricPrompt biometricPrompt;
    private Executor executor;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Counts failed checks in refreshLayout while no capture panel is showing; it goes back to
     * zero on the third failure, when the intruder camera starts.
     */
    private int wrongCount;
    private TextView mOneButton;
    private TextView mTwoButton;
    private TextView mThreeButton;
    private TextView mFourButton;
    private TextView mFiveButton;
    private TextView mSixButton;
    private TextView mSevenButton;
    private TextView mEightButton;
    private TextView mNineButton;
    private TextView mZeroButton;
    private ImageView mBackSpaceButton;
    private ImageView mTickButton;
    private SharedPreferences.Editor editor;
    private WindowManager.LayoutParams params, secondaryParams;
    private WindowManager windowManager, wmSample;
    private String manufacturer = Build.MANUFACTURER, appNametxt;
    private Button okBtn;
    private View myView;
    private boolean coverSwitchPref;
    private LinearLayout password_screen;
    private FaceLockListener faceLockListener;
    private Button submit;
    private TextView forgotPassword;
    private LinearLayout toast_msg_lyt;

    /**
     * Sets only the context, leaving sharedPreferences, editor and packageManager unset, so
     * renderView, the PIN checks and getAppIcon need the two-argument constructor.
     */
    public PinService(Context mContext) {
        context = mContext;
    }

    /**
     * mLinear becomes the inflation root in renderView, and the preferences opened here back every
     * PIN check and the PREVENTAPP write.
     */
    public PinService(Context applicationContext, LinearLayout layout) {
        mLinear = layout;
        context = applicationContext;
        packageManager = applicationContext.getPackageManager();
        sharedPreferences = applicationContext.getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    public static Context getAppContext() {
        return mAppContext;
    }


    /**
     * Removes the overlay only when it is currently attached and showing, and closes any
     * forgot-PIN dialog whether or not the overlay was removed.
     */
    public void closeView() {
        if (windowManager != null) {
            if (myView != null) {
                if (myView.isShown()) {
                    windowManager.removeView(myView);
                }
            }
        }
        ForgotPinRequest.dismissDialog();
    }

    /**
     * Builds and attaches the overlay for packageName: it picks the window type, inflates the pad,
     * sets the wallpaper, optionally shows the crash-style cover, wires every button, registers
     * the face-unlock receiver and finally adds the view.
     */
    public void renderView(String packageName) {
        inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Before Android O the overlay uses TYPE_PHONE; from O on, only TYPE_APPLICATION_OVERLAY
        // is allowed for app overlays. FLAG_NOT_FOCUSABLE keeps key focus away from the window, so
        // input comes only from the on-screen buttons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        // With a non-null root and attachToRoot true, inflate returns the root itself, so myView
        // is mLinear when a layout was passed in.
        myView = inflater.inflate(R.layout.service_pin_pad, mLinear, true);
        wallpaperImg = myView.findViewById(R.id.wallpaperImg);
        password_screen = myView.findViewById(R.id.password_screen);
        submit = myView.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        progressBar = myView.findViewById(R.id.pin_prgs);
        pinViewHeaderLayout = myView.findViewById(R.id.pinView_pin);
        pinServiceParentLyt = myView.findViewById(R.id.pin_serive_parent_lyt);
        wmCaptureLayoutPin = myView.findViewById(R.id.include_wm_capture_pin);
        include_force_stopped_cover = myView.findViewById(R.id.include_force_stopped_cover);

        // Runs before the cover check below because it forces pinViewHeaderLayout to VISIBLE, and
        // the cover branch may then hide it again.
        setLockscreenWallpaper();

        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);

        TextView app_name_tv = myView.findViewById(R.id.appname_tv);

        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        try {
            // If the package is not found, appNametxt keeps its previous value, which is null on
            // the first call, and the cover text is built from it anyway.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            appNametxt = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        app_name_tv.setText("Unfortunately, " + appNametxt + " has stopped.");

        // With the cover preference on, any package other than this app (release or debug id) gets
        // the fake "has stopped" screen and no PIN header; for this app's own ids the visibility
        // from the layout and setLockscreenWallpaper is left as it is.
        if (coverSwitchPref) {

            if (packageName.equals("com.evmero.applock2020") || packageName.equals("com.evmero.applock2020.debug")) {
                //do nothing
            } else {
                include_force_stopped_cover.setVisibility(View.VISIBLE);
                pinViewHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            include_force_stopped_cover.setVisibility(View.GONE);
            pinViewHeaderLayout.setVisibility(View.VISIBLE);

        }

        okBtn = myView.findViewById(R.id.ok_btn);
        // A plain tap on OK sends the user to the home screen, leaving the locked app behind the
        // overlay.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
            }
        });
        // A long press removes the overlay if shown, adds it back with the same params, then hides
        // the cover and shows the PIN header so the PIN can be entered; a BadTokenException on
        // re-adding is ignored.
        okBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (windowManager != null) {
                    if (myView.isShown()) {
                        windowManager.removeView(myView);
                    }
                }

                if (windowManager != null) {
                    if (myView != null) {
                        if (!myView.isShown()) {
                            try {
                                windowManager.addView(myView, params);
                            } catch (WindowManager.BadTokenException e) {
                                // just eat up the exception
                            }
                        }
                    }
                }
                include_force_stopped_cover.setVisibility(View.GONE);
                pinViewHeaderLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        wmCaptureLayoutPin.setVisibility(View.GONE);

        forgotPassword = myView.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);
        mAppIcon = myView.findViewById(R.id.logoIcon);
        mAppIcon.setVisibility(View.VISIBLE);

        getAppIcon(packageName);

        errorMsg = myView.findViewById(R.id.errorMsg_pinpad);

        userEntered = "";
        pinBox0 = myView.findViewById(R.id.pinBox0);
        pinBox1 = myView.findViewById(R.id.pinBox1);
        pinBox2 = myView.findViewById(R.id.pinBox2);
        pinBox3 = myView.findViewById(R.id.pinBox3);

        // Index i holds the box for digit i+1, so userEntered.length() - 1 addresses the box just
        // filled and userEntered.length() addresses the box just cleared.
        pinBoxArray = new TextView[PIN_LENGTH];

        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;

        // Each box gets a transformation method, so the placeholder set on key press is not
        // displayed as typed.
        pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());


        // One listener serves all ten digit keys: it appends the pressed key's text while fewer
        // than four digits are held and ignores further presses once four are held.
        View.OnClickListener numberListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pressedButton = (TextView) view;

                if (userEntered.length() < PIN_LENGTH) {

                    userEntered = userEntered + pressedButton.getText().toString();
                    Log.v("PinView", "User entered length=" + userEntered.length());
                    // A fixed placeholder goes into the box rather than the digit itself; the
                    // digit is kept only in userEntered.
                    pinBoxArray[userEntered.length() - 1].setText("8");

                    // When the fourth digit matches, unlocking starts without the tick button; a
                    // wrong fourth digit does nothing here, and the entry stays full until tick
                    // runs refreshLayout.
                    if (userEntered.length() == PIN_LENGTH) {
                        String passwordFinal = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");

                        if (userEntered.length() == PIN_LENGTH && passwordFinal.equalsIgnoreCase(userEntered)) {

                            Log.e("ramlock", "lockscreen1");

                            Handler handler = new Handler();

                            // After 1000 ms the entry is reset and, if the overlay is still
                            // showing, either it is removed and the three MyAccessibilityService
                            // flags are set, or, when a capture is pending, the capture panel is
                            // shown instead.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        userEntered = "";
                                        if (windowManager != null) {
                                            if (myView != null) {
                                                if (myView.isShown()) {
                                                    if (!AppData.getInstance().isCaptureStatus()) {
                                                        MyAccessibilityService.check = true;
                                                        MyAccessibilityService.isBackSpace = true;
                                                        MyAccessibilityService.isSettings = true;
                                                        windowManager.removeView(myView);
                                                        // Cleared so the other paths see the overlay as
                                                        // gone; mMessageReceiver inflates a new view when it
                                                        // finds it null.
                                                        myView = null;
                                                    } else {
                                                        captureView();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }
        };

        mZeroButton = myView.findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(numberListener);
        mOneButton = myView.findViewById(R.id.one_button);
        mOneButton.setOnClickListener(numberListener);

        mTwoButton = myView.findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(numberListener);
        mThreeButton = myView.findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(numberListener);
        mFourButton = myView.findViewById(R.id.four_button);
        mFourButton.setOnClickListener(numberListener);
        mFiveButton = myView.findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(numberListener);
        mSixButton = myView.findViewById(R.id.six_button);
        mSixButton.setOnClickListener(numberListener);
        mSevenButton = myView.findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(numberListener);
        mEightButton = myView.findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(numberListener);
        mNineButton = myView.findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(numberListener);

        mBackSpaceButton = myView.findViewById(R.id.back_button);
        // Drops the last digit and clears its box, for example "123" becomes "12" and box index 2
        // is emptied; it does nothing on an empty entry or while keyPadLockedFlag is set.
        mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyPadLockedFlag == true) {
                    return;
                }
                if (userEntered.length() > 0) {
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    pinBoxArray[userEntered.length()].setText("");
                }
            }
        });

        mTickButton = myView.findViewById(R.id.tick_button);
        // Tick sends the entry, in whatever state, to refreshLayout, which either unlocks or
        // counts a failure.
        mTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout();
            }
        });

        captureImage = myView.findViewById(R.id.capture_image);
        mcaptureCancel = myView.findViewById(R.id.imageview_cancel);
        mcaptureCancel.setOnClickListener(this);
        saveImage = myView.findViewById(R.id.saveImage);
        saveImage.setOnClickListener(this);


        // Registered on every render; onPause unregisters the same receiver object through
        // LocalBroadcastManager.
        Utility.registerFaceUnlockReceiver(context, mMessageReceiver);


        // Detaches the view from the window manager when it already has a parent, before the
        // addView below.
        if (myView.getParent() != null) {
            windowManager.removeView(myView);
        }

        if (windowManager != null) {
            if (myView != null) {
                if (!myView.isShown()) {
                    windowManager.addView(myView, params);
                    // With face unlock enabled, FaceLockActivity starts right after the overlay is
                    // added; NEW_TASK is required to start an activity from a non-activity
                    // context, and CLEAR_TASK with EXCLUDE_FROM_RECENTS keeps it out of recents
                    // and starts it in a fresh task.
                    if (sharedPreferences.getBoolean("FaceUnlock", false)) {
                        Intent i = new Intent(context, FaceLockActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        context.startActivity(i);
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the face-unlock receiver that renderView registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses the background image source: with defaultWallpaper equal to 1 it reads
     * defaultWallpaperImgPath and keeps the bitmap in myBitmap, otherwise it reads
     * wallpaperImagePath into a local.
     */
    private void setLockscreenWallpaper() {
        pinViewHeaderLayout.setVisibility(View.VISIBLE);

        if (sharedPreferences.getInt("defaultWallpaper", 0) == 1) {
            String imagePath = sharedPreferences.getString("defaultWallpaperImgPath", null);
            // A null path leaves the layout's own background; only a failed load falls back to
            // lockscreen_bg.
            if (imagePath != null) {
                try {

                    myBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imagePath));
                    wallpaperImg.setBackground(new BitmapDrawable(context.getResources(), myBitmap));

                } catch (IOException e) {
                    wallpaperImg.setBackgroundResource(R.drawable.lockscreen_bg);
                    e.printStackTrace();
                }
            }
        } else {

            String imagePath = sharedPreferences.getString("wallpaperImagePath", null);
            if (imagePath != null) {
                try {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imagePath));
                    wallpaperImg.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                } catch (IOException e) {
                    wallpaperImg.setBackgroundResource(R.drawable.lockscreen_bg);
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shows the launcher icon of the locked package; any lookup failure is swallowed and the icon
     * from the layout stays.
     */
    public void getAppIcon(String packageNAme) {

        if (packageNAme != null) {
            try {
                Drawable icon = packageManager.getApplicationIcon(packageNAme);

                mAppIcon.setImageDrawable(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Shared handler for the capture panel's save and cancel, the submit button and the
     * forgot-password link.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.saveImage:

                Calendar calander = Calendar.getInstance();

                // Time is kept in 12-hour form with an AM/PM marker and the date as
                // day-month-year, both stored as text with the selfie.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");

                String time = simpleDateFormat.format(calander.getTime());

                Date date = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                String formattedDate = sdf.format(date);

                // Save is disabled before the insert and is not enabled again in this method.
                saveImage.setClickable(false);

                IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(context);

                try {

                    // Any failure here, such as a capture image that is not a bitmap, is caught
                    // below, and then the panel stays open with no toast.
                    byte[] imageInByte = getBitmapAsByteArray(captureImage);
                    intruderSelfieDatabase.insertData(new IntruderSelfieDataModel(imageInByte, time, formattedDate));

                    Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();

                    // Clearing the capture-view state lets refreshLayout count wrong attempts
                    // again.
                    AppData.getInstance().setCaptureViewState(false);

                    closeView();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            case R.id.imageview_cancel:

                // Discards the photo without storing it, clears the capture-view state and closes
                // the overlay.
                AppData.getInstance().setCaptureViewState(false);

                closeView();


                break;

            case R.id.submit:
                closeLockScreen();
                break;
            case R.id.forgotPassword:
                // Online, the entry and boxes are cleared, the spinner is shown, and it stays up
                // until successResponse hides it or postMethodForgotPin returns false.
                if (Utility.isNetworkAvailable(context)) {
                    userEntered = "";
                    pinBoxArray[0].setText("");
                    pinBoxArray[1].setText("");
                    pinBoxArray[2].setText("");
                    pinBoxArray[3].setText("");
                    progressBar.setVisibility(View.VISIBLE);
                    forgotPin = this;
                    ForgotPinRequest forgotPinRequest = new ForgotPinRequest();
                    // The value sent with the request is read from the same preference key that
                    // the PIN checks use.
                    String email = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
                    if (!forgotPinRequest.postMethodForgotPin(context,email, forgotPin)) {
                        if (progressBar != null) {
                            if (progressBar.isShown()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {

                    // Offline on Lollipop or later, battery saver mode gets its own dialog; in
                    // every other offline case a no-network message shows for 2000 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        if (powerManager.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert), context.getString(R.string.OK));
                        } else {
                            errorMsg.setText(context.getString(R.string.No_Network_Connection));
                            errorMsg.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorMsg.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                    } else {
                        errorMsg.setText(context.getString(R.string.No_Network_Connection));
                        errorMsg.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorMsg.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                }
                break;

        }
    }

    /**
     * Submit path: anything other than an exact four-digit match goes to refreshLayout, which
     * shows the error and counts the failure.
     */
    private void closeLockScreen() {
        String passwordFinal = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
        if (userEntered == null || userEntered.length() != PIN_LENGTH || !passwordFinal.equalsIgnoreCase(userEntered)) {
            refreshLayout();
            return;
        }
        if (pinServiceParentLyt != null) {
            Log.e("ramlock", "lockscreen4");
            // Runs a 100 ms explode animation, then removes the overlay 100 ms later; unlike the
            // keypad and tick paths it does not set the MyAccessibilityService flags or
            // PREVENTAPP.
            new ExplodeAnimation(pinServiceParentLyt).setExplodeMatrix(33)
                    .setInterpolator(new DecelerateInterpolator()).setDuration(100).animate();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        userEntered = "";
                        if (windowManager != null) {
                            if (myView != null) {
                                if (myView.isShown()) {
                                    if (!AppData.getInstance().isCaptureStatus()) {
                                        windowManager.removeView(myView);
                                        myView = null;
                                    } else {
                                        captureView();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);

        }
    }

    /**
     * Needs the ImageView to hold a BitmapDrawable; anything else throws. It compresses to JPEG at
     * quality 50 and returns the bytes.
     */
    public static byte[] getBitmapAsByteArray(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Forgot-PIN callback: stops the spinner and shows the PIN message dialog from the application
     * context.
     */
    @Override
    public void successResponse() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        String message = sharedPreferences.getString(context.getResources().getString(R.string.forgot_email_done), "");
        ForgotPinRequest.showForgotPasswordAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.four_digit_pin_msg));

    }

    /**
     * Central check behind the tick button and failed submits, with five branches on the entry
     * length and match: empty, 1 to 3 digits, a 4-digit match, a 4-digit mismatch, and more than 4
     * digits. Every branch except the match clears the entry and boxes and shows a 2000 ms error.
     */
    private void refreshLayout() {
        try {

            String passwordFinal = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");

            if (userEntered.length() == 0) {
                // Failures count only while no capture panel is showing; on the third the count
                // goes 1, 2, 3, so 3 > 2 starts DemoCamService, sets both capture flags and resets
                // the count to 0.
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent svcIntent = new Intent(context, DemoCamService.class);
                        context.startService(svcIntent);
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
                errorMsg.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() < PIN_LENGTH) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent svcIntent = new Intent(context, DemoCamService.class);
                        context.startService(svcIntent);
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
                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() == PIN_LENGTH && passwordFinal.equalsIgnoreCase(userEntered)) {
                // On a match it starts a 1700 ms explode animation, and after 1000 ms it removes
                // the overlay and records PREVENTAPP as true, or opens the capture panel if a
                // capture is pending.
                if (pinServiceParentLyt != null) {
                    Log.e("ramlock", "lockscreen5");
                    new ExplodeAnimation(pinServiceParentLyt).setExplodeMatrix(33)
                            .setInterpolator(new DecelerateInterpolator()).setDuration(1700).animate();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                userEntered = "";
                                if (windowManager != null) {
                                    if (myView != null) {
                                        if (myView.isShown()) {
                                            if (!AppData.getInstance().isCaptureStatus()) {
                                                MyAccessibilityService.check = true;
                                                MyAccessibilityService.isSettings = true;
                                                MyAccessibilityService.isBackSpace = true;
                                                windowManager.removeView(myView);
                                                // Written only on this tick-button unlock path, not
                                                // by the keypad or submit unlocks.
                                                editor.putBoolean("PREVENTAPP", true);
                                                editor.apply();
                                                myView = null;
                                            } else {
                                                captureView();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);

                }
            } else if (userEntered.length() == PIN_LENGTH && !passwordFinal.equalsIgnoreCase(userEntered)) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent svcIntent = new Intent(context, DemoCamService.class);
                        context.startService(svcIntent);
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
                errorMsg.setText(context.getString(R.string.Invalid_Pin));
                errorMsg.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() > PIN_LENGTH && passwordFinal != userEntered) {
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent svcIntent = new Intent(context, DemoCamService.class);
                        context.startService(svcIntent);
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
                errorMsg.setText(Constants.PLEASEENTERVALIDPIN);
                errorMsg.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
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
     * Shows a fixed confirmation dialog without an activity window: the window type is set to
     * TYPE_APPLICATION_OVERLAY from O on and TYPE_SYSTEM_ALERT before it, which needs overlay
     * permission.
     */
    public void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Title")
                .setMessage("Are you sure?")
                .create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * ForgotPin callback that closes the overlay and any forgot-PIN dialog.
     */
    @Override
    public void success() {
        closeView();
    }

    /**
     * Text-field variant of the unlock: it writes value into mPaaswordEditText, trims it, and on a
     * four-character match runs the 1700 ms animation and removes the overlay or opens the capture
     * panel after 1000 ms; any exception, including a null field, is caught and printed.
     */
    private void setPasswordSet() {
        try {

            mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
            mPaaswordEditText.setText(value);


            value = value.trim();

            String passwordFinal = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
            if (value.length() == PIN_LENGTH && passwordFinal.equalsIgnoreCase(value)) {
                if (pinServiceParentLyt != null) {
                    Log.e("ramlock", "lockscreen6");
                    new ExplodeAnimation(pinServiceParentLyt).setExplodeMatrix(33)
                            .setInterpolator(new DecelerateInterpolator()).setDuration(1700).animate();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                value = "";
                                if (windowManager != null) {
                                    if (myView != null) {
                                        if (myView.isShown()) {
                                            if (!AppData.getInstance().isCaptureStatus()) {
                                                windowManager.removeView(myView);
                                                myView = null;
                                            } else {
                                                captureView();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println(e);
                            }
                        }
                    }, 1000);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        }
    }

    /**
     * Switches the overlay to the capture panel: captureStatus is cleared so the next unlock
     * removes the overlay, and captureViewState is set so refreshLayout stops counting failures
     * until save or cancel clears it.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        AppData.getInstance().setCaptureViewState(true);
        pinViewHeaderLayout.setVisibility(View.GONE);
        wmCaptureLayoutPin.setVisibility(View.VISIBLE);

        // Without a bitmap in AppData the capture image keeps whatever it showed before, and
        // saving then uses that drawable.
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }

    }

    /**
     * Launches packageName's launcher activity and returns true; it returns false when the package
     * has no launch intent or no activity handles it.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    /**
     * Face-unlock receiver: if an unlock already cleared myView, a fresh pad is inflated first;
     * then it removes the overlay if shown and runs a 100 ms explode animation on the parent
     * layout.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Log.e("receiver", "Got message: " + intent.getStringExtra("message"));
            if (myView == null) {
                myView = inflater.inflate(R.layout.service_pin_pad, mLinear, true);
            }
            // Does nothing when renderView has not yet found the parent layout, so a broadcast
            // arriving before rendering is ignored.
            if (pinServiceParentLyt != null) {
                Log.e("ramlock", "lockscreen2");
                if (windowManager != null) {
                    if (myView != null) {
                        if (myView.isShown()) {
                            windowManager.removeView(myView);
                        }
                    }
                }

                new ExplodeAnimation(pinServiceParentLyt).setExplodeMatrix(33)
                        .setInterpolator(new DecelerateInterpolator()).setDuration(100).animate();
                Log.e("ramlock", "lockscreen3");


            }
        }
    };


}
