/*
 * Shows an app-lock screen as a full-screen overlay window over another app and unlocks it with a
 * drawn pattern or, after a forgot request, a six-digit PIN. renderView inflates the lock layout
 * into the LinearLayout passed to the constructor, wires every listener and adds that container to
 * the WindowManager. onPatternDetected, the keypad handler, refreshLayout and the face-unlock
 * receiver each remove the overlay on success. SharedPreferences carry the pattern, the PIN, the
 * PIN-pad switch flag and the label of the app whose forgot link was used, so the next lock screen
 * can reopen on the PIN pad. AppData flags send a success into the intruder-selfie view once
 * DemoCamService has captured a photo. renderView must run before any method that reads the view
 * fields.
 */
package com.evmero.applock2020.patternlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.broken.Explode.ExplodeAnimation;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.forgotpin.ForgotPinRequest;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.service.MyAccessibilityService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.FaceLockActivity;
import com.evmero.applock2020.ui.SetPatternActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.PatternUtils;
import com.evmero.applock2020.utility.Utility;
import com.evmero.applock2020.view.PatternView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class PatternService extends Activity implements PatternView.OnPatternListener, View.OnClickListener,
        ForgotPin, TextWatcher {
    /**
     * Application or service context used for every system service, preference read and activity
     * start, since this object is not itself a started Activity.
     */
    private final Context context;
    /**
     * Container that layouts are inflated into; because inflation attaches to it, it is also the
     * view added to and removed from the WindowManager.
     */
    private LinearLayout mLinear;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams params;
    private PatternView mPatternView;
    private ImageView mAppIcon;
    /**
     * Static, so each new instance overwrites it with its own context's PackageManager; getAppIcon
     * reads it.
     */
    private static PackageManager packageManager;
    private WindowManager wm1;
    private View myView;
    private TextView errorMsg;
    private TextView errorMsg_pattern_sixdigit;
    private LinearLayout toast_msg_lyt;
    private ProgressBar progressBar;
    private ProgressBar sixdigitPin_progress;
    private FrameLayout patternServiceParentLyt;
    private RelativeLayout wmCaptureLayoutPatteren;
    public static final long INTERVAL = 10000;
    /**
     * Static so the static showForgotPasswordAlertDialog can read it; a constructor must have run
     * before that method is called.
     */
    private static SharedPreferences sharedPreferences;
    private ImageView saveImage;
    private View sixDigitPinView = null;
    private EditText mPaaswordEditText = null;
    private String value;
    private RelativeLayout mPinPatternView;
    /**
     * Expected PIN length for setPasswordSet, matching PIN_LENGTH used by the keypad.
     */
    private int length = 6;
    private String manufacturer = Build.MANUFACTURER;
    /**
     * Counts failed patterns across calls to onPatternDetected; reset to zero once the third
     * failure starts a selfie capture.
     */
    private int wrongCount;
    private ImageView captureImage;
    private ImageView wallpaperImg;
    private Bitmap myBitmap;
    private RelativeLayout mPatternHeader;
    /**
     * The single static forgot-password dialog; each showForgotPasswordAlertDialog call replaces
     * it, and dismissDialog closes only the latest one.
     */
    private static Dialog dialog;
    private static CountDownTimer countDownTimer;
    private SharedPreferences.Editor editor;
    private RelativeLayout wmForce_stopped_cover;
    private Button ok_btn;
    private boolean coverSwitchPref;
    private String appNametxt;
    private boolean isCheck;
    /**
     * Result of the last postMethodForgotPin call; false means the request was not started, so the
     * spinner is hidden at once.
     */
    private boolean forgotPinBoolean;
    private int TimeCounter;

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
    private TextView pressedButton;
    private ImageView mBackSpaceButton;

    /**
     * Digits typed on the PIN pad so far, 0 to 6 characters; null until setSixDigitPinView first
     * runs.
     */
    String userEntered;
    private String openedappNametxt;

    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    TextView pinBox4;
    TextView pinBox5;
    /**
     * Index i holds the box that shows digit i, so after typing the third digit box 2 is filled.
     */
    TextView[] pinBoxArray;
    final int PIN_LENGTH = 6;
    /**
     * Blocks the backspace key while true; nothing in this class sets it to true.
     */
    boolean keyPadLockedFlag = false;
    private String forgotPatternclickedappname;

       private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * Registered in renderView through Utility.registerFaceUnlockReceiver; any broadcast it gets
     * is treated as a successful face unlock and runs the same reset as a correct pattern.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.e("receiver", "Got message: " + message);
            // Re-inflates into the container if a previous unlock set myView to null, so the calls
            // below have a view to act on.
            if (myView == null) {
              myView = inflater.inflate(R.layout.service_pattern_pad_otherapp, mLinear, true);
            }
            // The reset runs only once renderView has found the lock layout.
            if (patternServiceParentLyt != null) {
                // Clears the PIN-pad switch and the stored forgot-app name so the next lock screen
                // opens on the pattern again.
                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();
                mPatternView.clearPattern();
                Intent sendbIntent = new Intent("com.evmero.applock2020.forgotPattern");
                sendbIntent.putExtra("forgotPattern", "defaultPattern");
                sendbIntent.setPackage(context.getPackageName());
                context.sendBroadcast(sendbIntent);
                // Here the overlay is removed before the animation starts; a pending intruder
                // photo routes to captureView instead, keeping the overlay up.
                if(wm1 != null) {
                    if (myView != null && myView.isShown()) {
                        if (!AppData.getInstance().isCaptureStatus()) {
                            wm1.removeView(myView);
                        } else {
                            captureView();
                        }
                    }
                }
                // Short 100 ms break-up effect, compared with 1700 ms on a correct pattern.
                new ExplodeAnimation(patternServiceParentLyt)
                        .setExplodeMatrix(33)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(100)
                        .animate();
            }
        }
    };

    /**
     * Only stores the context and container and opens the shared preference file; no views exist
     * until renderView.
     */
    public PatternService(Context context, LinearLayout mLinear) {
        this.mLinear = mLinear;
        this.context = context;
        packageManager = context.getPackageManager();
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }


    /**
     * Removes the overlay only if it is attached, since removeView on a view not in the window
     * throws; the dialog is dismissed either way.
     */
    public void closeView() {
        if (wm1 != null && myView != null && myView.isShown()) {
            wm1.removeView(myView);
            Log.e("+++++++++++===>", "ggkhgkgkhgkj");
        }
        dismissDialog();
    }

    /**
     * Static so callers without an instance can close the forgot-password alert; a null or hidden
     * dialog is ignored.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Leaves the selfie flow by clearing the capture view state before the overlay closes, so
     * later wrong patterns are counted again.
     */
    public void intruderSelfie() {
        AppData.getInstance().setCaptureViewState(false);
        closeView();

    }

    /**
     * Builds the lock screen for packName, the app being opened, and shows it unless it is already
     * attached. Inflation, lookups and listener setup run in one try that catches only
     * InflateException, so other exceptions reach the caller.
     */
    public void renderView(String packName) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Before Android O the overlay uses TYPE_PHONE; from O on only TYPE_APPLICATION_OVERLAY is
        // accepted. FLAG_NOT_FOCUSABLE keeps key focus on the app below, while taps still reach
        // the overlay.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wm1 = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        try {
            // With attachToRoot true, inflate returns the root, so myView is the mLinear container
            // itself, not the inflated layout.
            myView = inflater.inflate(R.layout.service_pattern_pad_otherapp, mLinear, true);
            mPatternHeader = (RelativeLayout) myView.findViewById(R.id.pattern_view_header);
            wallpaperImg = myView.findViewById(R.id.wallpaperImg);
            patternServiceParentLyt = (FrameLayout) myView.findViewById(R.id.pattern_serive_parent_lyt);
            sixDigitPinView = (View) myView.findViewById(R.id.include_six_digit_pin);
            wmCaptureLayoutPatteren = (RelativeLayout) myView.findViewById(R.id.include_wm_capture_pattern);
            mPatternHeader.setVisibility(View.VISIBLE);
            // captureImage is used for capture image.
            captureImage = (ImageView) myView.findViewById(R.id.capture_image);
            ImageView closeBtn = myView.findViewById(R.id.imageview_cancel);
            closeBtn.setOnClickListener(this);
            Log.e("patternsericecalles", "=====>3");
            // The switch flag and the stored app label together decide below whether this lock
            // screen opens on the PIN pad.
            isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
            forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);

            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                // Gets the label of the locked app; if the package is unknown the label field
                // keeps its old value.
                applicationInfo = packageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);
                openedappNametxt = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // isCheck is used for check switch of pattern or six digit pin
            if (isCheck && forgotPatternclickedappname.equalsIgnoreCase(openedappNametxt)) {
                sixDigitPinView.setVisibility(View.VISIBLE);
                setSixDigitPinView();
            } else {
                sixDigitPinView.setVisibility(View.GONE);
            }
            // wmCaptureLayout is used for capture intruder selfie
            wmCaptureLayoutPatteren.setVisibility(View.GONE);
            // show the enter-pattern text
            TextView txt_enter_current_pattern = (TextView) myView.findViewById(R.id.txt_enter_current_pattern);
            txt_enter_current_pattern.setVisibility(View.VISIBLE);
            TextView forgotPasswordText = (TextView) myView.findViewById(R.id.forgotPassword);
            forgotPasswordText.setOnClickListener(this);
            mAppIcon = (ImageView) myView.findViewById(R.id.logoIcon);
            mAppIcon.setVisibility(View.VISIBLE);
            if (packName != null) {
                getAppIcon(packName);
            }
            progressBar = (ProgressBar) myView.findViewById(R.id.pattern_prgs);

            sixdigitPin_progress = (ProgressBar) myView.findViewById(R.id.sixdigitPin_progress);
            mPinPatternView = (RelativeLayout) myView.findViewById(R.id.pattern_view);

            // Sets the background and also makes the pattern container visible, so the
            // force-stopped branch below can hide it afterwards.
            setLockscreenWallpaper();
            mPatternView = (PatternView) myView.findViewById(R.id.pl_pattern);
            // isStealthModeEnabled always returns false, so the drawn pattern is always shown.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            errorMsg = (TextView) myView.findViewById(R.id.errorMsg);
            errorMsg_pattern_sixdigit = (TextView) myView.findViewById(R.id.errorMsg_pattern_sixdigit);

            saveImage = (ImageView) myView.findViewById(R.id.saveImage);
            saveImage.setOnClickListener(this);
            // When this preference is on, the lock is disguised behind a fake "has stopped"
            // message.
            coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
            wmForce_stopped_cover = (RelativeLayout) myView.findViewById(R.id.include_force_stopped_cover);
            ok_btn = (Button) myView.findViewById(R.id.ok_btn);

            TextView appName_tv = (TextView) myView.findViewById(R.id.appname_tv);
            // Looks the label up again for the fake crash text; the same label is later saved as
            // the forgot-app name.
            PackageManager packageManagerr = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfor;
            try {
                applicationInfor = packageManagerr.getApplicationInfo(packName, PackageManager.GET_META_DATA);
                appNametxt = String.valueOf(packageManagerr.getApplicationLabel(applicationInfor));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appName_tv.setText("Unfortunately, " + appNametxt + " has stopped.");
            if (coverSwitchPref) {
                // The app's own release and debug packages never get the cover; for them neither
                // visibility is changed and the pattern stays visible.
                if (!packName.equals("com.evmero.applock2020") && !packName.equals("com.evmero.applock2020.debug")) {
                    wmForce_stopped_cover.setVisibility(View.VISIBLE);
                    mPinPatternView.setVisibility(View.GONE);
                }
            } else {
                wmForce_stopped_cover.setVisibility(View.GONE);
                mPinPatternView.setVisibility(View.VISIBLE);
            }
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK sends the user to the home screen with the overlay still attached.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            // A long press on OK removes the overlay and adds it back, then swaps the cover for
            // the lock pattern. BadTokenException on re-adding is ignored.
            ok_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (wm1 != null) {
                        if (myView.isShown()) {
                            wm1.removeView(myView);
                        }
                    }
                    if (wm1 != null) {
                        if (myView != null && !myView.isShown()) {
                            try {
                                wm1.addView(myView, params);
                            }catch (WindowManager.BadTokenException badTokenException){

                            }
                        }
                    }
                    wmForce_stopped_cover.setVisibility(View.GONE);
                    mPinPatternView.setVisibility(View.VISIBLE);
                    return false;
                }
            });

        } catch (InflateException e) {
            e.printStackTrace();
        }
        // The receiver is registered on every renderView call, including when the overlay is
        // already showing.
        Utility.registerFaceUnlockReceiver(context, mMessageReceiver);
        // Face lock starts only when the overlay was freshly added, not when an attached overlay
        // is rebuilt.
        if (wm1 != null &&myView != null && !myView.isShown()) {
            wm1.addView(myView, params);
            boolean isFaceLock = sharedPreferences.getBoolean("FaceUnlock", false);
            if (isFaceLock) {
                Intent faceLockIntent = new Intent(context, FaceLockActivity.class);
                // NEW_TASK is required to start an activity from a non-Activity context;
                // CLEAR_TASK and EXCLUDE_FROM_RECENTS keep the face screen out of the back stack
                // and recents list.
                faceLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(faceLockIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Picks the image by the defaultWallpaper preference: 1 reads defaultWallpaperImgPath, any
     * other value reads wallpaperImagePath. A null path leaves the background unchanged, and a
     * failed read falls back to the built-in drawable.
     */
    private void setLockscreenWallpaper() {
        mPinPatternView.setVisibility(View.VISIBLE);
        int defaultPosition = sharedPreferences.getInt("defaultWallpaper", 0);
        if (defaultPosition == 1) {
            String defaultImgPath = sharedPreferences.getString("defaultWallpaperImgPath", null);
            if (defaultImgPath != null) {
                try {
                    // Keeps this bitmap in a field, unlike the other branch, which uses a local.
                    myBitmap = MediaStore.Images.Media.getBitmap(
                            context.getContentResolver(), Uri.parse(defaultImgPath));
                    mPinPatternView.setBackground(new BitmapDrawable(context.getResources(), myBitmap));
                } catch (IOException e) {
                    mPinPatternView.setBackgroundResource(R.drawable.lockscreen_bg);
                    e.printStackTrace();
                }
            }
        } else {
            String wallpaperString = sharedPreferences.getString("wallpaperImagePath", null);
            if (wallpaperString != null) {
                try {
                    Bitmap wallpaperBitmap = MediaStore.Images.Media.getBitmap(
                            context.getContentResolver(), Uri.parse(wallpaperString));
                    mPinPatternView.setBackground(new BitmapDrawable(context.getResources(), wallpaperBitmap));
                } catch (IOException e) {
                    mPinPatternView.setBackgroundResource(R.drawable.lockscreen_bg);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable, otherwise the cast throws. Returns JPEG
     * bytes at quality 50, which trades image size for smaller database rows.
     */
    public static byte[] getBitmapAsByteArray(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // CompressFormat set up to JPG
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Only a completed pattern is checked, so start, clear and per-cell events need no action.
     */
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
     * Compares the drawn pattern, turned into a string by PatternUtils.convertPattern, with the
     * saved one, ignoring case. A missing saved pattern (null) never matches, so every attempt
     * then counts as wrong. Any exception is logged and the screen is left as it is.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        try {
            String pwd = sharedPreferences.getString(context.getString(R.string.pattern), null);
            String enteredPattern = PatternUtils.convertPattern(pattern);


            if (enteredPattern.equalsIgnoreCase(pwd)) {
                // Success has no effect until renderView has found the lock layout.
                if (patternServiceParentLyt != null) {
                    editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                    editor.putString(Constants.forgotPatternClicked, null);
                    editor.apply();
                    mPatternView.clearPattern();
                    Intent sendbIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    sendbIntent.putExtra("forgotPattern", "defaultPattern");
                    sendbIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(sendbIntent);
                    // Starts a 1700 ms break-up effect; the overlay is removed 1000 ms in, so the
                    // effect is cut partway through.
                    new ExplodeAnimation(patternServiceParentLyt)
                            .setExplodeMatrix(33)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(1700)
                            .animate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(wm1 != null) {
                                if (myView != null && myView.isShown()) {

                                    // If a selfie was taken during the failed attempts, the
                                    // overlay stays and switches to the capture view so the owner
                                    // can save or discard the photo.
                                    if (!AppData.getInstance().isCaptureStatus()) {
                                        wm1.removeView(myView);
                                        // Clearing myView makes the face-unlock receiver
                                        // re-inflate before it next touches the view.
                                        myView = null;
                                        // Sets the two static flags on MyAccessibilityService
                                        // after the overlay is removed.
                                        MyAccessibilityService.check = true;
                                        MyAccessibilityService.isSettings = true;
                                    } else {
                                        captureView();
                                    }
                                }
                            }
                        }
                    }, 1000);
                }
            } else {
                mPatternView.clearPattern();
                // Failures are not counted while the capture view is open.
                if(!AppData.getInstance().isCaptureViewState()){
                    wrongCount++;
                    // Counts go 1, 2, 3 on the first three failures; at 3 the check passes,
                    // DemoCamService starts, both capture flags are set and the count returns to
                    // 0.
                    if (wrongCount > 2){     //after three wrong inputs the intruder selfie is captured
                        Intent capturintent = new Intent(context, DemoCamService.class);
                        context.startService(capturintent);
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }
                errorMsg.setText(context.getString(R.string.Invalid_pattern));
                errorMsg.setVisibility(View.VISIBLE);
                // The error text hides itself after 2 seconds.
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
     * Turns the lock overlay into the intruder-photo screen: it clears the pending-capture flag so
     * this runs once per photo, hides the header and marks the capture view as open. It then
     * inflates wm_capture into the same container and shows the captured bitmap if AppData has
     * one.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        mPatternHeader.setVisibility(View.GONE);
        AppData.getInstance().setCaptureViewState(true);
        wmCaptureLayoutPatteren.setVisibility(View.VISIBLE);
        // Initialise capture Layout
        myView = inflater.inflate(R.layout.wm_capture, mLinear);
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }
    }

    /**
     * Any failure, such as an unknown package, is logged and the icon from the layout stays.
     */
    private void getAppIcon(String packName) {
        try {
            if (packName != null) {
                Drawable icon = packageManager.getApplicationIcon(packName);
                mAppIcon.setImageDrawable(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the forgot links, the PIN tick, saving and closing the intruder photo. The two
     * forgot cases differ only in which spinner they drive.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPassword:
                Log.e("patternsericecalles", "=====>2");
                // Offline: in power-save mode an alert explains it, otherwise a no-network message
                // shows for 2 seconds.
                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            powerManager.isPowerSaveMode()) {
                        ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert),
                                context.getString(R.string.OK));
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

                    // send forgot pattern broadcast on forgot tab clicked
                    Intent sendbIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    sendbIntent.putExtra("forgotPattern", "forgotPattern");
                    sendbIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(sendbIntent);

                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();

                    progressBar.setVisibility(View.VISIBLE);
                    ForgotPinRequest forgotPinRequest = new ForgotPinRequest();
                    // Passes this as the ForgotPin listener; successResponse hides the spinner
                    // later. A false return means no request is pending, so it is hidden here.
                    forgotPinBoolean = forgotPinRequest.postMethodForgotPin(context, "0", this);
                    if (!forgotPinBoolean) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.forgotpassword_pattern_sixdigit: {
                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            powerManager.isPowerSaveMode()) {
                        ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert),
                                context.getString(R.string.OK));
                    } else {
                        // Writes to errorMsg, the pattern screen's text view, not the PIN pad's
                        // error view.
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

                    // send forgot pattern broadcast on forgot tab clicked
                    Intent sendbIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    sendbIntent.putExtra("forgotPattern", "forgotPattern");
                    sendbIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(sendbIntent);

                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();

                    sixdigitPin_progress.setVisibility(View.VISIBLE);
                    ForgotPinRequest forgotPinRequest = new ForgotPinRequest();
                    forgotPinBoolean = forgotPinRequest.postMethodForgotPin(context, "0", this);
                    if (!forgotPinBoolean) {
                        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
                            sixdigitPin_progress.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case R.id.tick_button:
                // The tick button checks the PIN typed so far.
                refreshLayout();
                break;
            case R.id.saveImage:
                // Stamps the photo with a 12-hour time such as 09:05:30 PM and a date such as
                // 25-12-2023.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm:ss a");
                String time = mdformat.format(calendar.getTime());
                Log.e("Time", "onClick: " + time);
                Date makeDate = new Date();
                SimpleDateFormat mdyear = new SimpleDateFormat("dd-MM-yyyy");
                String currentDate = mdyear.format(makeDate);
                Log.e("Date", "onClick: " + currentDate);
                // Disabled before saving so a second tap cannot insert a duplicate row; it stays
                // disabled if the save throws.
                saveImage.setClickable(false);
                IntruderSelfieDatabase selfieDatabase = new IntruderSelfieDatabase(context);
                try {
                    byte[] imageInByte = getBitmapAsByteArray(captureImage);
                    selfieDatabase.insertData(new IntruderSelfieDataModel(imageInByte, time, currentDate));
                    Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                    AppData.getInstance().setCaptureViewState(false);
                    closeView();
                    // After the row is inserted and the overlay closed, a local close broadcast
                    // goes out.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("com.applock2020.action.close"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageview_cancel:
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;
        }

    }

    /**
     * Called by ForgotPinRequest once the forgot request succeeds. It hides whichever spinner is
     * showing and opens the PIN pad with an alert, but only if the stored PIN is exactly 6
     * characters.
     */
    @Override
    public void successResponse() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
            sixdigitPin_progress.setVisibility(View.GONE);
        }
        // Reads the PIN through Utility.getSharedPreferences rather than the sharedPreferences
        // field.
        if (Utility.getSharedPreferences(context).getString(AWSServiceImpl.SIXDIGITPIN, "").length() == 6) {
            setSixDigitPinView();
            showForgotPasswordAlertDialog(context.getApplicationContext(),
                    context.getResources().getString(R.string.six_Digit_Pin_will_be_mailed));
        }
    }

    /**
     * Shows a one-button overlay dialog saying the PIN was sent to the masked registered email.
     * The dialog is local, so dismissDialog does not close it.
     */
    private void settingAppLockDialogue(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setContentView(R.layout.six_digit_sucess_dialogue);
        dialog.setCanceledOnTouchOutside(false);
        TextView okBtn = dialog.findViewById(R.id.ok_six_digit_pin);
        TextView messageTxt = dialog.findViewById(R.id.applock_message);
        okBtn.setVisibility(View.VISIBLE);
        String output = sharedPreferences.getString(context.getResources().
                getString(R.string.forgot_email_done), "");
        messageTxt.setText(context.getResources().getString(R.string.your_six_digit_sent_to) + " "
                + Utility.hintRegisteredMailId(output));
        dialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable overlay alert with the given message and the masked registered email;
     * only OK closes it. It needs the static sharedPreferences set by a constructor.
     */
    public static void showForgotPasswordAlertDialog(final Context context, String message) {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
            dialog.setContentView(R.layout.forgot_pattern_six_digit_pin_alert);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The dialog is shown before its views are filled, so any exception below still leaves
            // it on screen.
            dialog.show();
            TextView messageTxt = dialog.findViewById(R.id.applock_message);
            Button okBtn = dialog.findViewById(R.id.okBtn);
            TextView confirmEmail = dialog.findViewById(R.id.sentEmail);
            String message1 = sharedPreferences.getString
                    (context.getResources().getString(R.string.forgot_email_done), null);
            confirmEmail.setText(Utility.hintRegisteredMailId(message1));
            final SpannableString Sbuilder = new SpannableString(message);
            StyleSpan ss = new StyleSpan(Typeface.BOLD);
            // The fixed ranges need at least 33 characters; a shorter message makes setSpan throw,
            // the empty catch absorbs it and the message text stays unset.
            Sbuilder.setSpan(new RelativeSizeSpan(1), 20, 33, 0);
            // Characters 0 to 10 are made bold and tut_black.
            Sbuilder.setSpan(ss, 0, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            Sbuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tut_black)),
                    0, 11, 0);
            messageTxt.setText(Sbuilder);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (RuntimeException e) {

        }
    }

    /**
     * Checks the PIN when the tick is pressed. Empty input only shows a message; 1 to 5 digits or
     * a wrong 6 clear the boxes and show an error; a matching 6 removes the overlay and opens
     * SetPatternActivity.
     */
    private void refreshLayout() {
        try {
            String sixdigitPIN = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
            // userEntered is null only before setSixDigitPinView; the tick listener is attached
            // there, so a tick always finds a string.
            if (userEntered.length() == 0) {
                errorMsg_pattern_sixdigit.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() < PIN_LENGTH) {
                // For example, "1234" is too short: userEntered and all six boxes are cleared.
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");
                pinBoxArray[4].setText("");
                pinBoxArray[5].setText("");
                errorMsg_pattern_sixdigit.setText(Constants.PLEASEENTERVALIDSIXDIGITPIN);
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() == PIN_LENGTH &&
                    sixdigitPIN.equalsIgnoreCase(userEntered)) {
                //  PIN correct
                userEntered = "";
                // This path does not send the default-pattern broadcast, set Constants.setPattern
                // or touch the MyAccessibilityService flags, unlike the keypad's automatic check.
                if(wm1 != null) {
                    if (myView != null && myView.isShown()) {
                        wm1.removeView(myView);
                        myView = null;
                    }
                }
                Intent in5 = new Intent(context, SetPatternActivity.class);
                in5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in5);

            } else if (!sixdigitPIN.equals(userEntered)) {
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");
                pinBoxArray[4].setText("");
                pinBoxArray[5].setText("");
                errorMsg_pattern_sixdigit.setText(context.getString(R.string.Invalid_Pin));
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen to the PIN pad, stores the switch flag and wires the ten digit keys,
     * backspace, tick and forgot link. It can run more than once, and each run resets the typed
     * PIN and replaces the listeners.
     */
    private void setSixDigitPinView() {
        try {
            if (sixDigitPinView != null && !sixDigitPinView.isFocusable()) {
                mPatternHeader.setVisibility(View.GONE);
                sixDigitPinView.setVisibility(View.VISIBLE);
            }
            // With the switch flag saved, renderView reopens the PIN pad for the app whose label
            // was saved at forgot time.
            editor.putBoolean(Constants.sixDigitPatternisCheck, true);
            editor.apply();

            sixDigitPinView.setVisibility(View.VISIBLE);
            userEntered = "";

            pinBox0 = (TextView) myView.findViewById(R.id.pinBox0);
            pinBox1 = (TextView) myView.findViewById(R.id.pinBox1);
            pinBox2 = (TextView) myView.findViewById(R.id.pinBox2);
            pinBox3 = (TextView) myView.findViewById(R.id.pinBox3);
            pinBox4 = (TextView) myView.findViewById(R.id.pinBox4);
            pinBox5 = (TextView) myView.findViewById(R.id.pinBox5);
            // Each box shows a mask character in place of its text.
            pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox4.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox5.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBoxArray = new TextView[PIN_LENGTH];
            pinBoxArray[0] = pinBox0;
            pinBoxArray[1] = pinBox1;
            pinBoxArray[2] = pinBox2;
            pinBoxArray[3] = pinBox3;
            pinBoxArray[4] = pinBox4;
            pinBoxArray[5] = pinBox5;
            // Shared by all ten digit keys: appends the key's text and fills the next box. At the
            // sixth digit it checks the PIN right away.
            View.OnClickListener buttonHandler = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    pressedButton = (TextView) view;

                    // Taps after the sixth digit are ignored until backspace or the tick clears
                    // room.
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered = userEntered + pressedButton.getText().toString();
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        // Writes a placeholder into the box for the newest digit; with "42" typed,
                        // box 1 is filled.
                        pinBoxArray[userEntered.length() - 1].setText("8");
                        if (userEntered.length() == PIN_LENGTH) {
                            String sixdigitPIN = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
                            // A wrong sixth digit does nothing here; the six filled boxes stay
                            // until backspace or tick.
                            if (userEntered.length() == PIN_LENGTH &&
                                    sixdigitPIN.equalsIgnoreCase(userEntered)) {
                                //  PIN correct

                                // reset the forgot pattern state
                                Intent sendbIntent = new Intent("com.evmero.applock2020.forgotPattern");
                                sendbIntent.putExtra("forgotPattern", "defaultPattern");
                                sendbIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(sendbIntent);

                                // Cleared first so a later tick reports an empty PIN rather than
                                // checking again.
                                userEntered = "";
                                if(wm1 != null) {
                                    if (myView != null && myView.isShown()) {
                                        wm1.removeView(myView);
                                        myView = null;
                                        MyAccessibilityService.check = true;
                                        MyAccessibilityService.isSettings = true;
                                    }
                                }
                                // Sets Constants.setPattern before SetPatternActivity starts.
                                editor.putBoolean(Constants.setPattern, true);
                                editor.apply();

                                Intent in5 = new Intent(context, SetPatternActivity.class);
                                in5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(in5);

                            }
                        }
                    }
                }
            };

            mZeroButton = (TextView) myView.findViewById(R.id.zero_button);
            mZeroButton.setOnClickListener(buttonHandler);
            mOneButton = (TextView) myView.findViewById(R.id.one_button);
            mOneButton.setOnClickListener(buttonHandler);
            mTwoButton = (TextView) myView.findViewById(R.id.two_button);
            mTwoButton.setOnClickListener(buttonHandler);
            mThreeButton = (TextView) myView.findViewById(R.id.three_button);
            mThreeButton.setOnClickListener(buttonHandler);
            mFourButton = (TextView) myView.findViewById(R.id.four_button);
            mFourButton.setOnClickListener(buttonHandler);
            mFiveButton = (TextView) myView.findViewById(R.id.five_button);
            mFiveButton.setOnClickListener(buttonHandler);
            mSixButton = (TextView) myView.findViewById(R.id.six_button);
            mSixButton.setOnClickListener(buttonHandler);
            mSevenButton = (TextView) myView.findViewById(R.id.seven_button);
            mSevenButton.setOnClickListener(buttonHandler);
            mEightButton = (TextView) myView.findViewById(R.id.eight_button);
            mEightButton.setOnClickListener(buttonHandler);
            mNineButton = (TextView) myView.findViewById(R.id.nine_button);
            mNineButton.setOnClickListener(buttonHandler);
            mBackSpaceButton = (ImageView) myView.findViewById(R.id.back_button);
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Backspace drops the last digit and clears its box, for example "123" becomes
                    // "12" and box 2 is emptied.
                    if (keyPadLockedFlag) {
                        return;
                    }
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");
                    }
                }

            });
            ImageView ticking_btn = (ImageView) myView.findViewById(R.id.tick_button);
            ticking_btn.setOnClickListener(this);

            TextView forgotPasswordText = (TextView)
                    myView.findViewById(R.id.forgotpassword_pattern_sixdigit);
            forgotPasswordText.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    /**
     * Moves the caret to the end of mPaaswordEditText on each change.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        EditText editText = mPaaswordEditText;
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Shows value in mPaaswordEditText and, if its trimmed text is 6 characters and matches the
     * stored PIN, ignoring case, removes the overlay and opens SetPatternActivity. Any other value
     * leaves everything as it is.
     */
    private void setPasswordSet() {

        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
        mPaaswordEditText.setText(value);
        value = value.trim();
        String sixdigitPIN = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
        if (value.length() == length && sixdigitPIN.equalsIgnoreCase(value.trim())) {
            //  PIN correct
            value = "";
            if(wm1 != null) {
                if (myView != null && myView.isShown()) {
                    wm1.removeView(myView);
                    myView = null;
                }
            }
            Intent in5 = new Intent(context, SetPatternActivity.class);
            in5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in5);
        }
    }

    /**
     * Fixed at false, so the pattern view always draws its path.
     */
    private boolean isStealthModeEnabled() {
        return false;
    }


}
