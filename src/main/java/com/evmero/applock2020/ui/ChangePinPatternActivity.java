/*
 * Lets the user change the lock only after proving the current PIN, pattern or fingerprint.
 * onCreate reads the static SecuritySettingsActivity.lockType and shows at most one of three
 * included layouts: a four-digit keypad, a pattern grid or a fingerprint screen. If the type
 * matches none of them, it shows a no-apps message instead. A correct PIN opens SetPinActivity and
 * a correct pattern opens SetPatternActivity, and each then finishes this screen; both are checked
 * against strings in the private preferences file, stored under keys taken from string resources.
 * On the fingerprint screen the password_options button falls back to a PIN or a pattern, chosen
 * by the stored BACKUP_PASSWORD value, and a set FaceUnlock flag adds a BiometricPrompt that leads
 * to the same next screens. The keypad handlers all share userEntered and pinBoxArray, so one of
 * the two keypad set-ups must build them before any digit, backspace or tick is handled.
 */
package com.evmero.applock2020.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FingerPrintVerify;
import com.evmero.applock2020.utility.PatternUtils;
import com.evmero.applock2020.utility.Utility;
import com.evmero.applock2020.view.PatternView;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Serves as its own click listener for the options and tick buttons and as the PatternView
 * listener, so the single onClick and onPatternDetected handle every mode the screen can be in.
 */
public class ChangePinPatternActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, PatternView.OnPatternListener {

    private Toolbar toolbar;
    private ImageView back_button;
    private View pinView = null,patternView=null,fingerView = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView txtChangePin,txtNoApp,completeTextView,txtChangePinPatternTitle,txtWelcomeAppLock;
    private String value = "";
    private EditText mPaaswordEditText = null;

    private TextView pressedButton;
    private ImageView imageFinger,mBackSpaceButton,mTickButton;
    private TextView mZeroButton,mOneButton,mTwoButton,mThreeButton,mFourButton,mFiveButton,mSixButton,mSevenButton,mEightButton,mNineButton;
    private TextView forgotPassword;
    TextView pinBox0,pinBox1,pinBox2,pinBox3;
    /**
     * Holds the keypad boxes by position, so index n shows the placeholder for digit n+1. It is
     * filled with four entries only in the two keypad set-ups and is null otherwise, so the tick
     * and backspace handlers rely on one of those set-ups having run.
     */
    TextView[] pinBoxArray;
    /**
     * Holds the digits typed so far; the digit handler keeps it between zero and PIN_LENGTH
     * characters. It is the only place the real digits are kept, because the boxes receive just a
     * masked placeholder.
     */
    String userEntered;

    /**
     * Sets the fixed PIN size: it sizes pinBoxArray and is the length at which an entry gets
     * checked. Changing it also needs matching pinBox views and changes to the explicit
     * four-element fills and clears.
     */
    final int PIN_LENGTH = 4;
    /**
     * While true, backspace taps are ignored; digit taps do not check it.
     */
    boolean keyPadLockedFlag = false;

    private PatternView.OnPatternListener mOnPatternListener;
    private PatternView mPatternView;
    private Button password_options, fingerprint_pin_icon, fingerprint_pattern_icon;
    /**
     * Read once in onCreate. "Fingerprint_PIN" makes the fallback a keypad, "Fingerprint_Pattern"
     * gives the options button the pattern icon, and any other value, including the empty default,
     * falls back to the pattern grid.
     */
    private String backupPassword;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Executor executor;
    private LinearLayout url_changePIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        txtNoApp = (TextView) findViewById(R.id.txt_no_lock_apps);
        txtChangePin = (TextView) findViewById(R.id.txt_changepin_toobar);
        txtChangePinPatternTitle = (TextView) findViewById(R.id.change_pin_pattern_title);

        back_button = findViewById(R.id.back_button_arrow);
        // The back arrow only closes the screen; nothing typed or drawn is kept.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hide all input layouts initially
        pinView = findViewById(R.id.include_pin);
        patternView = findViewById(R.id.include_pattern);
        fingerView = findViewById(R.id.include_finger);
        pinView.setVisibility(View.GONE);
        patternView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);
        password_options = findViewById(R.id.password_options);
        password_options.setOnClickListener(this);
        fingerprint_pin_icon = findViewById(R.id.fingerprint_pin_icon);
        fingerprint_pin_icon.setOnClickListener(this);
        fingerprint_pattern_icon = findViewById(R.id.fingerprint_pattern_icon);
        fingerprint_pattern_icon.setOnClickListener(this);
        backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        // Only the pattern backup changes the options icon; every other backup value keeps the
        // background set in the layout.
        if (backupPassword.equals("Fingerprint_Pattern")){
            password_options.setBackgroundResource(R.drawable.ic_pattern_with_shape_red);
        }

        // Show the layout matching the current lock type
        if (SecuritySettingsActivity.lockType.equalsIgnoreCase(Constants.PIN)) {
            // faceUnlock runs before the keypad is built, and its callbacks arrive later, so the
            // keypad below is still wired and the PIN can be typed if the prompt is cancelled or
            // never shown.
            boolean isFaceunlock = sharedPreferences.getBoolean("FaceUnlock", false);
            if (isFaceunlock){
                faceUnlock();
            }
            txtChangePinPatternTitle.setText(getString(R.string.Enter_Your_Current_Pin));
            txtChangePin.setText(getString(R.string.Change_Pin));
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);
            // The forgot-password link is hidden, and its clicks go to onClick, which has no case
            // for its id.
            forgotPassword = (TextView)pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            forgotPassword.setOnClickListener(this);
            // Reset so a freshly built keypad always starts with zero digits.
            userEntered = "";
            Typeface tf;
            // Loads the font from the app's assets once per set-up and applies it to each digit
            // button.
            tf = Typeface.createFromAsset(getAssets(), "fonts/XpressiveBold.ttf");
            pinBox0 = (TextView)findViewById(R.id.pinBox0);
            pinBox1 = (TextView)findViewById(R.id.pinBox1);
            pinBox2 = (TextView)findViewById(R.id.pinBox2);
            pinBox3 = (TextView)findViewById(R.id.pinBox3);

            // Mask the entered digits
            pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());

            // An array lets the handlers find a box by the current digit count instead of by field
            // name.
            pinBoxArray = new TextView[PIN_LENGTH];
            pinBoxArray[0] = pinBox0;
            pinBoxArray[1] = pinBox1;
            pinBoxArray[2] = pinBox2;
            pinBoxArray[3] = pinBox3;
            // Shared by all ten digit buttons; it appends the pressed button's own label, so each
            // button's text must be its digit. Example: taps on 1 and 2 give "12" and fill box
            // index 1. The fourth tap, giving "1234", compares the entry with the PIN stored under
            // the passwordFinal key. On a match it clears the entry, opens SetPinActivity and
            // finishes. On a mismatch the four boxes stay filled and further taps are ignored
            // until backspace or tick.
            TextView.OnClickListener f = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressedButton = (TextView)view;
                    if(userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        // Writes a fixed placeholder rather than the digit, and the asterisk
                        // transformation masks it, so the box text never holds the PIN.
                        pinBoxArray[userEntered.length() - 1].setText("8");
                        if (userEntered.length() == PIN_LENGTH) {
                            // The stored PIN defaults to "", so when no PIN has been saved a
                            // four-digit entry can never match.
                            final String currentPatternPassword = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                            if (userEntered.length() == PIN_LENGTH && currentPatternPassword.equalsIgnoreCase(userEntered)) {
                                userEntered = "";
                                Intent navigationIntent = new Intent(getApplicationContext(), SetPinActivity.class);
                                startActivity(navigationIntent);
                                finish();
                            }
                        }
                    }
                }
            };
            mZeroButton = (TextView)pinView.findViewById(R.id.zero_button);
            mZeroButton.setTypeface(tf);
            mZeroButton.setOnClickListener(f);
            mOneButton = (TextView)pinView.findViewById(R.id.one_button);
            mOneButton.setTypeface(tf);
            mOneButton.setOnClickListener(f);
            mTwoButton = (TextView)pinView.findViewById(R.id.two_button);
            mTwoButton.setTypeface(tf);
            mTwoButton.setOnClickListener(f);
            mThreeButton = (TextView)pinView.findViewById(R.id.three_button);
            mThreeButton.setTypeface(tf);
            mThreeButton.setOnClickListener(f);
            mFourButton = (TextView)pinView.findViewById(R.id.four_button);
            mFourButton.setTypeface(tf);
            mFourButton.setOnClickListener(f);
            mFiveButton = (TextView)pinView.findViewById(R.id.five_button);
            mFiveButton.setTypeface(tf);
            mFiveButton.setOnClickListener(f);
            mSixButton = (TextView)pinView.findViewById(R.id.six_button);
            mSixButton.setTypeface(tf);
            mSixButton.setOnClickListener(f);
            mSevenButton = (TextView)pinView.findViewById(R.id.seven_button);
            mSevenButton.setTypeface(tf);
            mSevenButton.setOnClickListener(f);
            mEightButton = (TextView)pinView.findViewById(R.id.eight_button);
            mEightButton.setTypeface(tf);
            mEightButton.setOnClickListener(f);
            mNineButton = (TextView)pinView.findViewById(R.id.nine_button);
            mNineButton.setTypeface(tf);
            mNineButton.setOnClickListener(f);
            mBackSpaceButton = (ImageView)pinView.findViewById(R.id.back_button);
            // Backspace drops the last digit and blanks the box that showed it. Example: "123"
            // becomes "12" and box index 2 is cleared. With zero digits entered it does nothing.
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyPadLockedFlag) return; //ignore event...
                    else {
                        if(userEntered.length() > 0) {
                            userEntered = userEntered.substring(0, userEntered.length() -1);
                            pinBoxArray[userEntered.length()].setText("");
                        }
                    }
                }
            });
            mTickButton = (ImageView)pinView.findViewById(R.id.tick_button);
            // The tick goes through onClick to refreshLayout, which judges whatever has been typed
            // so far, short or full.
            mTickButton.setOnClickListener(this);
        } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            txtChangePinPatternTitle.setText(getString(R.string.Draw_Your_Current_Pattern));
            txtChangePin.setText(getString(R.string.Change_Pattern));
            forgotPassword = (TextView)patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);
            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            // The stealth flag comes from isStealthModeEnabled. The listener is this activity, so
            // finished patterns arrive in onPatternDetected.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);
            // Here face unlock starts after the grid is already wired, so drawing still works if
            // the prompt is cancelled.
            boolean isFaceunlock = sharedPreferences.getBoolean("FaceUnlock", false);
            if (isFaceunlock){
                faceUnlock();
            }

        } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            txtChangePinPatternTitle.setText(getString(R.string.scan_your_finger));
            txtChangePin.setText(getString(R.string.Reset_FingerPrint));
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.VISIBLE);
            completeTextView = (TextView)fingerView.findViewById(R.id.txt_complete);
            // Both icons were registered to onClick, which has no case for them; they only act
            // once fingerprintBackupPassword gives one of them its own listener.
            fingerprint_pin_icon.setVisibility(View.VISIBLE);
            fingerprint_pattern_icon.setVisibility(View.VISIBLE);
            // Hands the scan to FingerPrintVerify with this activity, the completion text view and
            // the CHANGEPIN mode. This class has no callback for the scan result, so the outcome
            // is handled in FingerPrintVerify.
            FingerPrintVerify fingerPrintVerify = new FingerPrintVerify(SecuritySettingsActivity.lockType, null);
            //Verify the finger print authentication
            fingerPrintVerify.fingerPrintVerify(ChangePinPatternActivity.this, completeTextView, null, false, Constants.CHANGEPIN);

        } else {
            // Reached when lockType matches none of the three types; all input layouts stay hidden
            // and only the no-apps message shows.
            txtNoApp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Acts only on the options and tick ids. Clicks from any other view registered to this
        // activity, such as the two fingerprint icons and forgotPassword, fall through without
        // effect.
        switch (view.getId()) {
            case R.id.password_options:
                fingerprintBackupPassword();
                break;
            case R.id.tick_button:
                refreshLayout();
                break;
        }
    }

    /**
     * Switches the fingerprint screen to the manual fallback chosen by backupPassword. For a PIN
     * it rebuilds the keypad the same way onCreate's PIN branch does. Each press of the options
     * button runs this again, re-registering every listener and, on the PIN path, resetting
     * userEntered to empty.
     */
    private  void fingerprintBackupPassword() {
        if(backupPassword.equals("Fingerprint_PIN")) {
            txtChangePinPatternTitle.setText(getString(R.string.Enter_Your_Current_Pin));
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);
            forgotPassword = (TextView)pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            forgotPassword.setOnClickListener(this);

            // Replaces the icon's onClick registration with a listener that returns to the
            // fingerprint view. It changes only visibility and titles and does not start
            // FingerPrintVerify again.
            fingerprint_pin_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    txtChangePinPatternTitle.setText(getString(R.string.scan_your_finger));
                    txtChangePin.setText(getString(R.string.Reset_FingerPrint));
                }
            });

            userEntered = "";
            Typeface tf;
            tf = Typeface.createFromAsset(getAssets(), "fonts/XpressiveBold.ttf");
            pinBox0 = (TextView)findViewById(R.id.pinBox0);
            pinBox1 = (TextView)findViewById(R.id.pinBox1);
            pinBox2 = (TextView)findViewById(R.id.pinBox2);
            pinBox3 = (TextView)findViewById(R.id.pinBox3);

            // Mask the entered digits
            pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
            pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());

            pinBoxArray = new TextView[PIN_LENGTH];
            pinBoxArray[0] = pinBox0;
            pinBoxArray[1] = pinBox1;
            pinBoxArray[2] = pinBox2;
            pinBoxArray[3] = pinBox3;
            // The boxes must be cleared because a second visit reuses the same views, which may
            // still show placeholders from an earlier try.
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            // Uses the same digit logic as onCreate's keypad; a match opens SetPinActivity even
            // though the screen began in fingerprint mode.
            TextView.OnClickListener f = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressedButton = (TextView)view;
                    if(userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        pinBoxArray[userEntered.length() - 1].setText("8");
                        if (userEntered.length() == PIN_LENGTH) {
                            final String currentPatternPassword = sharedPreferences.getString(getString(R.string.passwordFinal), "");
                            if (userEntered.length() == PIN_LENGTH && currentPatternPassword.equalsIgnoreCase(userEntered)) {
                                userEntered = "";
                                Intent navigationIntent = new Intent(getApplicationContext(), SetPinActivity.class);
                                startActivity(navigationIntent);
                                finish();
                            }
                        }
                    }
                }
            };
            mZeroButton = (TextView)pinView.findViewById(R.id.zero_button);
            mZeroButton.setTypeface(tf);
            mZeroButton.setOnClickListener(f);
            mOneButton = (TextView)pinView.findViewById(R.id.one_button);
            mOneButton.setTypeface(tf);
            mOneButton.setOnClickListener(f);
            mTwoButton = (TextView)pinView.findViewById(R.id.two_button);
            mTwoButton.setTypeface(tf);
            mTwoButton.setOnClickListener(f);
            mThreeButton = (TextView)pinView.findViewById(R.id.three_button);
            mThreeButton.setTypeface(tf);
            mThreeButton.setOnClickListener(f);
            mFourButton = (TextView)pinView.findViewById(R.id.four_button);
            mFourButton.setTypeface(tf);
            mFourButton.setOnClickListener(f);
            mFiveButton = (TextView)pinView.findViewById(R.id.five_button);
            mFiveButton.setTypeface(tf);
            mFiveButton.setOnClickListener(f);
            mSixButton = (TextView)pinView.findViewById(R.id.six_button);
            mSixButton.setTypeface(tf);
            mSixButton.setOnClickListener(f);
            mSevenButton = (TextView)pinView.findViewById(R.id.seven_button);
            mSevenButton.setTypeface(tf);
            mSevenButton.setOnClickListener(f);
            mEightButton = (TextView)pinView.findViewById(R.id.eight_button);
            mEightButton.setTypeface(tf);
            mEightButton.setOnClickListener(f);
            mNineButton = (TextView)pinView.findViewById(R.id.nine_button);
            mNineButton.setTypeface(tf);
            mNineButton.setOnClickListener(f);
            mBackSpaceButton = (ImageView)pinView.findViewById(R.id.back_button);
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyPadLockedFlag) return; //ignore event...
                    else {
                        if(userEntered.length() > 0) {
                            userEntered = userEntered.substring(0, userEntered.length() -1);
                            pinBoxArray[userEntered.length()].setText("");
                        }
                    }
                }
            });
            mTickButton = (ImageView)pinView.findViewById(R.id.tick_button);
            mTickButton.setOnClickListener(this);

        }
        else {
            // Any backup value other than "Fingerprint_PIN", including the empty default, lands on
            // the pattern grid, and its result comes through onPatternDetected.
            txtChangePinPatternTitle.setText(getString(R.string.Draw_Your_Current_Pattern));
            forgotPassword = (TextView)patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);
            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            // Mirrors the PIN icon's listener: it hides the grid and shows the fingerprint view
            // again without restarting the scan.
            fingerprint_pattern_icon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patternView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    txtChangePinPatternTitle.setText(getString(R.string.scan_your_finger));
                    txtChangePin.setText(getString(R.string.Reset_FingerPrint));
                }
            });
        }
    }

    /**
     * Runs on tick. A four-digit entry equal to the stored PIN, ignoring case, opens
     * SetPinActivity and finishes. Every other path empties userEntered and all four boxes, then
     * shows a toast, so the next attempt always starts from zero digits.
     */
    private void refreshLayout() {
        final String currentPatternPassword = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        if (userEntered.length() == PIN_LENGTH && currentPatternPassword.equalsIgnoreCase(userEntered)) {
            userEntered = "";
            Intent navigationIntent = new Intent(getApplicationContext(), SetPinActivity.class);
            startActivity(navigationIntent);
            finish();
        } else if (userEntered.length() == PIN_LENGTH && currentPatternPassword != userEntered) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();
        } else if(userEntered.length() < PIN_LENGTH) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_four_digit_pin), Toast.LENGTH_LONG).show();
        } else {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Please_enter_your_4_digit_pin), Toast.LENGTH_SHORT).show();
        }
    }

    private void setPasswordSet() {
        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
        mPaaswordEditText.setText(value);

        final String currentPatternPassword = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        if (value.length() == PIN_LENGTH && currentPatternPassword.equalsIgnoreCase(value)) {
            value = "";
            snackBarFirst();
            Intent navigationIntent = new Intent(getApplicationContext(), SetPinActivity.class);
            startActivity(navigationIntent);
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
    }

    public void setOnPatternListener(PatternView.OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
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

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // Reads the stored pattern under the pattern resource key with a null default.
        // equalsIgnoreCase(null) returns false, so when nothing is stored every drawn pattern is
        // rejected.
        final String currentPatternPassword = sharedPreferences.getString(getString(R.string.pattern), null);
        // convertPattern turns the list of drawn cells into the string form that is compared with
        // the stored value.
        String convertedPattern = PatternUtils.convertPattern(pattern);
        if (convertedPattern.equalsIgnoreCase(currentPatternPassword)) {
            // On a match the flag is set before SetPatternActivity starts. The grid is cleared
            // before finish, so no drawn path stays on screen.
            snackBarFirst();
            Intent navigationIntent = new Intent(this, SetPatternActivity.class);
            startActivity(navigationIntent);
            mPatternView.clearPattern();
            finish();
        } else {
            // On a mismatch the grid is cleared so the user can draw again at once, and a toast
            // reports the failure.
            mPatternView.clearPattern();
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_pattern), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets the boolean preference keyed by the isChangePinActivity resource string to true, using
     * a fresh local editor. apply() updates the in-memory preferences at once and writes them to
     * disk in the background. Of the active paths, only the pattern success calls it; the keypad,
     * tick and face-unlock successes do not.
     */
    private void snackBarFirst() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getString(R.string.isChangePinActivity), true);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPaaswordEditText != null)
            mPaaswordEditText.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows a biometric prompt as a shortcut past manual entry. The main executor makes the
     * callbacks run on the UI thread, where starting activities and finishing is allowed.
     */
    private void faceUnlock() {
        BiometricManager bioMetricManager = BiometricManager.from(this);
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(ChangePinPatternActivity.this,executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,@NonNull CharSequence errString) {
                // Errors and failed attempts only call super, so the screen stays open and manual
                // entry remains available.
                super.onAuthenticationError(errorCode, errString);
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success picks the next screen by lockType first: PIN goes to SetPinActivity,
                // pattern goes to SetPatternActivity. For other types the backup value decides:
                // "Fingerprint_PIN" goes to SetPinActivity and anything else goes to
                // SetPatternActivity.
                if (SecuritySettingsActivity.lockType.equalsIgnoreCase(Constants.PIN)) {
                    Intent myIntent = new Intent(getApplicationContext(), SetPinActivity.class);
                    ChangePinPatternActivity.this.startActivity(myIntent);
                    finish();

                } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.pattern))) {
                    Intent myIntent = new Intent(ChangePinPatternActivity.this, SetPatternActivity.class);
                    ChangePinPatternActivity.this.startActivity(myIntent);
                    finish();

                } else if (backupPassword.equals("Fingerprint_PIN")){
                    Intent myIntent = new Intent(getApplicationContext(), SetPinActivity.class);
                    ChangePinPatternActivity.this.startActivity(myIntent);
                    finish();
                }
                else {
                    Intent myIntent = new Intent(ChangePinPatternActivity.this, SetPatternActivity.class);
                    ChangePinPatternActivity.this.startActivity(myIntent);
                    finish();
                }
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });
        // A negative button label is required here, because the prompt does not allow a
        // device-credential fallback.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("2020AppLock")
                .setSubtitle("Biometric Authentication")
                .setNegativeButtonText("Cancel")
                .build();
        // Only BIOMETRIC_SUCCESS shows the prompt. The three listed error codes each show a toast,
        // and any other result does nothing, which leaves manual entry as the only path.
        switch (bioMetricManager.canAuthenticate()){
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Toast.makeText(ChangePinPatternActivity.this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Toast.makeText(ChangePinPatternActivity.this, "Please register your fingerprint in settings.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Toast.makeText(ChangePinPatternActivity.this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricPrompt.authenticate(promptInfo);
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * Returns false here and is passed to PatternView.setInStealthMode in both pattern set-ups; it
     * is protected so a subclass can return a different value.
     */
    protected boolean isStealthModeEnabled() {
        return false;
    }
}
