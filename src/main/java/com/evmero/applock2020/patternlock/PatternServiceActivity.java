/*
 * Shows a lock screen over another app and unlocks it when the user draws a pattern that matches
 * the pattern string saved in SharedPreferences. A match, or a local "custom-event-name" broadcast
 * received while the screen is in the foreground, clears any pending forgot-pattern state and
 * sends a "defaultPattern" broadcast. It then either finishes or, if the third wrong attempt in a
 * row already started the DemoCamService capture, shows the captured photo so it can be saved to
 * IntruderSelfieDatabase or dismissed. The forgot-pattern links send a ForgotPinRequest, and its
 * successResponse reveals a six-digit PIN pad whose correct entry opens SetPatternActivity.
 * Capture status, capture-view state and the captured bitmap live in the AppData singleton and are
 * read and written by several methods here.
 */
package com.evmero.applock2020.patternlock;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.forgotpin.ForgotPinRequest;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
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

/**
 * Acts as its own PatternView listener, click handler for most buttons, and ForgotPin callback;
 * successResponse is how the forgot-password request reports back.
 */
public class PatternServiceActivity extends AppCompatActivity implements PatternView.OnPatternListener, View.OnClickListener, ForgotPin {

    private PatternView mPatternView;
    private ImageView mAppIcon, mBackSpaceButton;
    /**
     * Static and assigned in initUI before getAppIcon runs, so the icon lookup depends on initUI
     * having set it first.
     */
    private static PackageManager packageManager;
    private String packageName, previousPackage;
    private LayoutInflater inflater;
    private LinearLayout mLinear;
    private View myView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout mPinPatternView, mPatternHeader;
    /**
     * Holds the boolean returned by postMethodForgotPin; false hides the spinner straight away.
     */
    private boolean forgotPinBoolean;
    private TextView errorMsg, errorMsg_pattern_sixdigit;
    private String appNametxt, forgotPatternclickedappname, openedappNametxt;
    private ProgressBar pattern_progress, sixdigitPin_progress, progressBar;
    private RelativeLayout wmForce_stopped_cover, patternServiceParentLyt, wmCaptureLayoutPatteren;
    /**
     * True while a forgot-pattern flow is pending; it is set by setSixDigitPinView and cleared on
     * unlock.
     */
    private boolean isCheck;
    private Button ok_btn;
    private LinearLayout toast_msg_lyt;
    /**
     * Wrong patterns since the last capture; only counted while no capture view is showing, and
     * reset to 0 once a capture is started.
     */
    private int wrongCount;
    private View sixDigitPinView = null;
    private EditText mPaaswordEditText = null;
    private int length = 6;
    private Bitmap myBitmap;
    private String manufacturer = Build.MANUFACTURER;
    private ImageView captureImage;
    private boolean coverSwitchPref;
    private String value;
    /**
     * Static, so the OK listener always dismisses the most recently created dialog.
     */
    private static Dialog dialog;
    private WindowManager.LayoutParams params;
    private WindowManager wm1;
    private ImageView saveImage, wallpaperImg;

    public static final long INTERVAL = 10 * 1000;
    private static CountDownTimer countDownTimer;
    private int TimeCounter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pattern_service);
        Log.e("patternsericecalles", "=====>1");

        // Preferences must be loaded before initUI, which reads several flags from them.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();


        initUI();
    }

    private void initUI() {

        // Extras carry the locked app's package; without extras packageName stays null and the
        // icon lookup is skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString(Constants.PACKAGENAMELOGO);
            previousPackage = bundle.getString(Constants.PREVIOUSPACKAGENAME);
        }

        // Plain container used only as the inflation root for the receiver's layout.
        mLinear = new LinearLayout(this) {};
        mLinear.setFocusable(true);
        inflater = LayoutInflater.from(this);

        mPatternHeader = findViewById(R.id.pattern_view_header);
        wallpaperImg = findViewById(R.id.wallpaperImg);
        patternServiceParentLyt = findViewById(R.id.pattern_serive_parent_lyt);
        sixDigitPinView = findViewById(R.id.include_six_digit_pin);
        wmCaptureLayoutPatteren = findViewById(R.id.include_wm_capture_pattern);
        mPatternHeader.setVisibility(View.VISIBLE);
        captureImage = findViewById(R.id.capture_image);

        isCheck = sharedPreferences.getBoolean(Constants.sixDigitPatternisCheck, false);
        forgotPatternclickedappname = sharedPreferences.getString(Constants.forgotPatternClicked, null);

        TextView forgotPwd = (TextView) findViewById(R.id.forgotPassword);
        forgotPwd.setOnClickListener(this);

        sixdigitPin_progress = (ProgressBar) findViewById(R.id.sixdigitPin_progress);
        pattern_progress = (ProgressBar) findViewById(R.id.pattern_prgs);

        TextView forgotPassword_pattern_sixdigit = (TextView) findViewById(R.id.forgotpassword_pattern_sixdigit);
        forgotPassword_pattern_sixdigit.setOnClickListener(this);

        // This local shadows the static packageManager field, so the label lookup just below uses
        // the application context's manager.
        android.content.pm.PackageManager packageManager = this.getApplicationContext()
                .getPackageManager();

        mPatternView = findViewById(R.id.pl_pattern);
        mPatternView.setInStealthMode(isStealthModeEnabled());
        mPatternView.setOnPatternListener(this);

        ImageView imageViewCancle = findViewById(R.id.imageview_cancel);
        imageViewCancle.setOnClickListener(this);

        mAppIcon = findViewById(R.id.logoIcon);
        PatternServiceActivity.packageManager = getPackageManager();
        try {
            // On NameNotFoundException the label stays null, so the PIN-pad name check below
            // cannot match.
            openedappNametxt = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA))); //Name of Application
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The PIN pad is shown only when a forgot-pattern flow is pending and the label saved when
        // "forgot" was tapped equals this app's label, ignoring case; in every other case it is
        // hidden.
        try {
            if (isCheck) {
                if (forgotPatternclickedappname.equalsIgnoreCase(openedappNametxt) ){
                    sixDigitPinView.setVisibility(View.VISIBLE);
                    setSixDigitPinView();
                } else {
                    sixDigitPinView.setVisibility(View.GONE);
                }
            } else {
                sixDigitPinView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wmCaptureLayoutPatteren.setVisibility(View.GONE);
        TextView forgotPassword_pin_sixdigit = (TextView) findViewById(R.id.txt_enter_current_pattern);
        forgotPassword_pin_sixdigit.setVisibility(View.VISIBLE);

        mAppIcon = findViewById(R.id.logoIcon);
        mAppIcon.setVisibility(View.VISIBLE);

        if (packageName != null) {
            getAppIcon(packageName);
        }

        mPinPatternView = findViewById(R.id.pattern_view);
        // Also forces the pattern view visible; the cover logic below may hide it again.
        setLockscreenWallpaper();

        errorMsg = findViewById(R.id.errorMsg);
        errorMsg_pattern_sixdigit = findViewById(R.id.errorMsg_pattern_sixdigit);
        saveImage = findViewById(R.id.saveImage);
        saveImage.setOnClickListener(this);

        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
        wmForce_stopped_cover = findViewById(R.id.include_force_stopped_cover);

        ok_btn = findViewById(R.id.ok_btn);
        TextView appname_tv = (TextView) findViewById(R.id.appname_tv);

        android.content.pm.PackageManager pm = this.getApplicationContext()
                .getPackageManager();

        try {
            appNametxt = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA))); //Name of Application
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appname_tv.setText("Unfortunately, "+appNametxt + " has stopped.");

        // The fake "has stopped" cover appears only when the preference is on and the locked
        // package is not this app's own id (release or debug); for its own id the empty branch
        // keeps the layout as already set.
        if(coverSwitchPref) {
            if (packageName == null || packageName.equals("com.evmero.applock2020") || packageName.equals("com.evmero.applock2020.debug")) {

            } else {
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
                // A short tap leaves for the home screen unless a long press has been recorded.
                boolean long_click = sharedPreferences.getBoolean(Constants.isLongClick, false);

                if (!long_click) {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                }

            }
        });

        ok_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire afterwards. The flag is written first so that click sees it as true
                // and does not jump home; unlock and closeView reset it to false.
                wmForce_stopped_cover.setVisibility(View.GONE);
                mPinPatternView.setVisibility(View.VISIBLE);

                editor.putBoolean(Constants.isLongClick, true);
                editor.commit();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means unlock broadcasts are handled only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Any "custom-event-name" local broadcast counts as a successful unlock; the "message" extra
     * is only logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.e("receiver", "Got message: " + message);

            // Inflated once and reused on later broadcasts.
            if (myView == null) {
                myView = inflater.inflate(R.layout.service_pattern_pad_otherapp, mLinear, true);
            }

            if (patternServiceParentLyt != null) {
                // Clears the pending forgot-pattern state so the next lock screen starts with the
                // pattern, not the PIN pad.
                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();

                mPatternView.clearPattern();
                Intent forgotPinIntent = new Intent("com.evmero.applock2020.forgotPattern");
                forgotPinIntent.putExtra("forgotPattern", "defaultPattern");
                context.sendBroadcast(forgotPinIntent);

                // If no intruder capture is pending, record the confirmation and close; otherwise
                // show the captured photo first.
                if (!AppData.getInstance().isCaptureStatus()) {

                    editor.putBoolean("ISPINCONFIRM", true);
                    editor.commit();
                    finish();
                } else {
                    captureView();
                }

            }
        }
    };

    /**
     * Shows the PIN pad and wires its keys. The stored flag makes later lock screens for the same
     * app reopen the pad. The header is hidden only when the pad view is not focusable.
     */
    private void setSixDigitPinView() {
        if (sixDigitPinView != null && !sixDigitPinView.isFocusable()) {
            mPatternHeader.setVisibility(View.GONE);
            sixDigitPinView.setVisibility(View.VISIBLE);
        }
        editor.putBoolean(Constants.sixDigitPatternisCheck, true);
        editor.apply();

        sixDigitPinView.setVisibility(View.VISIBLE);

        // Entry restarts empty each time the pad is set up.
        userEntered = "";
        pinBox0 = (TextView) this.findViewById(R.id.pinBox0);
        pinBox1 = (TextView) this.findViewById(R.id.pinBox1);
        pinBox2 = (TextView) this.findViewById(R.id.pinBox2);
        pinBox3 = (TextView) this.findViewById(R.id.pinBox3);
        pinBox4 = (TextView) this.findViewById(R.id.pinBox4);
        pinBox5 = (TextView) this.findViewById(R.id.pinBox5);

        // Each box holds the placeholder "8", which this transformation shows as an asterisk, so
        // real digits are never displayed.
        pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox4.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox5.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());

        // Index i holds the box for the (i+1)th digit, so entry length minus one is the box to
        // fill.
        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
        pinBoxArray[4] = pinBox4;
        pinBoxArray[5] = pinBox5;

        // Appends the pressed digit and opens SetPatternActivity once all six digits match the stored PIN
        View.OnClickListener listener = v -> {
            pressedButton = (TextView) v;

            if (userEntered.length() < PIN_LENGTH) {
                userEntered += pressedButton.getText().toString();
                Log.v("PinView", "User entered length=" + userEntered.length());
                // For example, the third press makes the length 3 and fills box index 2.
                pinBoxArray[userEntered.length() - 1].setText("8");

                if (userEntered.length() == PIN_LENGTH) {
                    // With no stored PIN the default "" can never equal a six-character entry. A
                    // six-digit mismatch is not cleared here; the tick button's refreshLayout does
                    // that.
                    String actualVal = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");
                    if (userEntered.length() == PIN_LENGTH && actualVal.equalsIgnoreCase(userEntered)) {
                        Intent forgotPinIntent = new Intent("com.evmero.applock2020.forgotPattern");
                        forgotPinIntent.putExtra("forgotPattern", "defaultPattern");
                        PatternServiceActivity.this.sendBroadcast(forgotPinIntent);

                        userEntered = "";

                        // Records that the user is about to set a new pattern before
                        // SetPatternActivity opens.
                        editor.putBoolean(Constants.setPattern, true);
                        editor.apply();

                        Intent lockScreenActivity = new Intent(PatternServiceActivity.this, SetPatternActivity.class);
                        lockScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PatternServiceActivity.this.startActivity(lockScreenActivity);
                    }
                }
            }
        };

        mZeroButton = (TextView) findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(listener);

        mOneButton = (TextView) findViewById(R.id.one_button);
        mOneButton.setOnClickListener(listener);

        mTwoButton = (TextView) findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(listener);

        mThreeButton = (TextView) findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(listener);

        mFourButton = (TextView) findViewById(R.id.four_button);
        mFourButton.setOnClickListener(listener);

        mFiveButton = (TextView) findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(listener);

        mSixButton = (TextView) findViewById(R.id.six_button);
        mSixButton.setOnClickListener(listener);

        mSevenButton = (TextView) findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(listener);

        mEightButton = (TextView) findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(listener);

        mNineButton = (TextView) findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(listener);


        mBackSpaceButton = (ImageView) findViewById(R.id.back_button);
        // Removes the last digit and blanks the box at the new length; for example "123" becomes
        // "12" and box index 2 is cleared. Empty input and a locked keypad are ignored.
        mBackSpaceButton.setOnClickListener(v -> {
            if (keyPadLockedFlag) {
                return;
            }
            if (userEntered.length() > 0) {
                userEntered = userEntered.substring(0, userEntered.length() - 1);
                pinBoxArray[userEntered.length()].setText("");
            }
        });

        // The tick goes through onClick to refreshLayout, which checks or clears the entry.
        ImageView forgotPin = (ImageView) findViewById(R.id.tick_button);
        forgotPin.setOnClickListener(this);

    }

    /**
     * Left empty on purpose of the listener contract; only a finished pattern is acted on.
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
     * Converts the cells to the app's string form and compares it, ignoring case, with the pattern
     * stored under the R.string.pattern key. A missing stored pattern is null and never matches.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        try {
            CharSequence saveString = PatternUtils.convertPattern(pattern);
            String patternString = sharedPreferences.getString(getString(R.string.pattern), null);

            if (saveString.toString().equalsIgnoreCase(patternString)) {
                if (patternServiceParentLyt != null) {

                    // Same reset as the broadcast unlock path, so a pending forgot flow is
                    // cancelled by a correct pattern too.
                    editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                    editor.putString(Constants.forgotPatternClicked, null);
                    editor.apply();

                    mPatternView.clearPattern();
                    Intent forgotPinIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPinIntent.putExtra("forgotPattern", "defaultPattern");
                    PatternServiceActivity.this.sendBroadcast(forgotPinIntent);

                    if (!AppData.getInstance().isCaptureStatus()) {

                        editor.putBoolean("ISPINCONFIRM", true);
                        // Also clears the long-press flag so the next fake cover again sends a
                        // plain tap home.
                        editor.putBoolean(Constants.isLongClick, false);
                        editor.commit();
                        finish();
                    } else {
                        captureView();
                    }
                }
            } else {
                // While the capture view is showing, wrong attempts are not counted. The third
                // counted failure (count 3 > 2) starts the camera service and sets both AppData
                // flags, so counting stops until cancel or save clears the view state.
                mPatternView.clearPattern();
                if (!AppData.getInstance().isCaptureViewState()) {
                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent in = new Intent(this, DemoCamService.class);
                        startService(in);

                        AppData.getInstance().setCaptureStatus(true);
                        AppData.getInstance().setCaptureViewState(true);
                        wrongCount = 0;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(PatternServiceActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing the capture status first means a later unlock finishes normally instead of showing
     * this view again. If AppData holds no bitmap, the image view keeps its layout content.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        mPatternHeader.setVisibility(View.GONE);
        AppData.getInstance().setCaptureViewState(true);
        wmCaptureLayoutPatteren.setVisibility(View.VISIBLE);
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_cancel:
                // Resetting the view state lets later wrong attempts be counted again.
                AppData.getInstance().setCaptureViewState(false);
                closeView();
                break;
            case R.id.saveImage:
                Calendar cal = Calendar.getInstance();
                // Time uses a 12-hour clock with AM/PM and the date is day-month-year; both are
                // stored as text next to the JPEG bytes.
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
                String time = timeFormat.format(cal.getTime());
                Log.e("Time", "onClick: " + time);
                Date date = new Date();
                SimpleDateFormat sdfmt = new SimpleDateFormat("dd-MM-yyyy");
                String stringDate = sdfmt.format(date);
                Log.e("Date", "onClick: " + stringDate);
                IntruderSelfieDatabase databaseHandler = new IntruderSelfieDatabase(this);
                try {
                    byte[] imageBytes = getBitmapAsByteArray(captureImage);
                    databaseHandler.insertData(new IntruderSelfieDataModel(imageBytes,time,stringDate));
                    Toast.makeText(this, getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                    AppData.getInstance().setCaptureViewState(false);
                    closeView();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case R.id.forgotPassword:
                Log.e("patternsericecalles","=====>4");
                // Offline, the power-saving alert appears only on API 21+ with power save on;
                // either way nothing is sent.
                if (!Utility.isNetworkAvailable(this)) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (pm.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(this, getString(R.string.saving_mode_alert), getString(R.string.OK));

                        }
                    }
                    return;
                }else {

                    // Broadcasts the forgot event and saves this app's label, which initUI
                    // compares against on the next lock screen to decide whether to show the PIN
                    // pad.
                    Intent forgotPinIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPinIntent.putExtra("forgotPattern","forgotPattern");
                    Log.e("patternsericecalles","=====>1");
                    this.sendBroadcast(forgotPinIntent);

                    editor.putString(Constants.forgotPatternClicked,appNametxt);
                    editor.apply();

                    pattern_progress.setVisibility(View.VISIBLE);
                    // A false result hides the spinner at once; otherwise it stays until
                    // successResponse hides it.
                    forgotPinBoolean = new ForgotPinRequest().postMethodForgotPin(this,"0", this);
                    if (!forgotPinBoolean) {

                        if (pattern_progress != null && pattern_progress.isShown()) {
                            pattern_progress.setVisibility(View.GONE);

                        }
                    }
                }
                break;

            // Same flow as the pattern link above, but it drives the six-digit pad's own spinner.
            case R.id.forgotpassword_pattern_sixdigit:
                if (!Utility.isNetworkAvailable(this)) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (pm.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(this, getString(R.string.saving_mode_alert), getString(R.string.OK));

                        }
                    }
                    return;
                }else{

                    Intent forgotPinIntent = new Intent("com.evmero.applock2020.forgotPattern");
                    forgotPinIntent.putExtra("forgotPattern","forgotPattern");
                    this.sendBroadcast(forgotPinIntent);

                    editor.putString(Constants.forgotPatternClicked,appNametxt);
                    editor.apply();

                    sixdigitPin_progress.setVisibility(View.VISIBLE);
                    forgotPinBoolean = new ForgotPinRequest().postMethodForgotPin(this,"0", this);
                    if (!forgotPinBoolean) {
                        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
                            sixdigitPin_progress.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case R.id.tick_button:

                refreshLayout();
                break;
        }
    }

    /**
     * The image view must hold a BitmapDrawable, or the cast throws; the caller's catch handles
     * that. It compresses to JPEG at quality 50.
     */
    public static byte[] getBitmapAsByteArray(ImageView img) {
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Uses the static manager set in initUI; on any lookup failure the layout's default icon
     * stays.
     */
    private void getAppIcon(String appPackage) {
        if (appPackage != null) {
            try {
                Drawable icon = packageManager.getApplicationIcon(appPackage);
                mAppIcon.setImageDrawable(icon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void setLockscreenWallpaper() {
        mPinPatternView.setVisibility(View.VISIBLE);

        // A value of 1 selects the saved default wallpaper, any other value the custom one. A null
        // path leaves the layout background, and an IOException while loading falls back to
        // lockscreen_bg.
        int defaultImage = sharedPreferences.getInt("defaultWallpaper", 0);
        Log.e("devtrace1122", "+++++=====>" + defaultImage);
        if (defaultImage == 1) {
            String defaultUri = sharedPreferences.getString("defaultWallpaperImgPath", null);
            Log.e("devtrace1122", "+++++=====>1" + defaultUri);
            if (defaultUri != null) {
                Uri imageUri;
                try {
                    imageUri = Uri.parse(defaultUri);
                    myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    mPinPatternView.setBackground(new BitmapDrawable(getResources(), myBitmap));
                } catch (IOException e) {
                    mPinPatternView.setBackgroundResource(R.drawable.lockscreen_bg);
                }
            }
        } else {
            String uri = sharedPreferences.getString("wallpaperImagePath", null);

            Log.e("devtrace1122", "+++++=====>3" + uri);
            if (uri != null) {
                Log.e("devtrace1122", "+++++=====>4" + uri);
                Uri imageUri = null;
                try {
                    imageUri = Uri.parse(uri);
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    mPinPatternView.setBackground(new BitmapDrawable(getResources(), bmp));
                } catch (IOException e) {
                    mPinPatternView.setBackgroundResource(R.drawable.lockscreen_bg);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the tick button; the pad is always set up first, so userEntered is not null here.
     * Empty input does nothing, a partial entry such as "1234" is cleared, and a full entry opens
     * SetPatternActivity if it matches the stored PIN and is cleared if not.
     */
    private void refreshLayout() {
        try {

            String actualVal = sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN, "");

            if (userEntered.length() == 0) {

            } else {
                if (userEntered.length() < PIN_LENGTH) {
                    userEntered = "";
                    pinBoxArray[0].setText("");
                    pinBoxArray[1].setText("");
                    pinBoxArray[2].setText("");
                    pinBoxArray[3].setText("");
                    pinBoxArray[4].setText("");
                    pinBoxArray[5].setText("");

                } else {
                    // The match case resets the entry but leaves the boxes showing until the next
                    // screen covers them.
                    if (userEntered.length() == PIN_LENGTH && actualVal.equalsIgnoreCase(userEntered)) {
                        userEntered = "";
                        Intent lockScreenActivity = new Intent(PatternServiceActivity.this, SetPatternActivity.class);
                        lockScreenActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lockScreenActivity);
                    } else {
                        if (!actualVal.equals(userEntered)) {
                            userEntered = "";
                            pinBoxArray[0].setText("");
                            pinBoxArray[1].setText("");
                            pinBoxArray[2].setText("");
                            pinBoxArray[3].setText("");
                            pinBoxArray[4].setText("");
                            pinBoxArray[5].setText("");

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the forgot-password request succeeds. It hides whichever spinner is showing,
     * then opens the PIN pad and its info dialog only if a six-character PIN is stored; otherwise
     * nothing more happens.
     */
    @Override
    public void successResponse() {

        if(pattern_progress != null && pattern_progress.isShown())
        {
            pattern_progress.setVisibility(View.GONE);

        }
        if(pattern_progress != null && pattern_progress.isShown())
        {
            pattern_progress.setVisibility(View.GONE);
        }
        if (sixdigitPin_progress != null && sixdigitPin_progress.isShown()) {
            sixdigitPin_progress.setVisibility(View.GONE);
        }
        if(sixdigitPin_progress != null && sixdigitPin_progress.isShown())
        {
            sixdigitPin_progress.setVisibility(View.GONE);
        }

        String uId = Utility.getSharedPreferences(this).getString(AWSServiceImpl.SIXDIGITPIN,"");
        if (uId.length() == 6) {
            setSixDigitPinView();
            showForgotPasswordAlertDialog(this, getResources().getString(R.string.six_Digit_Pin_will_be_mailed));
        }
    }

    /**
     * Shows a non-cancelable dialog that only its OK button can close. The overlay window type is
     * chosen by API level: TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE below. Any
     * RuntimeException while creating or showing it is swallowed, so no dialog appears.
     */
    private void showForgotPasswordAlertDialog(Context activity, String message) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
            dialog.setContentView(R.layout.forgot_pattern_six_digit_pin_alert);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            TextView title = dialog.findViewById(R.id.applock_message);
            Button okBtn = dialog.findViewById(R.id.okBtn);

            try {
                TextView sentEmail = dialog.findViewById(R.id.sentEmail);
                String toEmail = sharedPreferences.getString(activity.getResources().getString(R.string.forgot_email_done), null);
                // The registered address is shown only in the masked form Utility produces.
                String maskedEmail = Utility.hintRegisteredMailId(toEmail);
                sentEmail.setText(maskedEmail);

                SpannableString ss = new SpannableString(message);
                StyleSpan boldSpan5 = new StyleSpan(Typeface.BOLD);
                // The size span uses factor 1, so it does not change size. Bold and black apply to
                // characters 0 to 11. A message shorter than 33 characters makes setSpan throw,
                // and the inner catch leaves the title with its layout text.
                ss.setSpan(new RelativeSizeSpan(1f), 20, 33, 0);
                ss.setSpan(boldSpan5, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.tut_black)), 0, 11, 0);
                title.setText(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (RuntimeException e) {
        }

    }

    /**
     * Writes the same flags as a successful unlock; commit runs synchronously, so they are saved
     * before finish.
     */
    private void closeView() {

        editor.putBoolean("ISPINCONFIRM", true);
        editor.putBoolean(Constants.isLongClick,false);
        editor.commit();
        finish();
        Log.e("+++++++++++===>","ggkhgkgkhgkj");
        Log.e("devtracecallll", "callingpatternservice");
    }


    /**
     * Always false, so the drawn pattern line stays visible.
     */
    private boolean isStealthModeEnabled() {
        return false;
    }


    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;
    TextView pinBox4;
    TextView pinBox5;
    /**
     * Must match the six pin boxes and the size of pinBoxArray.
     */
    final int PIN_LENGTH = 6;
    /**
     * Checked by the backspace key; while true, deletions are ignored.
     */
    boolean keyPadLockedFlag = false;
    /**
     * Null until setSixDigitPinView first runs, then holds the digits typed so far.
     */
    String userEntered;
    TextView[] pinBoxArray;
    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    private TextView mZeroButton, mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton,
            mEightButton, mNineButton;
    private TextView pressedButton;
}
