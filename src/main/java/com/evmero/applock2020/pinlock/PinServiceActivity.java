/*
 * Shows a four-digit PIN pad in front of a locked app and acts on what the user enters. The intent
 * extras name the locked package, which supplies the icon and the label of an optional fake "has
 * stopped" cover; a long press on the cover's OK button removes it. Digits build up in
 * userEntered. Four digits that match the stored PIN commit ISPINCONFIRM and finish the activity,
 * unless the AppData singleton flags a pending capture, in which case the captured photo is shown
 * first so the user can save or discard it. The tick key counts failed tries and starts
 * DemoCamService on the third.
 */
package com.evmero.applock2020.pinlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PinServiceActivity extends AppCompatActivity implements View.OnClickListener, ForgotPin {

    private EditText mPaaswordEditText = null;
    private ImageView mBackSpaceButton, mTickButton;
    private TextView mZeroButton, mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton;
    private TextView pressedButton;
    /**
     * Only the backspace handler reads this flag; while it is true, backspace presses are ignored.
     */
    boolean keyPadLockedFlag = false;
    private RelativeLayout pinServiceParentLyt, pinViewHeaderLayout, wmCaptureLayoutPin, include_force_stopped_cover;
    private TextView forgotPassword, errorMsg;
    private ImageView mAppIcon;
    /**
     * Assigned in initUI before getAppIcon reads it. A local variable with the same name in initUI
     * hides this field during the label lookup.
     */
    private static PackageManager packageManager = null;
    private ProgressBar progressBar;
    private ForgotPin forgotPin;
    private String packageName, previousPackage;
    private Bitmap myBitmap;
    private SharedPreferences sharedPreferences;
    private RelativeLayout wallpaperImg;
    /**
     * Counts failed tick-key submissions since the last capture was triggered. It is an instance
     * field, so it starts again at zero whenever the activity is created anew.
     */
    private int wrongCount;
    private SharedPreferences.Editor editor;
    private ImageView captureImage;
    private Button okBtn, submit;
    private ImageView mcaptureCancel, saveImage;
    private String appNametxt;
    private Button btn_done;
    private boolean coverSwitchPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_service);
        Log.e("pinserviceRamm","1");

        // This one preference file holds the stored PIN, the wallpaper choice, the cover switch
        // and the unlock flags that this activity writes.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        initUI();
    }

    private void initUI() {

        mAppIcon = (ImageView) findViewById(R.id.logoIcon);
        mAppIcon.setVisibility(View.VISIBLE);
        packageManager = getPackageManager();
        // Without extras, packageName stays null, so no icon is loaded and the cover is never
        // shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString(Constants.PACKAGENAMELOGO);
            previousPackage = extras.getString(Constants.PREVIOUSPACKAGENAME);

            Log.e("pinserviceRamm","2");
            Log.e("Packagefirst","~~ "+previousPackage);
        }
        getAppIcon(packageName);
        errorMsg = findViewById(R.id.errorMsg_pinpad);
        pinServiceParentLyt = findViewById(R.id.pin_serive_parent_lyt);
        forgotPassword = findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);
        progressBar = findViewById(R.id.pin_prgs);
        wallpaperImg = findViewById(R.id.pinView_pin);
        captureImage = findViewById(R.id.capture_image);
        mcaptureCancel = findViewById(R.id.imageview_cancel);
        mcaptureCancel.setOnClickListener(this);
        saveImage = findViewById(R.id.saveImage);
        saveImage.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pin_prgs);
        pinViewHeaderLayout = (RelativeLayout) findViewById(R.id.pinView_pin);
        pinServiceParentLyt = findViewById(R.id.pin_serive_parent_lyt);
        wmCaptureLayoutPin = findViewById(R.id.include_wm_capture_pin);
        include_force_stopped_cover = findViewById(R.id.include_force_stopped_cover);
        // This must run after wallpaperImg and pinViewHeaderLayout are looked up, because it sets
        // both. Both fields refer to the same R.id.pinView_pin view.
        setLockscreenWallpaper();
        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false);
        TextView appname_tv = findViewById(R.id.appname_tv);

        PackageManager packageManager = getApplicationContext().getPackageManager();
        // If the package is not found, appNametxt stays null and the cover text reads
        // "Unfortunately, null has stopped."
        try {
            appNametxt = String.valueOf(packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA)));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        appname_tv.setText("Unfortunately, " + appNametxt + " has stopped.");


        // With the switch on, the fake crash screen replaces the pad for every package except this
        // app's own release and debug packages. For those two, visibility is left as the layout
        // and setLockscreenWallpaper set it.
        if (coverSwitchPref) {
            if(packageName != null && !packageName.equals("com.evmero.applock2020") &&
                    !packageName.equals("com.evmero.applock2020.debug")) {
                include_force_stopped_cover.setVisibility(View.VISIBLE);
                pinViewHeaderLayout.setVisibility(View.GONE);
                Log.e("pinserviceRamm","3");
            }
        } else {
            include_force_stopped_cover.setVisibility(View.GONE);
            pinViewHeaderLayout.setVisibility(View.VISIBLE);
            Log.e("pinserviceRamm","4");
        }
        okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short press sends the user to the home screen instead of unlocking, unless a
                // long press has already recorded isLongClick.
                if (!sharedPreferences.getBoolean(Constants.isLongClick, false)) {
                    Log.e("fakecover", "setOnClickListener");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // The long press is the hidden way past the cover: it shows the PIN pad and commits
        // isLongClick before returning.
        okBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("fakecover", "setOnLongClickListener");
                include_force_stopped_cover.setVisibility(View.GONE);
                pinViewHeaderLayout.setVisibility(View.VISIBLE);
                editor.putBoolean(Constants.isLongClick, true);
                editor.commit();
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire on release; the flag committed above stops that click from going
                // home.
                return false;
            }
        });

        wmCaptureLayoutPin.setVisibility(View.GONE);

        userEntered = "";
        pinBox0 = findViewById(R.id.pinBox0);
        pinBox1 = findViewById(R.id.pinBox1);
        pinBox2 = findViewById(R.id.pinBox2);
        pinBox3 = findViewById(R.id.pinBox3);
        // Boxes are indexed by digit position, so box i shows digit i+1. The array size must match
        // PIN_LENGTH.
        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;

        pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());

        // Shared by all ten digit keys; the text of the pressed key is the digit appended. Presses
        // after the fourth digit are ignored until the entry is cleared.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedButton = (TextView) v;
                if (userEntered.length() < PIN_LENGTH) {
                    userEntered = userEntered + pressedButton.getText().toString();
                    Log.v("PinView", "User entered digits=" + userEntered.length());
                    // placeholder digit, shown masked by the asterisk transformation
                    pinBoxArray[userEntered.length() - 1].setText("8");

                    // The fourth digit triggers the check at once. A mismatch here changes nothing
                    // on screen; the failure is only counted when the tick key runs refreshLayout.
                    if (userEntered.length() == PIN_LENGTH) {
                        // Read fresh at each check. With no stored PIN, the default empty string
                        // never equals four digits, so nothing unlocks.
                        String finalPin = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                        if (userEntered.length() == PIN_LENGTH && finalPin.equalsIgnoreCase(userEntered)) {
                            if (pinServiceParentLyt != null) {
                                // Cleared before leaving, so a later tick press in the capture
                                // view reaches the empty-entry branch, where captureViewState
                                // stops the failure counter.
                                userEntered = "";
                                if (!AppData.getInstance().isCaptureStatus()) {
                                    // isLongClick is reset so that a later cover's short press
                                    // leads home again. commit writes synchronously, before
                                    // finish().
                                    editor.putBoolean("ISPINCONFIRM", true);
                                    editor.putBoolean(Constants.isLongClick, false);
                                    editor.commit();
                                    finish();
                                    Log.e("pinserviceRamm","5");
                                } else {
                                    // A capture is pending from earlier failed tries, so the photo
                                    // is shown before the locked app opens.
                                    captureView();
                                }
                            }
                        }
                    }
                }
            }
        };

        mZeroButton = (TextView) this.findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(onClickListener);
        mOneButton = (TextView) this.findViewById(R.id.one_button);
        mOneButton.setOnClickListener(onClickListener);
        mTwoButton = (TextView) this.findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(onClickListener);
        mThreeButton = (TextView) this.findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(onClickListener);
        mFourButton = (TextView) this.findViewById(R.id.four_button);
        mFourButton.setOnClickListener(onClickListener);
        mFiveButton = (TextView) this.findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(onClickListener);
        mSixButton = (TextView) this.findViewById(R.id.six_button);
        mSixButton.setOnClickListener(onClickListener);
        mSevenButton = (TextView) this.findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(onClickListener);
        mEightButton = (TextView) this.findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(onClickListener);
        mNineButton = (TextView) this.findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(onClickListener);

        mBackSpaceButton = (ImageView) this.findViewById(R.id.back_button);
        mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (keyPadLockedFlag) {
                    return;
                }

                // Example: with "123" entered, the entry becomes "12" and pinBoxArray[2], the box
                // that showed the third digit, is cleared. An empty entry is left alone.
                if (userEntered.length() > 0) {
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    pinBoxArray[userEntered.length()].setText("");
                }
            }
        });

        mTickButton = (ImageView) this.findViewById(R.id.tick_button);
        mTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick key only reports an empty, short or wrong entry; a correct four-digit
                // PIN has already been handled by the digit listener.
                refreshLayout();
            }
        });
    }

    /**
     * Clears the pending-capture flag so it acts once, and keeps captureViewState set so
     * refreshLayout stops counting failures. It then swaps the pad for the capture layout. If
     * AppData holds no bitmap, the image view keeps its layout content.
     */
    private void captureView() {
        AppData.getInstance().setCaptureStatus(false);
        AppData.getInstance().setCaptureViewState(true);
        pinViewHeaderLayout.setVisibility(View.GONE);
        wmCaptureLayoutPin.setVisibility(View.VISIBLE);
        if (AppData.getInstance().getCaptureBitmap() != null) {
            captureImage.setImageBitmap(AppData.getInstance().getCaptureBitmap());

        }
    }

    /**
     * Entry state for the pad, set up in initUI. Through the digit listener, userEntered never
     * grows past PIN_LENGTH characters.
     */
    TextView pinBox0, pinBox1, pinBox2, pinBox3;
    TextView[] pinBoxArray;
    String userEntered;
    final int PIN_LENGTH = 4;

    /**
     * Reports a failed submission and clears the entry. The branches differ only in the message,
     * which is chosen by entry length and whether the PIN matches; all share the same failure
     * counting and a 2000 ms message display.
     */
    private void refreshLayout() {
        try {
            String finalPin = sharedPreferences.getString(getString(R.string.passwordFinal), "");

            if (userEntered.length() == 0) {
                // While a capture is pending or its view is shown, failures are not counted, so no
                // further capture starts until cancel or save clears the state.
                if (!AppData.getInstance().isCaptureViewState()) {

                    // after three failed attempts, start the intruder selfie capture
                    wrongCount++;
                    // Example: starting from zero, three failed submissions raise the count to 1,
                    // 2 and 3. The third passes the test, starts DemoCamService, marks the capture
                    // pending and shown, and resets the count to 0.
                    if (wrongCount > 2) {
                        Intent intruderService = new Intent(this, DemoCamService.class);
                        startService(intruderService);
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
                // The handler is created on the main thread during a click, so the message is
                // hidden on that thread after two seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            else if (userEntered.length() < PIN_LENGTH) {
                // Reached with one to three digits entered; the failure is counted and the
                // invalid-PIN constant is shown.
                if (!AppData.getInstance().isCaptureViewState()) {

                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent intruderService = new Intent(this, DemoCamService.class);
                        startService(intruderService);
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
            } else if (userEntered.length() == PIN_LENGTH && !(finalPin.equalsIgnoreCase(userEntered))) {
                // Four digits that differ from the stored PIN are counted the same way but get the
                // Invalid_Pin string resource.
                if (!AppData.getInstance().isCaptureViewState()) {

                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent intruderService = new Intent(this, DemoCamService.class);
                        startService(intruderService);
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
                errorMsg.setText(getString(R.string.Invalid_Pin));
                errorMsg.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorMsg.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (userEntered.length() > PIN_LENGTH && finalPin != userEntered) {
                // An entry longer than PIN_LENGTH gets the generic invalid message.
                if (!AppData.getInstance().isCaptureViewState()) {

                    wrongCount++;
                    if (wrongCount > 2) {
                        Intent intruderService = new Intent(this, DemoCamService.class);
                        startService(intruderService);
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
            // Any exception is only printed, leaving the entry and boxes as they were at the step
            // that failed.
            e.printStackTrace();
        }
    }
        private void showMsg(String msg) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Uses the static packageManager set in initUI. A null name leaves the layout's icon, and
         * a lookup failure is only printed.
         */
        public void getAppIcon(String pckgName) {
            if (pckgName != null) {
                try {
                    Drawable icon = packageManager.getApplicationIcon(pckgName);
                    mAppIcon.setImageDrawable(icon);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forgotPassword:

                    // Without a network, power-save mode on API 21 and later gets its own alert,
                    // since isPowerSaveMode exists only from that level. Otherwise a two-second
                    // no-network message is shown.
                    if (!Utility.isNetworkAvailable(this)) {
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                pm.isPowerSaveMode()) {
                            ForgotPinRequest.showAlertDialogSavingMode(this, getString(R.string.saving_mode_alert),
                                    getString(R.string.OK));
                        } else {
                            errorMsg.setText(getString(R.string.No_Network_Connection));
                            errorMsg.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorMsg.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                    }
                    else {

                        // The partial entry is discarded before the request is sent.
                        userEntered = "";
                        pinBoxArray[0].setText("");
                        pinBoxArray[1].setText("");
                        pinBoxArray[2].setText("");
                        pinBoxArray[3].setText("");
                        progressBar.setVisibility(View.VISIBLE);
                        forgotPin = this;
                        // Sends the stored PIN through ForgotPinRequest with this activity as the
                        // callback. On a false return the spinner is hidden at once; otherwise it
                        // stays until successResponse hides it.
                        boolean state = new ForgotPinRequest().postMethodForgotPin(this, sharedPreferences.getString(getString(R.string.passwordFinal), ""), forgotPin);
                        if (!state) {
                            if (progressBar != null && progressBar.isShown()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;

                case R.id.imageview_cancel:
                    // Discarding the photo still unlocks, because closeView writes the same flags
                    // as a correct PIN.
                    AppData.getInstance().setCaptureViewState(false);
                    closeView();
                    break;

                case R.id.saveImage:
                    final Calendar calendar = Calendar.getInstance();
                    // hh gives a 12-hour clock and a adds the AM/PM marker, for example 09:05:30
                    // PM. The second pattern gives day-month-year.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
                    String time = simpleDateFormat.format(calendar.getTime());
                    Date now = new Date();
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                    String date = simpleDateFormat1.format(now);


                    // Disabled first to block a second insert from a double tap. If saving throws,
                    // the button stays disabled and the capture view stays open.
                    saveImage.setClickable(false);
                    IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(this);

                    try {

                        // Compresses whatever bitmap the image view shows; a drawable that is not
                        // a BitmapDrawable throws and lands in the catch below.
                        byte[] imageArray = getBitmapAsByteArray(captureImage);
                        intruderSelfieDatabase.insertData(new IntruderSelfieDataModel(imageArray, time, date));
                        Toast.makeText(this, getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                        AppData.getInstance().setCaptureViewState(false);
                        closeView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Same preference writes as the correct-PIN path, committed before finish so they are
         * stored by the time the activity closes.
         */
        private void closeView() {
            editor.putBoolean("ISPINCONFIRM", true);
            editor.putBoolean(Constants.isLongClick, false);
            editor.commit();
            finish();
            Log.e("pinserviceRamm", "6");

        }

        /**
         * JPEG at quality 50 out of 100 makes the stored image smaller at some cost in detail. The
         * caller must pass an ImageView that holds a BitmapDrawable.
         */
        public static byte[] getBitmapAsByteArray(ImageView imageView) {
            Bitmap mutableBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            return outputStream.toByteArray();
        }

        /**
         * Called back through the ForgotPin interface; it hides the spinner and shows the
         * four-digit PIN message in a dialog.
         */
        @Override
        public void successResponse() {

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            ForgotPinRequest.showForgotPasswordAlertDialog(this, getString(R.string.four_digit_pin_msg));

        }

        /**
         * Forces the pad header visible, then picks a wallpaper URI: defaultWallpaper equal to 1
         * selects defaultWallpaperImgPath, and any other value selects wallpaperImagePath. A null
         * path leaves the layout background.
         */
        private void setLockscreenWallpaper() {

            pinViewHeaderLayout.setVisibility(View.VISIBLE);

            if (sharedPreferences.getInt("defaultWallpaper", 0) == 1) {
                String path = sharedPreferences.getString("defaultWallpaperImgPath", null);
                if (path != null) {
                    try {
                        myBitmap = MediaStore.Images.Media.getBitmap(PinServiceActivity.this.getContentResolver(), Uri.parse(path));

                        wallpaperImg.setBackground(new BitmapDrawable(getResources(), myBitmap));

                    } catch (IOException e) {
                        // The fallback uses getDrawable(int, Theme), which exists from API 21;
                        // older devices keep the layout background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wallpaperImg.setBackground(getResources().getDrawable(R.drawable.lockscreen_bg, null));
                        }
                        e.printStackTrace();
                    }
                }
            } else {
                String path = sharedPreferences.getString("wallpaperImagePath", null);
                if (path != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(PinServiceActivity.this.getContentResolver(), Uri.parse(path));
                        // Unlike the first branch, this bitmap is not kept in myBitmap, and a null
                        // result is skipped.
                        if (bitmap != null)
                            wallpaperImg.setBackground(new BitmapDrawable(getResources(), bitmap));
                    } catch (IOException e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wallpaperImg.setBackground(getResources().getDrawable(R.drawable.lockscreen_bg, null));
                        }
                        e.printStackTrace();
                    }
                }
            }
        }
}
