/*
 * Draws an app-lock screen as a full-screen system overlay on top of another app and checks the
 * unlock attempt. renderView picks a layout and background from the first theme id it finds in the
 * stored "Themes" set. It adds the view through the WindowManager and wires four parts: the
 * pattern grid, a six-digit recovery PIN pad, an intruder-photo save panel and a "has stopped"
 * cover. A correct pattern or PIN clears the stored reset flags, broadcasts "defaultPattern" and
 * removes the overlay; every third counted wrong pattern starts the camera service. The forgot
 * links broadcast "forgotPattern", record the app name and post a request whose successResponse
 * callback switches to the PIN pad. View fields, the preference editor, the static preferences and
 * the static dialog are shared by all these callbacks, so the constructor and then renderView must
 * run before any of them.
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
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.evmero.applock2020.utility.PatternThemeUtils;
import com.evmero.applock2020.utility.Utility;
import com.evmero.applock2020.view.PatternViewTheme;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Built with its constructor and a caller-supplied Context rather than started as an activity
 * here, so every service, resource and broadcast call goes through the context field; it also
 * serves as pattern listener, click listener and forgot-PIN callback.
 */
public class PatternServiceTheme extends Activity implements PatternViewTheme.OnPatternListener, View.OnClickListener, ForgotPin {

    /**
     * All system services, resources, broadcasts and activity starts use this context, not the
     * Activity itself.
     */
    private final Context context;
    /**
     * Static and overwritten by each constructor call; getAppIcon reads it, so the most recently
     * built instance's manager is the one used.
     */
    private static PackageManager packageManager;
    private WindowManager wm1;
    private WindowManager.LayoutParams params;
    private LayoutInflater inflater;
    private TextView brandName, forgotPassword;
    private LinearLayout toast_msg_lyt;
    private LinearLayout mLinear;
    /**
     * Static so that the static showForgotPasswordAlertDialog can read the sent e-mail entry; that
     * method therefore needs a constructor to have run first.
     */
    private static SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private View myView;
    private PatternViewTheme mPatternView;
    private RelativeLayout mPinPatternView;
    private TextView errorMsg, txt_enter_current_pattern,line, errorMsg_pattern_sixdigit;
    private ProgressBar progressBar, sixdigitPin_progress;
    /**
     * Counts wrong patterns only while the capture panel is not marked as showing;
     * onPatternDetected resets it to 0 once it passes 2.
     */
    private int wrongCount;
    private String value;
    private ConstraintLayout mPatternHeader,patternServiceParentLyt;
    private ImageView saveImage, captureImage, wallpaperImg;
    /**
     * The included PIN-pad block; renderView and setSixDigitPinView toggle it against the pattern
     * header.
     */
    private View sixDigitPinView = null;
    private RelativeLayout wmCaptureLayoutPatteren;
    private RelativeLayout wmForce_stopped_cover;
    private EditText mPaaswordEditText = null;
    private int length = 6;
    private String manufacturer = Build.MANUFACTURER;

    /**
     * Read from preferences in renderView; when true, the "has stopped" cover hides the pattern
     * header for any package except this app's own.
     */
    private boolean coverSwitchPref;
    /**
     * True after the PIN pad has been shown; paired with forgotPatternclickedappname, it makes
     * renderView reopen the PIN pad for the same app.
     */
    private boolean isCheck;
    private ImageView mAppIcon;
    private Button ok_btn ;
    private Bitmap myBitmap;
    /**
     * One static dialog reference for all instances: each showForgotPasswordAlertDialog call
     * replaces it, and dismissDialog closes only the latest one.
     */
    private static Dialog dialog;
    /**
     * appNametxt fills the cover text and is saved as the app whose forgot link was tapped;
     * openedappNametxt is the label compared against that saved name.
     */
    private String appNametxt, openedappNametxt;
    private String forgotPatternclickedappname;


    /**
     * Stores the root layout that every inflate attaches into. inflate with attachToRoot true
     * returns that root, so myView ends up as mLinear itself, and mLinear is the view added to and
     * removed from the WindowManager.
     */
    public PatternServiceTheme(Context context, LinearLayout mLinear) {

        this.mLinear = mLinear;
        this.context = context;
        packageManager = context.getPackageManager();
        // Sets the static preferences and creates one editor that every later put/apply in this
        // class reuses; apply writes asynchronously.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * Removes the overlay only when it is attached, because WindowManager.removeView throws for a
     * view it does not hold. Then it closes any forgot-PIN dialog.
     */
    public void closeView() {
        if (wm1 != null && myView !=null){ if (myView.isShown()) {
            wm1.removeView(myView);
        } }

        dismissDialog();
    }

    /**
     * Static, so the forgot dialog can be closed without a reference to the instance that opened
     * it.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Replaced by the stored set on each renderView and receiver rebuild; the initial empty set is
     * not consulted.
     */
    private Set<String> themes = new HashSet<String>();

    /**
     * Builds the lock UI for packageName and shows it. It creates overlay layout params, inflates
     * the themed layout into mLinear and wires pattern, PIN, capture and cover parts. It registers
     * the face-unlock receiver and adds the view only if it is not already attached.
     * InflateException is caught, so a failed inflate skips the wiring, yet the add step still
     * runs.
     */
    public void renderView(String packageName) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // TYPE_PHONE before Android O; from O on, apps may only use TYPE_APPLICATION_OVERLAY for
        // system-alert windows. FLAG_NOT_FOCUSABLE keeps key focus with the window behind, while
        // the full-screen size still takes all touches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Pins the lock screen to portrait whatever orientation the app underneath uses.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        try {
            themes = sharedPreferences.getStringSet("Themes", null);
            // The else-if chain tests "0" to "9" in order and the first id present wins, so a
            // stored set of {"3","7"} gets theme 3. Only one layout is ever inflated per call.
            if (themes.contains("0")) {

                // Theme 0: the shared layout with its own header background and white forgot-link
                // text.
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            }
            else if (themes.contains("1")) {
                // Theme 1 is the only branch that switches the error, forgot and brand texts to
                // dark colour, which suits its background drawable.
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern2_bg_theme);
                errorMsg = myView.findViewById(R.id.errorMsg);
                errorMsg.setTextColor(context.getResources().getColor(R.color.tut_black));
                forgotPassword.setTextColor(context.getResources().getColor(R.color.tut_black));
                brandName.setTextColor(context.getResources().getColor(R.color.tut_black));

            } else if (themes.contains("2")) {
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern3_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            }
            else if (themes.contains("3")) {
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern4_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            }
            else if (themes.contains("4")) {
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern5_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("5")) {
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern6_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("6")) {
                // Themes 6, 7 and 8 each use a dedicated layout and keep that layout's own
                // colours, so no background or text colour is set here.
                myView = inflater.inflate(R.layout.service_pattern7_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);

            } else if (themes.contains("7")) {
                myView = inflater.inflate(R.layout.service_pattern8_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);

            } else if (themes.contains("8")) {
                myView = inflater.inflate(R.layout.service_pattern9_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
            }  else if (themes.contains("9")) {
                // Theme 9 reuses the shared layout with a tenth background drawable.
                myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                line  = myView.findViewById(R.id.line);
                txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                brandName = myView.findViewById(R.id.brandName);
                forgotPassword = myView.findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern10_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            }

            // These lookups run for every theme, so each theme layout must define all of these
            // ids, including the PIN, capture and cover includes.
            wallpaperImg = myView.findViewById(R.id.wallpaperImg);
            patternServiceParentLyt = myView.findViewById(R.id.pattern_service_parent);
            sixDigitPinView = myView.findViewById(R.id.include_six_digit_pin);
            wmCaptureLayoutPatteren = myView.findViewById(R.id.include_wm_capture_pattern);
            captureImage = myView.findViewById(R.id.capture_image);
            ImageView imageCancel = myView.findViewById(R.id.imageview_cancel);
            imageCancel.setOnClickListener(this);

            // The PIN pad is restored at render only when the flag is set and the saved
            // forgot-clicked name equals this package's label, ignoring case. For example, tapping
            // forgot on an app labelled "Gallery" and reopening "Gallery" shows the PIN pad again,
            // while any other app gets the pattern grid.
            isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
            forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);

            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInform = null;

            // Resolves the visible label of the locked package. On NameNotFoundException,
            // openedappNametxt keeps whatever value it held before.
            try {
                applicationInform = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                openedappNametxt = String.valueOf(packageManager.getApplicationLabel(applicationInform));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (isCheck && forgotPatternclickedappname.equalsIgnoreCase(openedappNametxt)) {
                sixDigitPinView.setVisibility(View.VISIBLE);
                setSixDigitPinView();
            } else {
                sixDigitPinView.setVisibility(View.GONE);

            }
            // The intruder-photo panel always starts hidden; captureView is the only place here
            // that shows it.
            wmCaptureLayoutPatteren.setVisibility(View.GONE);

            ((TextView) myView.findViewById(R.id.txt_enter_current_pattern)).setVisibility(View.VISIBLE);

            forgotPassword.setOnClickListener(this);
            mAppIcon = myView.findViewById(R.id.logoIcon);
            mAppIcon.setVisibility(View.VISIBLE);
            // getAppIcon is skipped for a null package, and the logo then keeps the layout's
            // default image.
            if (packageName != null) {
                getAppIcon(packageName);
            }
            progressBar = myView.findViewById(R.id.pattern_prgs);
            sixdigitPin_progress = myView.findViewById(R.id.sixdigitPin_progress);

            mPinPatternView = myView.findViewById(R.id.pattern_view);
            mPatternView = myView.findViewById(R.id.pl_pattern);
            // Stealth mode is always off here, so the grid draws the pattern as it is traced.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);
            errorMsg = myView.findViewById(R.id.errorMsg);
            errorMsg_pattern_sixdigit = myView.findViewById(R.id.errorMsg_pattern_sixdigit);

            saveImage = myView.findViewById(R.id.saveImage);

            // Saves the photo now shown in captureImage as a JPEG row with a "hh:mm:ss a" time
            // string and a "dd-MM-yyyy" date string. It then shows a toast, clears the
            // capture-view flag and closes the overlay.
            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
                    String formattedDate = df.format(c.getTime());
                    Log.e("Time", "onClick: " + formattedDate);

                    Date date = new Date();
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
                    String stringdate = simpledateformat.format(date);
                    Log.e("Date", "onClick: " + stringdate);
                    // Disabled before the insert so a second tap cannot store the same photo
                    // twice; nothing in this class enables it again.
                    saveImage.setClickable(false);

                    IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(context);
                    try {

                        byte[] bitmapdata = getBitmapAsByteArray(captureImage);
                        intruderSelfieDatabase.insertData(new IntruderSelfieDataModel(bitmapdata, formattedDate, stringdate));
                        Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                        // Clearing this flag lets onPatternDetected count wrong patterns again the
                        // next time the lock appears.
                        AppData.getInstance().setCaptureViewState(false);
                        closeView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The cover preference is read once per render; changing it later has no effect until
            // renderView runs again.
            coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
            wmForce_stopped_cover = myView.findViewById(R.id.include_force_stopped_cover);
            ok_btn = myView.findViewById(R.id.ok_btn);
            TextView appname_tv = myView.findViewById(R.id.appname_tv);


            PackageManager packageManager_appcover = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInformapp_cover = null;
            try {
                applicationInformapp_cover = packageManager_appcover.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appNametxt = String.valueOf(packageManager_appcover.getApplicationLabel(applicationInformapp_cover));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // appNametxt comes from a second label lookup; if that lookup fails, the field keeps
            // its earlier value, which is null on a first render.
            appname_tv.setText("Unfortunately, " + appNametxt + " has stopped.");
            // The cover never appears for this app's own release or debug package. When the
            // preference is on and the package is this app, neither visibility is changed and the
            // layout defaults stand.
            if (coverSwitchPref) {
                if (!packageName.equals("com.evmero.applock2020") && !packageName.equals("com.evmero.applock2020.debug")) {
                    wmForce_stopped_cover.setVisibility(View.VISIBLE);
                    mPatternHeader.setVisibility(View.GONE);
                }
            } else {
                wmForce_stopped_cover.setVisibility(View.GONE);
                mPatternHeader.setVisibility(View.VISIBLE);
            }

            // Tapping OK on the cover only sends the user to the home screen; the overlay itself
            // stays attached.
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startMain);
                }
            });

            // A long press on OK removes the overlay and adds it again with the same params, then
            // hides the cover and shows the pattern header. A BadTokenException from the re-add is
            // ignored.
            ok_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (wm1 != null && myView.isShown()) {
                        wm1.removeView(myView);
                    }
                    if (wm1 != null && myView != null) {
                        if (!myView.isShown()) {
                            try {
                                wm1.addView(myView, params);
                            } catch (WindowManager.BadTokenException e) {
                            }
                        }
                    }
                    wmForce_stopped_cover.setVisibility(View.GONE);
                    mPatternHeader.setVisibility(View.VISIBLE);

                    return false;
                }
            });
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // Registered before the overlay is added so that a face-unlock message can arrive while
        // the lock is on screen; onPause unregisters the same receiver.
        Utility.registerFaceUnlockReceiver(context, mMessageReceiver);
        // The isShown check stops a second add of the same view, which WindowManager would reject
        // because the view already has a parent window.
        if (wm1 != null && myView != null ) {
            if (!myView.isShown()) {
                wm1.addView(myView, params);

                // With face unlock on, FaceLockActivity starts in a fresh task kept out of
                // recents, in front of the overlay; its result reaches this class through
                // mMessageReceiver.
                boolean isFaceUnLock = sharedPreferences.getBoolean("FaceUnlock", false);
                if(isFaceUnLock){
                    Intent intent = new Intent(context, FaceLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * Unregisters the receiver through LocalBroadcastManager; this only runs if the Activity
     * lifecycle actually pauses this object.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Handles an unlock message, logged as the "message" extra. If myView is null it first
     * re-inflates the themed layout, without adding it to the window or wiring listeners. It then
     * does the same reset as a correct pattern when the parent layout is known.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "Got message: " + intent.getStringExtra("message"));
            if (myView==null) {

                // Same first-match theme order as in renderView; only the header, line, title,
                // brand and forgot fields are refreshed here.
                themes = sharedPreferences.getStringSet("Themes", null);
                if (themes.contains("0")) {

                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                }
                else if (themes.contains("1")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern2_bg_theme);
                    errorMsg = myView.findViewById(R.id.errorMsg);
                    errorMsg.setTextColor(context.getResources().getColor(R.color.tut_black));
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.tut_black));
                    brandName.setTextColor(context.getResources().getColor(R.color.tut_black));

                } else if (themes.contains("2")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern3_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                }
                else if (themes.contains("3")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern4_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                }
                else if (themes.contains("4")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern5_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                } else if (themes.contains("5")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern6_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                } else if (themes.contains("6")) {
                    myView = inflater.inflate(R.layout.service_pattern7_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);

                } else if (themes.contains("7")) {
                    myView = inflater.inflate(R.layout.service_pattern8_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);

                } else if (themes.contains("8")) {
                    myView = inflater.inflate(R.layout.service_pattern9_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                }  else if (themes.contains("9")) {
                    myView = inflater.inflate(R.layout.service_pattern_theme, mLinear, true);
                    mPatternHeader = myView.findViewById(R.id.pattern_view_constraint);
                    line  = myView.findViewById(R.id.line);
                    txt_enter_current_pattern = myView.findViewById(R.id.txt_enter_current_pattern);
                    brandName = myView.findViewById(R.id.brandName);
                    forgotPassword = myView.findViewById(R.id.forgotPassword);
                    mPatternHeader.setBackgroundResource(R.drawable.pattern10_bg_theme);
                    forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

                }

            }
            // patternServiceParentLyt is set only in renderView, so the message is ignored if no
            // render has happened.
            if (patternServiceParentLyt != null) {
                // Clearing both keys stops renderView from reopening the PIN pad for this app next
                // time.
                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();
                mPatternView.clearPattern();
                // Tells other listeners in the app that the lock is back to the normal pattern
                // state.
                Intent notifyForgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                notifyForgotPattern.putExtra("forgotPattern", "defaultPattern");
                context.sendBroadcast(notifyForgotPattern);
                if (wm1 != null && myView != null) {
                    if (myView.isShown()) {
                        // A pending capture means a photo was taken after wrong attempts, so the
                        // capture panel is shown instead of removing the overlay.
                        if (!AppData.getInstance().isCaptureStatus()) {
                            wm1.removeView(myView);
                        } else {
                            captureView();
                        }
                    }
                }
                // Here the overlay is removed first and then a 100 ms explode animation runs on
                // the parent layout, unlike the delayed removal after a correct pattern.
                new ExplodeAnimation(patternServiceParentLyt).setExplodeMatrix(33)
                        .setInterpolator(new DecelerateInterpolator()).setDuration(100).animate();
            }
        }
    };


    /**
     * Gets the bitmap from the view's drawable and compresses it to JPEG at quality 50. The
     * drawable must be a BitmapDrawable: another drawable type throws ClassCastException, and no
     * drawable throws NullPointerException; the saveImage caller catches both.
     */
    public static byte[] getBitmapAsByteArray(ImageView captureImage) {
        Bitmap bitmap = ((BitmapDrawable) captureImage.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }


    /**
     * Compares the traced cells, turned into a string by PatternThemeUtils, with the saved pattern
     * string, ignoring case. If no pattern is saved, equalsIgnoreCase(null) is false and the
     * attempt counts as wrong. Any exception in here is only logged.
     */
    @Override
    public void onPatternDetected(List<PatternViewTheme.Cell> pattern) {
        try {
            String savedPattern = sharedPreferences.getString(context.getString(R.string.pattern), null);
            String convertedPattern = PatternThemeUtils.convertPattern(pattern);
            if (convertedPattern.equalsIgnoreCase(savedPattern)) {
                if (patternServiceParentLyt != null){
                    // Resets the PIN-pad flags so later renders start on the pattern grid, then
                    // clears the grid and broadcasts "defaultPattern".
                    editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                    editor.putString(Constants.forgotPatternClicked, null);
                    editor.apply();
                    mPatternView.clearPattern();
                    Intent notifyForgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                    notifyForgotPattern.putExtra("forgotPattern", "defaultPattern");
                    context.sendBroadcast(notifyForgotPattern);
                    // The 1700 ms explode animation starts at once, and the overlay is removed
                    // after 1000 ms, so the removal cuts the animation short.
                    new ExplodeAnimation(patternServiceParentLyt).setExplodeMatrix(33)
                            .setInterpolator(new DecelerateInterpolator()).setDuration(1700).animate();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (wm1 != null && myView != null) {
                                if (myView.isShown()) {
                                    // If a capture is pending, captureView shows the photo panel
                                    // instead of removing the overlay, and myView stays set.
                                    if (!AppData.getInstance().isCaptureStatus()) {
                                        wm1.removeView(myView);
                                        // Nulling myView makes the receiver rebuild the layout if
                                        // a face-unlock message still arrives. The two static
                                        // flags are set for MyAccessibilityService.
                                        myView = null;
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
                // Wrong attempts count only while the capture panel is not marked as showing.
                // Example: with the flag false, the third wrong pattern raises wrongCount to 3,
                // which is more than 2, so it starts DemoCamService, sets both capture flags and
                // resets the count.
                if (!AppData.getInstance().isCaptureViewState()){ wrongCount++;
                    if (wrongCount > 2) {
                        Intent captureIntent = new Intent(context, DemoCamService.class);
                        context.startService(captureIntent);
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    } }
                // The invalid-pattern message shows for 2 seconds; each wrong attempt posts its
                // own hide.
                errorMsg.setText(context.getString(R.string.Invalid_pattern));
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
     * Switches the overlay to the intruder-photo panel. It clears the capture status so the next
     * correct pattern removes the overlay, marks the panel as showing so wrong attempts stop
     * counting, and hides the pattern header.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        mPatternHeader.setVisibility(View.GONE);
        AppData.getInstance().setCaptureViewState(true);
        wmCaptureLayoutPatteren.setVisibility(View.VISIBLE);
        // Inflating wm_capture with mLinear as root attaches it to mLinear and returns mLinear, so
        // myView still refers to the same attached root.
        myView = inflater.inflate(R.layout.wm_capture, mLinear);

        // The stored bitmap is shown only if one exists; otherwise captureImage keeps its previous
        // drawable, and a later save may store that older image.
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }
    }

    /**
     * Uses the static package manager; any failure is logged and the logo keeps its default image.
     */
    private void getAppIcon(String pname) {
        if (pname != null) {
            {
                try {
                    Drawable appIcon = packageManager.getApplicationIcon(pname);
                    mAppIcon.setImageDrawable(appIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Routes the tick button to refreshLayout and the cancel icon to closing the photo panel. The
     * two forgot links start the same recovery request, each using its own spinner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tick_button:
                refreshLayout();
                break;

            case R.id.imageview_cancel:
                // Clears the capture-view flag before closing so wrong patterns are counted again
                // on the next lock.
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;
            case R.id.forgotPassword:
                // When offline with battery saver on (checked from Lollipop on), an alert dialog
                // replaces the inline message and the break skips the rest. Otherwise a no-network
                // message shows for 2 seconds.
                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (pm.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(context,
                                    context.getString(R.string.saving_mode_alert),
                                    context.getString(R.string.OK));
                            break;
                        }
                    }
                    errorMsg.setText(context.getString(R.string.No_Network_Connection));
                    errorMsg.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorMsg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    // Broadcasts "forgotPattern" and stores appNametxt as the forgot-clicked app;
                    // renderView later compares this name with the opened app's label to reopen
                    // the PIN pad.
                    Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                    intent.putExtra("forgotPattern", "forgotPattern");
                    context.sendBroadcast(intent);
                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();
                    progressBar.setVisibility(View.VISIBLE);
                    ForgotPinRequest forgotPinRequest = new ForgotPinRequest();
                    // Posts the request with "0" and this object as the ForgotPin callback. A
                    // false return hides the spinner at once; on success, successResponse hides
                    // it.
                    boolean checkPin = forgotPinRequest.postMethodForgotPin(context, "0", this);
                    if (!checkPin) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Same flow as the pattern screen's forgot link, started from the PIN pad; it shows
            // the PIN pad's spinner, and any error still goes to the pattern screen's error text.
            case R.id.forgotpassword_pattern_sixdigit:

                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (pm.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(context,
                                    context.getString(R.string.saving_mode_alert),
                                    context.getString(R.string.OK));
                            break;
                        }
                    }
                    errorMsg.setText(context.getString(R.string.No_Network_Connection));
                    errorMsg.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorMsg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                    intent.putExtra("forgotPattern", "forgotPattern");
                    context.sendBroadcast(intent);
                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();
                    sixdigitPin_progress.setVisibility(View.VISIBLE);
                    ForgotPinRequest forgotPinRequest = new ForgotPinRequest();
                    boolean checkPin = forgotPinRequest.postMethodForgotPin(context, "0", this);
                    if (!checkPin) {
                        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
                            sixdigitPin_progress.setVisibility(View.GONE);
                        }
                    }
                }
                break;

        }

    }


    /**
     * Callback after a forgot-PIN request succeeds. It hides whichever spinner is showing, then
     * reads the six-digit PIN from Utility's preferences.
     */
    @Override
    public void successResponse() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
            sixdigitPin_progress.setVisibility(View.GONE);
        }
        SharedPreferences sharedPreferences = Utility.getSharedPreferences(context);
        String sixDigitPin = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
        // Only a stored PIN of exactly 6 characters switches to the PIN pad and opens the
        // mailed-PIN dialog; the empty default has length 0 and does nothing more.
        if (sixDigitPin.length() == 6) {
            setSixDigitPinView();
            showForgotPasswordAlertDialog(context.getApplicationContext(),
                    context.getResources().getString(R.string.six_Digit_Pin_will_be_mailed));
        }
    }


    /**
     * Shows a non-cancelable overlay dialog with the partly hidden e-mail address and a styled
     * message; only its OK button closes it. The overlay window type lets it appear from a
     * non-activity context, such as the application context that successResponse passes.
     */
    public static void showForgotPasswordAlertDialog(Context context, String alertMsg) {

        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same window-type split as the lock overlay: TYPE_APPLICATION_OVERLAY from O on,
                // TYPE_PHONE before.
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_PHONE);
            }

            dialog.setContentView(R.layout.forgot_pattern_six_digit_pin_alert);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            TextView applockMessage = dialog.findViewById(R.id.applock_message);
            Button okButton = dialog.findViewById(R.id.okBtn);

            TextView sentEmail = dialog.findViewById(R.id.sentEmail);
            // Reads the static preferences set by the constructor, so calling this before any
            // instance exists fails and the catch swallows it.
            String sentMailId = sharedPreferences.getString(context.getResources().getString(R.string.forgot_email_done), null);

            String hintEmailId = Utility.hintRegisteredMailId(sentMailId);
            sentEmail.setText(hintEmailId);

            SpannableString message = new SpannableString(alertMsg);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The spans use fixed character offsets, so alertMsg must be at least 33 characters
            // long. A shorter message makes setSpan throw, and the catch then ends the method
            // after the dialog is already shown. A RelativeSizeSpan of 1 leaves the text size
            // unchanged.
            message.setSpan(new RelativeSizeSpan(1f), 20, 33, 0); // set textsize
            // Bold and dark colour cover the first 11 characters of the message.
            message.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            message.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tut_black)), 0, 11, 0);
            applockMessage.setText(message);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });


        } catch (RuntimeException r) {
        }
    }


    /**
     * The grid's cleared, cell-added and start events are not used; only the finished pattern in
     * onPatternDetected matters.
     */
    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<PatternViewTheme.Cell> pattern) {

    }

    @Override
    public void onPatternStart() {

    }

    /**
     * PIN-pad state: the six boxes in order, the digits typed so far in userEntered, and the
     * keypad buttons. setSixDigitPinView sets all of them, so refreshLayout before it only hits
     * the caught exception.
     */
    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    TextView pinBox4;
    TextView pinBox5;
    TextView[] pinBoxArray;
    String userEntered;
    private TextView pressedButton;
    private TextView mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton, mZeroButton;
    final int PIN_LENGTH = 6;
    /**
     * When true, backspace returns early; no code in this class sets it to true.
     */
    boolean keyPadLockedFlag = false;
    private ImageView mBackSpaceButton;

    /**
     * Tick handler for the PIN pad. Empty input shows the not-empty message; 1 to 5 digits clears
     * the boxes and asks for a valid PIN; 6 digits equal to the stored PIN, ignoring case, removes
     * the overlay and opens SetPatternActivity. Anything else clears the boxes and shows Invalid
     * Pin. Example: with "123456" stored, typing "123455" reaches the last branch.
     */
    private void refreshLayout() {
        try {
            String sixDigitPin = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
            if (userEntered.length() == 0) {
                errorMsg_pattern_sixdigit.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);

                    }
                }, 2000);

            } else if (userEntered.length() > 0 && userEntered.length() < PIN_LENGTH) {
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

            } else if (userEntered.length() == PIN_LENGTH && sixDigitPin.equalsIgnoreCase(userEntered)) {
                // This tick path removes the overlay and opens SetPatternActivity, but sends no
                // broadcast and sets no setPattern flag, unlike the keypad listener's match path.
                userEntered = "";
                if (wm1 != null && myView != null) {
                    if (myView.isShown()) {
                        wm1.removeView(myView);
                        myView = null;
                    }
                }
                Intent intent = new Intent(context, SetPatternActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (!sixDigitPin.equals(userEntered)) {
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
     * Fixed false, so the pattern grid never runs in stealth mode.
     */
    private boolean isStealthModeEnabled() {
        return false;
    }

    /**
     * Shows the PIN pad and resets its state. It persists sixDigitPatternisCheck as true so
     * renderView reopens the pad for the same app, clears userEntered, masks the six boxes and
     * wires all keypad buttons. It runs from renderView and successResponse, and each call
     * replaces the listeners and drops any partial entry.
     */
    private void setSixDigitPinView() {
        try {
            // The header is hidden only when the PIN view is not focusable; the later line makes
            // the PIN view visible in every case.
            if (sixDigitPinView != null && !sixDigitPinView.isFocusable()) {

                mPatternHeader.setVisibility(View.GONE);
                sixDigitPinView.setVisibility(View.VISIBLE);
            }
            editor.putBoolean(Constants.sixDigitPatternisCheck, true);
            editor.apply();

            sixDigitPinView.setVisibility(View.VISIBLE);

            userEntered = "";
            pinBox0 = myView.findViewById(R.id.pinBox0);
            pinBox1 = myView.findViewById(R.id.pinBox1);
            pinBox2 = myView.findViewById(R.id.pinBox2);
            pinBox3 = myView.findViewById(R.id.pinBox3);
            pinBox4 = myView.findViewById(R.id.pinBox4);
            pinBox5 = myView.findViewById(R.id.pinBox5);
            // Each box gets the asterisk transformation, so whatever text it holds is drawn
            // masked.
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

            // Shared by the ten digit buttons: it appends the pressed button's text until six
            // characters are typed. The box at index length minus one gets a fixed placeholder
            // rather than the digit; for example, after "12", box 1 is filled and boxes 2 to 5
            // stay empty.
            View.OnClickListener buttonlistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressedButton = (TextView) v;
                    int len = userEntered.length();
                    if (len < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered digits=" + userEntered.length());

                        pinBoxArray[userEntered.length() - 1].setText("8");
                        // The PIN is checked as soon as the sixth digit arrives. A wrong sixth
                        // digit does nothing until the user presses tick or backspace, and the len
                        // < PIN_LENGTH guard ignores further digits.
                        if (userEntered.length() == PIN_LENGTH) {
                            String sixDigitPin = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
                            // On a match it broadcasts "defaultPattern", clears the entry and
                            // removes the overlay while setting the two accessibility-service
                            // flags. It then stores setPattern as true and opens
                            // SetPatternActivity in a new task so a new pattern can be set.
                            if ((userEntered.length() == PIN_LENGTH) && sixDigitPin.equalsIgnoreCase(userEntered)) {
                                Intent notifyForgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                                notifyForgotPattern.putExtra("forgotPattern", "defaultPattern");
                                context.sendBroadcast(notifyForgotPattern);

                                userEntered = "";
                                if (wm1 != null && myView != null ) {
                                    if (myView.isShown()) {
                                        wm1.removeView(myView);
                                        myView = null;
                                        MyAccessibilityService.check = true;
                                        MyAccessibilityService.isSettings = true;

                                    }
                                }

                                editor.putBoolean(Constants.setPattern, true);
                                editor.apply();

                                Intent intent = new Intent(context, SetPatternActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            };

            mZeroButton = myView.findViewById(R.id.zero_button);
            mZeroButton.setOnClickListener(buttonlistener);
            mOneButton = myView.findViewById(R.id.one_button);
            mOneButton.setOnClickListener(buttonlistener);
            mTwoButton = myView.findViewById(R.id.two_button);
            mTwoButton.setOnClickListener(buttonlistener);

            mThreeButton = myView.findViewById(R.id.three_button);
            mThreeButton.setOnClickListener(buttonlistener);

            mFourButton = myView.findViewById(R.id.four_button);
            mFourButton.setOnClickListener(buttonlistener);

            mFiveButton = myView.findViewById(R.id.five_button);
            mFiveButton.setOnClickListener(buttonlistener);

            mSixButton = myView.findViewById(R.id.six_button);
            mSixButton.setOnClickListener(buttonlistener);

            mSevenButton = myView.findViewById(R.id.seven_button);
            mSevenButton.setOnClickListener(buttonlistener);

            mEightButton = myView.findViewById(R.id.eight_button);
            mEightButton.setOnClickListener(buttonlistener);

            mNineButton = myView.findViewById(R.id.nine_button);
            mNineButton.setOnClickListener(buttonlistener);

            mBackSpaceButton = myView.findViewById(R.id.back_button);
            // Drops the last typed character and clears the box at the new length; for example,
            // "123" becomes "12" and box 2 is emptied. An empty entry does nothing.
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyPadLockedFlag) {
                        return; //ignore
                    }
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");
                    }
                }
            });

            // The tick button and the PIN pad's forgot link both go to this object's onClick,
            // which switches on their view ids.
            ImageView tickButton = myView.findViewById(R.id.tick_button);
            tickButton.setOnClickListener(this);
            TextView forgotPasswordSixDigit = myView.findViewById(R.id.forgotpassword_pattern_sixdigit);
            forgotPasswordSixDigit.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
