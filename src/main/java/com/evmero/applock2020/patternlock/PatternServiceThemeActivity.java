/*
 * Shows a themed lock screen for the app package passed in the launching intent, and checks the
 * drawn pattern against the pattern string kept in shared preferences. A correct pattern clears
 * the forgot-pattern flags, sends a global broadcast, and then either finishes or shows the
 * intruder photo captured earlier. Three wrong patterns in a row start the camera service and arm
 * that photo view. The forgot links request a six-digit PIN over the network; once it arrives, a
 * keypad appears and a matching PIN opens the set-pattern screen. Shared preferences and the
 * AppData singleton carry the state between this screen and the other components.
 */
package com.evmero.applock2020.patternlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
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
 * Acts as the listener for three things: the pattern view's callbacks, its own click handlers, and
 * the forgot-pin request callback passed as this.
 */
public class PatternServiceThemeActivity extends Activity implements PatternViewTheme.OnPatternListener, View.OnClickListener, ForgotPin {

    /**
     * Static, and assigned in initUI before renderView runs, so getAppIcon can resolve the icon of
     * the package being locked.
     */
    private static PackageManager packageManager;
    /**
     * Static because the static showForgotPasswordAlertDialog reads the masked e-mail from it, so
     * onCreate must have run on some instance before that dialog is shown.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Holds the last dialog built by showForgotPasswordAlertDialog; its OK listener dismisses
     * whichever dialog this field holds at click time.
     */
    private static Dialog dialog;
    private PatternViewTheme mPatternView;
    private LinearLayout mLinear;
    /**
     * Created once in onCreate and reused everywhere; closeView and the long-press handler write
     * with commit, the other paths with apply.
     */
    private SharedPreferences.Editor editor;
    private TextView forgotPassword, brandName, txt_enter_current_pattern, line;
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout mPinPatternView;
    private ImageView mAppIcon, captureImage, saveImage, wallpaperImg;
    private TextView errorMsg, errorMsg_pattern_sixdigit;
    private ProgressBar progressBar, sixdigitPin_progress;
    private String packageName;
    private String previousPackage;
    /**
     * Read from preferences in renderView; together with forgotPatternclickedappname it decides
     * whether the six-digit keypad is shown on open.
     */
    private boolean isCheck;
    /**
     * Label of the app whose forgot link was pressed; null after a correct unlock clears it.
     */
    private String forgotPatternclickedappname;
    private String openedappNametxt;
    private ConstraintLayout mPatternHeader, patternServiceParentLyt;
    private WindowManager.LayoutParams params;
    private LinearLayout toast_msg_lyt;
    /**
     * Per-instance count of wrong patterns, so every new lock screen starts from zero; it is reset
     * to zero as soon as the camera service is started.
     */
    private int wrongCount;
    private View myView, sixDigitPinView = null;
    private RelativeLayout wmCaptureLayoutPatteren, wmForce_stopped_cover;
    private Bitmap myBitmap;
    private boolean coverSwitchPref;
    private Button ok_btn;
    private String appNametxt;
    private TextView mZeroButton, mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton;
    private ImageView mBackSpaceButton;
    private EditText mPaaswordEditText = null;
    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    TextView pinBox4;
    TextView pinBox5;
    /**
     * Box i shows the (i+1)th digit typed, so its length must match PIN_LENGTH, and the keypad and
     * backspace index it by userEntered's length.
     */
    TextView[] pinBoxArray;
    private int length = 6;
    /**
     * Digits typed on the keypad so far, kept between 0 and PIN_LENGTH characters; it stays null
     * until setSixDigitPinView sets it to "".
     */
    String userEntered;
    private String manufacturer = Build.MANUFACTURER;
    final int PIN_LENGTH = 6;
    /**
     * The backspace handler ignores presses while this is true.
     */
    boolean keyPadLockedFlag = false;
    private TextView pressedButton;
    private String value;
    /**
     * Loaded from the "Themes" string set in renderView; each value from "0" to "9" selects a
     * layout and background.
     */
    private Set<String> themes = new HashSet<>();

    /**
     * Registered on the local action "custom-event-name" only between onResume and onPause. It
     * runs the same steps as a correct pattern and then breaks the root layout apart with an
     * explode animation.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "Got message: " + intent.getStringExtra("message"));
            // The root layout is found only after renderView has run, so a message that arrives
            // before that point does nothing.
            if (patternServiceParentLyt != null) {
                // Clearing both the six-digit flag and the stored app label makes the next open of
                // any locked app show the pattern again instead of the keypad.
                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();
                mPatternView.clearPattern();
                // Sent with context.sendBroadcast, so it is a global broadcast, unlike the local
                // one that triggered this receiver; the "defaultPattern" extra marks a normal
                // unlock.
                Intent forgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                forgotPattern.putExtra("forgotPattern", "defaultPattern");
                context.sendBroadcast(forgotPattern);
                // Capture status is set after three wrong patterns; while it is set, the saved
                // intruder photo is shown instead of closing right away.
                if (!AppData.getInstance().isCaptureStatus()) {
                    closeView();
                } else {
                    captureView();
                }

                // Splits the root layout into a 33-cell grid that flies apart over 100 ms, slowing
                // down as it goes.
                new ExplodeAnimation(patternServiceParentLyt).setExplodeMatrix(33)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(100L)
                        .animate();

            }
        }
    };


    /**
     * Sets a base layout first; renderView usually replaces it with a themed layout through
     * another setContentView call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_service);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        // The editor must exist before initUI, because renderView and the click handlers write
        // through it.
        editor = sharedPreferences.edit();
        initUI();

    }

    private void initUI() {
        // Without extras, packageName stays null: the icon lookup is skipped and the force-stopped
        // cover stays hidden.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString(Constants.PACKAGENAMELOGO);
            previousPackage = bundle.getString(Constants.PREVIOUSPACKAGENAME);
        }
        // Builds a focusable LinearLayout and keeps it in a field; nothing in this class adds it
        // to the window.
        mLinear = new LinearLayout(PatternServiceThemeActivity.this) {
        };
        mLinear.setFocusable(true);
        // context must be set before renderView, which calls context.getResources and the package
        // manager through it.
        context = this;
        // Assigned before renderView because getAppIcon, which renderView calls, reads this static
        // field.
        packageManager = this.getPackageManager();
        renderView(packageName);
    }

    /**
     * It is used to hide the pattern view.
     */
    public void closeView() {
        // commit writes synchronously, so both flags are stored before finish. Resetting
        // isLongClick makes the next force-stopped cover send a short OK press to the home screen
        // again.
        editor.putBoolean("ISPINCONFIRM", true);
        editor.putBoolean(Constants.isLongClick, false);
        editor.commit();
        finish();
    }

    /**
     * Rendering the pattern view and its components to the Pattern view.
     *
     * @param packageName the package of the opened app
     */
    public void renderView(String packageName) {
        // Only an InflateException is caught here; any other exception thrown while wiring the
        // views leaves this method.
        try {
            // The theme set must already be stored under "Themes"; this call passes null as the
            // default value.
            themes = sharedPreferences.getStringSet("Themes", null);
            // The checks run in order from "0" to "9", and the first value found wins: a set
            // holding {"3", "7"} takes the "3" branch and uses pattern4_bg_theme.
            if (themes.contains("0")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));
            } else if (themes.contains("1")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern2_bg_theme);
                errorMsg = findViewById(R.id.errorMsg);
                errorMsg.setTextColor(context.getResources().getColor(R.color.tut_black));
                forgotPassword.setTextColor(context.getResources().getColor(R.color.tut_black));
                brandName.setTextColor(context.getResources().getColor(R.color.tut_black));
            } else if (themes.contains("2")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern3_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("3")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern4_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("4")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern5_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("5")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern6_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));

            } else if (themes.contains("6")) {
                // Themes "6", "7" and "8" each have their own layout and set no background or text
                // colour here, so the layout decides both.
                setContentView(R.layout.service_pattern7_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);

            } else if (themes.contains("7")) {
                setContentView(R.layout.service_pattern8_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);

            } else if (themes.contains("8")) {
                setContentView(R.layout.service_pattern9_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);

            } else if (themes.contains("9")) {
                setContentView(R.layout.service_pattern_theme);
                mPatternHeader = findViewById(R.id.pattern_view_constraint);
                line = findViewById(R.id.line);
                txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
                brandName = findViewById(R.id.brandName);
                forgotPassword = findViewById(R.id.forgotPassword);
                mPatternHeader.setBackgroundResource(R.drawable.pattern10_bg_theme);
                forgotPassword.setTextColor(context.getResources().getColor(R.color.white));
            }
            // These lookups run against whichever layout the theme branch set, so every themed
            // layout needs these view ids.
            wallpaperImg = (ImageView) findViewById(R.id.wallpaperImg);
            patternServiceParentLyt = findViewById(R.id.pattern_service_parent);

            /**Six digit pin**/
            sixDigitPinView = findViewById(R.id.include_six_digit_pin);
            /**----- Force stop capture view ------**/
            wmCaptureLayoutPatteren = findViewById(R.id.include_wm_capture_pattern);
            // The intruder photo is shown here, and saveImage later reads it back as a bitmap.
            captureImage = findViewById(R.id.capture_image);
            ImageView btnExit = findViewById(R.id.imageview_cancel);

            btnExit.setOnClickListener(this);

            // The keypad is restored only when the six-digit flag is set and the stored app label
            // equals this app's label, ignoring case, so a forgot flow started on "Gallery" also
            // resumes for "gallery".
            isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
            forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);
            final PackageManager pm = context.getApplicationContext().getPackageManager();
            try {
                // If the package is not installed, the exception is printed and openedappNametxt
                // keeps its earlier value.
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                openedappNametxt = String.valueOf(pm.getApplicationLabel(ai));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Calls equalsIgnoreCase on the stored label itself, so it depends on a label being
            // stored whenever the flag is true.
            if (isCheck == true && forgotPatternclickedappname.equalsIgnoreCase(openedappNametxt)) {
                sixDigitPinView.setVisibility(View.VISIBLE);
                setSixDigitPinView();
            } else {
                sixDigitPinView.setVisibility(View.GONE);
            }
            wmCaptureLayoutPatteren.setVisibility(View.GONE);
            // This local variable shadows the field of the same name and only makes the prompt
            // visible.
            TextView txt_enter_current_pattern = findViewById(R.id.txt_enter_current_pattern);
            txt_enter_current_pattern.setVisibility(View.VISIBLE);
            forgotPassword.setOnClickListener(this);
            mAppIcon = findViewById(R.id.logoIcon);
            mAppIcon.setVisibility(View.VISIBLE);
            // getAppIcon also checks for null; this outer check only skips the call.
            if (packageName != null)
                getAppIcon(packageName);
            progressBar = findViewById(R.id.pattern_prgs);
            sixdigitPin_progress = (ProgressBar) findViewById(R.id.sixdigitPin_progress);
            mPinPatternView = findViewById(R.id.pattern_view);
            mPatternView = findViewById(R.id.pl_pattern);
            // isStealthModeEnabled returns false, so false is what the pattern view receives here.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);
            errorMsg = findViewById(R.id.errorMsg);
            errorMsg_pattern_sixdigit = findViewById(R.id.errorMsg_pattern_sixdigit);
            saveImage = findViewById(R.id.saveImage);
            // Saves the shown intruder photo with the current time as "hh:mm:ss a" (12-hour clock
            // with AM/PM) and the date as "dd-MM-yyyy", then closes the lock screen.
            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm:ss a");
                    String strTime = mdformat.format(calendar.getTime());
                    Log.e("Time", "onClick: " + strTime);
                    Date date = new Date();
                    String dateString = new SimpleDateFormat("dd-MM-yyyy").format(date);
                    Log.e("Date", "onClick: " + dateString);
                    // Made unclickable before the insert, so repeated taps cannot store the same
                    // photo twice.
                    saveImage.setClickable(false);
                    IntruderSelfieDatabase myDb = new IntruderSelfieDatabase(context);
                    try {
                        byte[] ImageInByte = getBitmapAsByteArray(captureImage);
                        myDb.insertData(new IntruderSelfieDataModel(ImageInByte, strTime, dateString));
                        Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();

                        // Clearing the capture-view state lets wrong patterns count toward a new
                        // capture again.
                        AppData.getInstance().setCaptureViewState(false);
                        closeView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**------- Force stopped cover -------**/
            coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
            // Lookups for the fake "has stopped" cover, which hides the pattern until OK is
            // long-pressed.
            wmForce_stopped_cover = findViewById(R.id.include_force_stopped_cover);
            ok_btn = findViewById(R.id.ok_btn);
            TextView appname_tv = findViewById(R.id.appname_tv);
            final PackageManager pm2 = context.getApplicationContext().getPackageManager();
            try {
                // Repeats the label lookup into appNametxt, which also becomes the stored
                // forgot-flow app name in onClick.
                ApplicationInfo ai2 = pm2.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appNametxt = String.valueOf(pm2.getApplicationLabel(ai2));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the label lookup failed, appNametxt is still null and the text reads
            // "Unfortunately, null has stopped.".
            appname_tv.setText("Unfortunately, " + appNametxt + " has stopped.");
            // The cover shows only when the preference is on and the package is known and is not
            // this app or its debug build. For this app's own package, neither branch runs and the
            // layout's default visibility stays.
            if (coverSwitchPref == true) {
                if (packageName == null || packageName.equals("com.evmero.applock2020") || packageName.equals("com.evmero.applock2020.debug")) {

                } else {
                    wmForce_stopped_cover.setVisibility(View.VISIBLE);
                    mPatternHeader.setVisibility(View.GONE);
                }
            } else {
                wmForce_stopped_cover.setVisibility(View.GONE);
                mPatternHeader.setVisibility(View.VISIBLE);
            }
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A short press sends the user to the home screen unless a long press has
                    // already unlocked the cover.
                    if (!sharedPreferences.getBoolean(Constants.isLongClick, false)) {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            // The long press reveals the pattern and commits isLongClick before returning. Because
            // it returns false, Android may also fire the click handler on release, and that
            // handler then finds the flag true and does not go home.
            ok_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    wmForce_stopped_cover.setVisibility(View.GONE);
                    mPatternHeader.setVisibility(View.VISIBLE);
                    editor.putBoolean(Constants.isLongClick, true);
                    editor.commit();
                    return false;
                }
            });

        } catch (InflateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the receiver runs only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    //convert bitmap (captureImage) into byte array
    public static byte[] getBitmapAsByteArray(ImageView captureImage) {
        // The cast needs a BitmapDrawable; captureView fills the view with setImageBitmap, which
        // gives one.
        Bitmap bitmap = ((BitmapDrawable) captureImage.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Here 50 is image quality over all (you can change it 0 - 100)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        // The result is a JPEG byte array, which the save handler stores in the intruder photo
        // database.
        return outputStream.toByteArray();
    }

    /**
     * Invoked when the pattern is completely drawn. This is really the only
     * interesting callback that we need to care about.
     *
     */
    @Override
    public void onPatternDetected(List<PatternViewTheme.Cell> pattern) {

        // The whole check is inside a catch-all, so any exception is printed and the pattern view
        // keeps its state.
        try {
            // The saved pattern sits under a key taken from a string resource; if nothing is
            // saved, equalsIgnoreCase(null) is false and the wrong-pattern path runs.
            String savedString = sharedPreferences.getString(context.getString(R.string.pattern), null);

            // The drawn cells are turned into a string by PatternThemeUtils and compared without
            // regard to case.
            if (PatternThemeUtils.convertPattern(pattern).equalsIgnoreCase(savedString)) {
                // Does nothing when the root layout was not found, so a correct pattern then
                // neither closes the screen nor shows the photo.
                if (patternServiceParentLyt != null) {
                    editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                    editor.putString(Constants.forgotPatternClicked, null);
                    editor.apply();
                    mPatternView.clearPattern();
                    Intent forgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPattern.putExtra("forgotPattern", "defaultPattern");
                    context.sendBroadcast(forgotPattern);
                    if (!AppData.getInstance().isCaptureStatus()) {
                        closeView();

                    } else {
                        captureView();

                    }
                }
            } else {
                // Clearing first lets the user draw again right away while the error text is
                // showing.
                mPatternView.clearPattern();
                // Wrong tries are not counted while a captured photo is on screen. Otherwise three
                // misses count 1, 2, 3; at 3 the check "> 2" passes, the camera service starts,
                // both capture flags are set and the count goes back to 0.
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount = wrongCount + 1;
                    if (wrongCount > 2) {
                        Intent demoService = new Intent(context, DemoCamService.class);
                        context.startService(demoService);
                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }
                // The error shows for 2000 ms and is then hidden by a delayed post on the main
                // thread's Handler.
                errorMsg.setText(context.getString(R.string.Invalid_pattern));
                errorMsg.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            }


        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These pattern callbacks are required by the listener interface; this screen only acts when a
     * pattern is complete.
     */
    @Override
    public void onPatternCellAdded(List<PatternViewTheme.Cell> pattern) {

    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    //Visibility = true, Display the Force Stop view with captured image.
    private void captureView() {
        // Clearing capture status first means the next correct pattern closes the screen instead
        // of showing the photo again. The capture-view state stays set until the photo is saved or
        // dismissed.
        AppData.getInstance().setCaptureStatus(false);
        mPatternHeader.setVisibility(View.GONE);
        AppData.getInstance().setCaptureViewState(true);
        wmCaptureLayoutPatteren.setVisibility(View.VISIBLE);
        // When the service has not yet stored a bitmap, the image view keeps the layout's default
        // picture.
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }
    }

    /**
     * Any lookup failure is printed and the icon view keeps its layout default.
     */
    private void getAppIcon(String mPackage) {
        if (mPackage != null) {
            try {
                Drawable appIcon = packageManager.getApplicationIcon(mPackage);
                mAppIcon.setImageDrawable(appIcon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Whether the pattern view draws in stealth mode.
     *
     * @return always false.
     */
    private boolean isStealthModeEnabled() {
        // Both the pattern view's stealth setting and any change to it come from this method.
        return false;
    }

    /*This click event is responsible for performing the click event operations*/
    @Override
    public void onClick(View view) {
        // The two forgot ids run the same steps; each shows its own progress bar and error view,
        // and both pass this as the callback for the forgot-pin request.
        switch (view.getId()) {
            case R.id.forgotpassword_pattern_sixdigit:
                // When offline and power saving is on (checked only on API 21 and up), the
                // saving-mode alert replaces the no-network message, and break skips the rest of
                // the case.
                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (powerManager.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert), context.getString(R.string.OK));
                            break;
                        }
                    }
                    // This branch writes to errorMsg, the pattern screen's error text, even though
                    // the click came from the keypad screen.
                    errorMsg.setText(context.getString(R.string.No_Network_Connection));
                    errorMsg.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorMsg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    // Announces the forgot flow, stores the app label so renderView can restore
                    // the keypad, then starts the request with "0" and this as the listener.
                    Intent forgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPattern.putExtra("forgotPattern", "forgotPattern");
                    context.sendBroadcast(forgotPattern);
                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();
                    sixdigitPin_progress.setVisibility(View.VISIBLE);
                    boolean returnState = new ForgotPinRequest().postMethodForgotPin(context, "0", this);
                    // The request returns false when it did not start, so the spinner is hidden
                    // here; on success, successResponse hides it.
                    if (returnState == false) {
                        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
                            sixdigitPin_progress.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            // Dismisses the photo view without saving; the capture-view state is cleared so wrong
            // patterns count again.
            case R.id.imageview_cancel:
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;

            case R.id.forgotPassword:
                if (!Utility.isNetworkAvailable(context)) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (powerManager.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(context, context.getString(R.string.saving_mode_alert), context.getString(R.string.OK));
                            break;
                        }
                    }
                    errorMsg.setText(context.getString(R.string.No_Network_Connection));
                    errorMsg.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorMsg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    Intent forgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPattern.putExtra("forgotPattern", "forgotPattern");
                    context.sendBroadcast(forgotPattern);
                    editor.putString(Constants.forgotPatternClicked, appNametxt);
                    editor.apply();
                    // The pattern screen's own spinner; successResponse hides whichever of the two
                    // spinners is visible.
                    progressBar.setVisibility(View.VISIBLE);
                    boolean returnState = new ForgotPinRequest().postMethodForgotPin(context, "0", this);
                    if (returnState == false) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            // The tick key checks the typed PIN; see refreshLayout for the outcomes.
            case R.id.tick_button:
                refreshLayout();
                break;
        }
    }

    //Called when the forgot-pin request succeeds.
    @Override
    public void successResponse() {
        // Both spinners are checked, because either forgot link may have started the request.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
            sixdigitPin_progress.setVisibility(View.GONE);
        }
        // Reads the PIN through Utility's preferences with "" as the default; only a value of
        // exactly 6 characters opens the keypad and the mailed-PIN dialog.
        String resultSixdigitPin = Utility.getSharedPreferences(context).getString(AWSServiceImpl.SIXDIGITPIN, "");
        if (resultSixdigitPin.length() == 6) {
            setSixDigitPinView();
            // The dialog gets the application context, so it needs the overlay window type set
            // below.
            showForgotPasswordAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.six_Digit_Pin_will_be_mailed));
        }
    }

    //This dialog box to show if the user forgot a pattern
    public static void showForgotPasswordAlertDialog(Context context, String message) {
        // The RuntimeException catch below is empty, so any failure while building the dialog is
        // dropped silently.
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // From Android O onward, windows not tied to an activity need
            // TYPE_APPLICATION_OVERLAY; older versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.setContentView(R.layout.forgot_pattern_six_digit_pin_alert);
            // Neither back nor an outside touch closes the dialog; only the OK button does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            TextView applock_msg = (TextView) dialog.findViewById(R.id.applock_message);
            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
            TextView forgotPasswordCheckMail = (TextView) dialog.findViewById(R.id.sentEmail);
            // Uses the static preferences field, so an instance must have run onCreate first; the
            // stored e-mail is passed to Utility.hintRegisteredMailId, which produces the text
            // shown.
            String emailID = sharedPreferences.getString(context.getResources().getString(R.string.forgot_email_done), null);
            forgotPasswordCheckMail.setText(Utility.hintRegisteredMailId(emailID));
            SpannableString ss = new SpannableString(message);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The spans cover characters 20–33 and 0–11, so the message must be at least 33
            // characters long; a shorter one makes setSpan throw. Because show() has already run,
            // the dialog then appears without this text.
            ss.setSpan(new RelativeSizeSpan(1.00f), 20, 33, 0);
            ss.setSpan(styleSpan, 0, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tut_black)), 0, 11, 0);
            applock_msg.setText(ss);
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

    /*Setting a tick button on click determine the user entered pin number*/
    private void refreshLayout() {
        // Runs when the tick key is pressed and compares userEntered with the stored PIN.
        // userEntered must have been set to "" by setSixDigitPinView first.
        try {
            String ENTERED_SIXDIGITPIN = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
            /*when the user presses the tick button without entering any value it will show a message pin should not empty*/
            if (userEntered.length() == 0) {
                // An empty entry only shows the message for 2000 ms; there is nothing to clear.
                errorMsg_pattern_sixdigit.setText(Constants.PINSHOULDNOTEMPTY);
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() < PIN_LENGTH) {
                // A short entry such as "123" is thrown away and all six boxes are cleared before
                // the error shows.
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");
                pinBoxArray[4].setText("");
                pinBoxArray[5].setText("");

                errorMsg_pattern_sixdigit.setText(Constants.PLEASEENTERVALIDSIXDIGITPIN);
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() == PIN_LENGTH && ENTERED_SIXDIGITPIN.equalsIgnoreCase(userEntered)) {
                /*During forgot a pattern user entered pin number should equals to sixdigit pin which was stored in sharedpreference*/
                userEntered = "";
                // A full, matching entry opens the set-pattern screen; FLAG_ACTIVITY_NEW_TASK is
                // added on the start intent here.
                Intent setPatternIntent = new Intent(context, SetPatternActivity.class);
                setPatternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(setPatternIntent);
            } else if (!ENTERED_SIXDIGITPIN.equals(userEntered)) {
                // Reached for a six-digit entry that does not match; the entry and boxes are
                // cleared and the invalid-PIN text shows for 2000 ms.
                userEntered = "";
                pinBoxArray[0].setText("");
                pinBoxArray[1].setText("");
                pinBoxArray[2].setText("");
                pinBoxArray[3].setText("");
                pinBoxArray[4].setText("");
                pinBoxArray[5].setText("");

                errorMsg_pattern_sixdigit.setText(context.getString(R.string.Invalid_Pin));
                errorMsg_pattern_sixdigit.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg_pattern_sixdigit.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the keypad and its state, and stores the six-digit flag so the keypad comes back
     * when this app's lock opens again.
     */
    private void setSixDigitPinView() {
        try {
            // The header is hidden only when the keypad view is not focusable; the keypad itself
            // is made visible again further down in every case.
            if (sixDigitPinView != null && !sixDigitPinView.isFocusable()) {
                mPatternHeader.setVisibility(View.GONE);
                sixDigitPinView.setVisibility(View.VISIBLE);
            }
            editor.putBoolean(Constants.sixDigitPatternisCheck, true);
            editor.apply();
            sixDigitPinView.setVisibility(View.VISIBLE);
            // Starting from an empty string is what lets the keypad, backspace and tick handlers
            // read userEntered's length.
            userEntered = "";
            pinBox0 = findViewById(R.id.pinBox0);
            pinBox1 = findViewById(R.id.pinBox1);
            pinBox2 = findViewById(R.id.pinBox2);
            pinBox3 = findViewById(R.id.pinBox3);
            pinBox4 = findViewById(R.id.pinBox4);
            pinBox5 = findViewById(R.id.pinBox5);

            // Each box masks its content with asterisks, so the placeholder character written by
            // the keypad is never shown as typed.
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

            View.OnClickListener keypadListener;
            keypadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each digit key adds its own label text. With "47" entered, box 1 receives
                    // the placeholder, because the index is length - 1.
                    pressedButton = (TextView) v;
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        pinBoxArray[userEntered.length() - 1].setText("8");

                        // When the sixth digit is typed, the entry is checked against the stored
                        // PIN right away, so a correct PIN needs no tick press.
                        if (userEntered.length() == PIN_LENGTH) {
                            String ENTERED_SIXDIGITPIN = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
                            if (userEntered.length() == PIN_LENGTH) {
                                /*During forgot a pattern user entered pin number should equals to sixdigit pin which was stored in sharedpreference*/
                                if (ENTERED_SIXDIGITPIN.equalsIgnoreCase(userEntered)) {
                                    // On a match it announces a normal unlock, clears the entry,
                                    // sets the setPattern flag and opens the set-pattern screen.
                                    // On a mismatch nothing happens until tick or backspace is
                                    // pressed.
                                    Intent forgotPattern = new Intent("com.evmero.applock2020.forgotPattern");
                                    forgotPattern.putExtra("forgotPattern", "defaultPattern");
                                    context.sendBroadcast(forgotPattern);
                                    userEntered = "";
                                    editor.putBoolean(Constants.setPattern, true);
                                    editor.apply();
                                    Intent intent = new Intent(context, SetPatternActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }

                    }
                }
            };

            /*onclick events for the keypad*/
            mZeroButton = findViewById(R.id.zero_button);
            // All ten digit keys share one listener, which reads the digit from the pressed view's
            // text.
            mZeroButton.setOnClickListener(keypadListener);
            mOneButton = findViewById(R.id.one_button);
            mOneButton.setOnClickListener(keypadListener);
            mTwoButton = findViewById(R.id.two_button);
            mTwoButton.setOnClickListener(keypadListener);
            mThreeButton = findViewById(R.id.three_button);
            mThreeButton.setOnClickListener(keypadListener);
            mFourButton = findViewById(R.id.four_button);
            mFourButton.setOnClickListener(keypadListener);
            mFiveButton = findViewById(R.id.five_button);
            mFiveButton.setOnClickListener(keypadListener);
            mSixButton = findViewById(R.id.six_button);
            mSixButton.setOnClickListener(keypadListener);
            mSevenButton = findViewById(R.id.seven_button);
            mSevenButton.setOnClickListener(keypadListener);
            mEightButton = findViewById(R.id.eight_button);
            mEightButton.setOnClickListener(keypadListener);
            mNineButton = findViewById(R.id.nine_button);
            mNineButton.setOnClickListener(keypadListener);
            mBackSpaceButton = findViewById(R.id.back_button);
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyPadLockedFlag) return;
                    // Remove the last char from the password
                    if (userEntered.length() > 0) {
                        // Removes the last digit and clears the box at the new length: "123"
                        // becomes "12", and box 2 is emptied.
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");
                    }
                }
            });

            // The tick and forgot views inside the keypad layout are routed to this activity's
            // onClick switch.
            ImageView tickImage = (ImageView) findViewById(R.id.tick_button);
            tickImage.setOnClickListener(this);
            TextView tvforgotPassword = (TextView) findViewById(R.id.forgotpassword_pattern_sixdigit);
            tvforgotPassword.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
