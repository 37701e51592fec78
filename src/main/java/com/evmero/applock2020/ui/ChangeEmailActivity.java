/*
 * Gates the change-email flow behind the user's current lock. It re-checks the PIN, pattern or
 * fingerprint named by SecuritySettingsActivity.lockType and, on success, opens SentMailActivity
 * with the ISFROMCHANGEEMAIL extra and finishes. onCreate chooses which of three included layouts
 * to show: the PIN pad keeps typed digits in userEntered and mirrors them into four masked boxes,
 * the pattern view reports to onPatternDetected, and fingerprint checks go to FingerPrintVerify.
 * For a fingerprint lock, the BACKUP_PASSWORD preference decides whether password_options falls
 * back to a PIN pad or a pattern. A system biometric prompt runs first when the FaceUnlock
 * preference is true.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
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
 * Listens for clicks on the tick and password_options buttons, and as
 * PatternView.OnPatternListener receives each finished pattern directly from the pattern view.
 */
public class ChangeEmailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, PatternView.OnPatternListener {

    private Toolbar toolbar;
    private ImageView mTickButton;
    private ImageView mBackSpaceButton;
    private ImageView back_button_arrow;
    /**
     * Root of the included PIN pad layout. pinView, patternView and fingerView are toggled so that
     * at most one of the three lock screens is visible at a time.
     */
    private View pinView = null;

    private TextView txtChangePin;
    private TextView change_pin_pattern_title;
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

    private PatternView mPatternView;
    private TextView pressedButton;
    private PatternView.OnPatternListener mOnPatternListener;
    private TextView txtEnterCurrentPin;
    private View patternView = null;
    private View fingerView = null;
    /**
     * Preferences holding the stored PIN, pattern, lock type, backup choice and FaceUnlock flag.
     * The editor is created once in onCreate and reused by snackBarFirst.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String value = "";
    private TextView txtNoApp;
    /**
     * Read once in onCreate from the BACKUP_PASSWORD preference, defaulting to an empty string.
     * "Fingerprint_PIN" selects the PIN pad as the fallback; any other value, empty included,
     * selects the pattern.
     */
    private String backupPassword;
    private TextView txtWelcomeAppLock;
    private LinearLayout url_changePIN;
    private Button password_options;
    private Button fingerprint_pin_icon;
    private Button fingerprint_pattern_icon;
    private EditText mPaaswordEditText = null;
    private TextView completeTextView;
    private TextView forgotPassword;


    /**
     * Executor, prompt and prompt info are created only inside faceUnlock, so they stay null
     * unless the FaceUnlock preference is on and the lock type is PIN or pattern.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /*
User provided pin
 */
    String userEntered;

    /*
     Assign Digits
     */
    final int PIN_LENGTH = 4;

    /*
    Text Boxes
     */

    TextView[] pinBoxArray;
    /**
     * The four digit boxes. pinBoxArray holds them in order, so index n shows the (n+1)th typed
     * digit; both are reassigned whenever a PIN pad is set up.
     */
    TextView pinBox0;
    TextView pinBox1;
    TextView pinBox2;
    TextView pinBox3;

    boolean keyPadLockedFlag = false;


    /**
     * Reads SecuritySettingsActivity.lockType directly, with no null check, so that static field
     * must already hold a value when this screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        toolbar = (Toolbar) findViewById(R.id.toolbar_changepin);
        txtNoApp = (TextView) findViewById(R.id.txt_no_lock_apps);
        txtChangePin = (TextView) findViewById(R.id.txt_changepin_toobar);
        txtChangePin.setText(Constants.CHANGEMAILID);
        change_pin_pattern_title = (TextView) findViewById(R.id.change_pin_pattern_title);
        back_button_arrow = (ImageView) findViewById(R.id.back_button_arrow);
        // The toolbar arrow only finishes, returning to whatever started this screen without
        // setting a result.
        back_button_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pinView = findViewById(R.id.include_pin);
        patternView = findViewById(R.id.include_pattern);
        fingerView = findViewById(R.id.include_finger);
        // All three layouts start hidden, so an unrecognised lock type leaves none of them visible
        // and only the no-lock message appears.
        pinView.setVisibility(View.GONE);
        patternView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);

        password_options = (Button) findViewById(R.id.password_options);
        password_options.setOnClickListener(this);
        fingerprint_pin_icon = (Button) findViewById(R.id.fingerprint_pin_icon);
        fingerprint_pin_icon.setOnClickListener(this);

        fingerprint_pattern_icon = (Button) findViewById(R.id.fingerprint_pattern_icon);
        fingerprint_pattern_icon.setOnClickListener(this);

        backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        // Only the Fingerprint_Pattern value swaps the options button background; every other
        // value keeps the layout's default.
        if(backupPassword.equals("Fingerprint_Pattern")){
            password_options.setBackgroundResource(R.drawable.ic_pattern_with_shape_red);
        }



        // The PIN case compares against Constants.PIN, while the pattern and fingerprint cases
        // compare against string resources; every comparison ignores case.
        if (SecuritySettingsActivity.lockType.equalsIgnoreCase(Constants.PIN)) {
            // When FaceUnlock is on, the system biometric prompt is offered first; a successful
            // scan skips PIN entry, while errors and failures leave this pad as the way in.
            if(sharedPreferences.getBoolean("FaceUnlock",false)){
                faceUnlock();
            }

            txtChangePin.setText(Constants.CHANGEMAILID);
            change_pin_pattern_title.setText(getString(R.string.Enter_Your_Current_Pin));
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);

            // The forgot-password link is hidden and the current secret must be entered; it is
            // still given this activity as listener, but onClick has no case for it.
            forgotPassword = (TextView) pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            forgotPassword.setOnClickListener(this);


            /*
        user's pin
         */
            userEntered = "";
        /*
        change a textview font
         */


            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/XpressiveBold.ttf");


        /*
        Find views by ids
         */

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


            // Appends the pressed button's label while fewer than four digits are held and writes
            // a placeholder into the box at the new last index. On the fourth digit it compares
            // against the PIN stored under the passwordFinal resource key, ignoring case. Example:
            // with 1234 stored, pressing 1, 2, 3, 4 fills boxes 0 to 3 and opens SentMailActivity.
            // A wrong fourth digit leaves all boxes filled and ignores further digits until
            // backspace or the tick button.
            View.OnClickListener keypadListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    pressedButton = (TextView) v;
                    // Each box receives this fixed character rather than the digit, and the
                    // asterisk transformation set above masks whatever is shown.
                    String protector = "8";
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered digits=" + userEntered.length());
                        // After appending, length minus one is the index of the new digit's box;
                        // for example, the second press gives length 2 and fills pinBoxArray[1].
                        pinBoxArray[userEntered.length() - 1].setText(protector);
                        if (userEntered.length() == PIN_LENGTH) {

                            // The empty default means that when no PIN is stored, four typed
                            // digits never match.
                            String pinSet = sharedPreferences.getString(getString(R.string.passwordFinal), "");

                            if (userEntered.length() == PIN_LENGTH && pinSet.equalsIgnoreCase(userEntered)) {
                                userEntered = "";
                                Intent intent = new Intent(getApplicationContext(), SentMailActivity.class);
                                // Only ISFROMCHANGEEMAIL is sent here; the fallback paths for a
                                // fingerprint lock also add ISFROMCHANGEEMAILFINGERPRINT.
                                intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                                startActivity(intent);
                                finish();
                            }

                        }


                    }

                }

            };


            /*
            Assign the buttons
             */

            mZeroButton = (TextView) pinView.findViewById(R.id.zero_button);
            // All ten digit buttons share one listener, which reads each button's own text as the
            // digit, so the label in the layout is the value appended.
            mZeroButton.setTypeface(tf);
            mZeroButton.setOnClickListener(keypadListener);

            mOneButton = (TextView) pinView.findViewById(R.id.one_button);
            mOneButton.setTypeface(tf);
            mOneButton.setOnClickListener(keypadListener);

            mTwoButton = (TextView) pinView.findViewById(R.id.two_button);
            mTwoButton.setTypeface(tf);
            mTwoButton.setOnClickListener(keypadListener);

            mThreeButton = (TextView) pinView.findViewById(R.id.three_button);
            mThreeButton.setTypeface(tf);
            mThreeButton.setOnClickListener(keypadListener);

            mFourButton = (TextView) pinView.findViewById(R.id.four_button);
            mFourButton.setTypeface(tf);
            mFourButton.setOnClickListener(keypadListener);

            mFiveButton = (TextView) pinView.findViewById(R.id.five_button);
            mFiveButton.setTypeface(tf);
            mFiveButton.setOnClickListener(keypadListener);

            mSixButton = (TextView) pinView.findViewById(R.id.six_button);
            mSixButton.setTypeface(tf);
            mSixButton.setOnClickListener(keypadListener);


            mSevenButton = (TextView) pinView.findViewById(R.id.seven_button);
            mSevenButton.setTypeface(tf);
            mSevenButton.setOnClickListener(keypadListener);

            mEightButton = (TextView) pinView.findViewById(R.id.eight_button);
            mEightButton.setTypeface(tf);
            mEightButton.setOnClickListener(keypadListener);

            mNineButton = (TextView) pinView.findViewById(R.id.nine_button);
            mNineButton.setTypeface(tf);
            mNineButton.setOnClickListener(keypadListener);

            mBackSpaceButton = (ImageView) pinView.findViewById(R.id.back_button);
            // Drops the last digit and clears the box at the new length; for example, 123 becomes
            // 12 and pinBoxArray[2] is emptied. With nothing entered it changes nothing.
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (keyPadLockedFlag) {
                        return;
                    }
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");

                    }


                }
            });
            // The tick goes to onClick and then refreshLayout, which either accepts the entry or
            // clears it with a message.
            mTickButton = (ImageView) pinView.findViewById(R.id.tick_button);
            mTickButton.setOnClickListener(this);


        } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            txtChangePin.setText(Constants.CHANGEMAILID);
            change_pin_pattern_title.setText(getString(R.string.Draw_Your_Current_Pattern));

            forgotPassword = (TextView) patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);

            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);

            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            // Whether the drawn pattern is shown depends on isStealthModeEnabled, which returns
            // false here.
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            if(sharedPreferences.getBoolean("FaceUnlock",false)){
                faceUnlock();
            }

        } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            // Fingerprint lock: both fallback icons are shown and the scan is handed to
            // FingerPrintVerify with the lock type, the completion text view and the
            // ISFROMCHANGEEMAIL constant. password_options switches to the backup PIN or pattern.
            txtChangePin.setText(Constants.CHANGEMAILID);
            change_pin_pattern_title.setText(getString(R.string.scan_your_finger));
            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.VISIBLE);
            fingerprint_pin_icon.setVisibility(View.VISIBLE);
            fingerprint_pattern_icon.setVisibility(View.VISIBLE);
            completeTextView = (TextView) fingerView.findViewById(R.id.txt_complete);


            FingerPrintVerify fingerPrintVerify = new FingerPrintVerify(SecuritySettingsActivity.lockType, null);
            fingerPrintVerify.fingerPrintVerify(this, completeTextView, null, false, Constants.ISFROMCHANGEEMAIL);

        } else {
            // Any other lock type shows only the no-lock message, with no screen offered to
            // continue.
            txtNoApp.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Handles clicks registered with this activity: the tick runs refreshLayout, and
     * password_options opens the backup PIN or pattern. The fingerprint icons and the forgot link
     * also register here but have no case, so they do nothing until fingerprintBackupPassword
     * replaces the icons' listeners.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tick_button:
                refreshLayout();
                break;
            case R.id.password_options:
                fingerprintBackupPassword();
                break;

        }

    }

    /**
     * Switches from the fingerprint view to the backup secret chosen by backupPassword and
     * rebuilds that screen on every call, resetting userEntered and replacing every keypad
     * listener. It also gives the matching fingerprint icon a listener that hides the backup
     * screen and shows the fingerprint view again.
     */
    private void fingerprintBackupPassword() {


        if (backupPassword.equals("Fingerprint_PIN")) {

            change_pin_pattern_title.setText(getString(R.string.Enter_Your_Current_Pin));
            pinView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);

            forgotPassword = (TextView) pinView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);
            forgotPassword.setOnClickListener(this);



            // Going back only changes visibility and titles; digits already typed stay in
            // userEntered and in the boxes.
            fingerprint_pin_icon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    pinView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    txtChangePin.setText(Constants.CHANGEMAILID);
                    change_pin_pattern_title.setText(getString(R.string.scan_your_finger));
                }
            });


            /*
        user's pin
         */
            userEntered = "";
        /*
        change a textview font
         */


            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/XpressiveBold.ttf");


        /*
        Find views by ids
         */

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


            // Follows the same steps as the PIN-lock keypad in onCreate, except that a match also
            // adds ISFROMCHANGEEMAILFINGERPRINT to the intent for SentMailActivity.
            View.OnClickListener keypadListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    pressedButton = (TextView) v;
                    String protector = "8";
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered += pressedButton.getText().toString();
                        Log.v("PinView", "User entered digits=" + userEntered.length());
                        pinBoxArray[userEntered.length() - 1].setText(protector);
                        if (userEntered.length() == PIN_LENGTH) {

                            String pinSet = sharedPreferences.getString(getString(R.string.passwordFinal), "");

                            if (userEntered.length() == PIN_LENGTH && pinSet.equalsIgnoreCase(userEntered)) {
                                userEntered = "";
                                Intent intent = new Intent(getApplicationContext(), SentMailActivity.class);
                                intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                                intent.putExtra("ISFROMCHANGEEMAILFINGERPRINT", true);
                                startActivity(intent);
                                finish();
                            }

                        }


                    }

                }

            };


            /*
            Assign the buttons
             */

            mZeroButton = (TextView) pinView.findViewById(R.id.zero_button);
            mZeroButton.setTypeface(tf);
            mZeroButton.setOnClickListener(keypadListener);

            mOneButton = (TextView) pinView.findViewById(R.id.one_button);
            mOneButton.setTypeface(tf);
            mOneButton.setOnClickListener(keypadListener);

            mTwoButton = (TextView) pinView.findViewById(R.id.two_button);
            mTwoButton.setTypeface(tf);
            mTwoButton.setOnClickListener(keypadListener);

            mThreeButton = (TextView) pinView.findViewById(R.id.three_button);
            mThreeButton.setTypeface(tf);
            mThreeButton.setOnClickListener(keypadListener);

            mFourButton = (TextView) pinView.findViewById(R.id.four_button);
            mFourButton.setTypeface(tf);
            mFourButton.setOnClickListener(keypadListener);

            mFiveButton = (TextView) pinView.findViewById(R.id.five_button);
            mFiveButton.setTypeface(tf);
            mFiveButton.setOnClickListener(keypadListener);

            mSixButton = (TextView) pinView.findViewById(R.id.six_button);
            mSixButton.setTypeface(tf);
            mSixButton.setOnClickListener(keypadListener);


            mSevenButton = (TextView) pinView.findViewById(R.id.seven_button);
            mSevenButton.setTypeface(tf);
            mSevenButton.setOnClickListener(keypadListener);

            mEightButton = (TextView) pinView.findViewById(R.id.eight_button);
            mEightButton.setTypeface(tf);
            mEightButton.setOnClickListener(keypadListener);

            mNineButton = (TextView) pinView.findViewById(R.id.nine_button);
            mNineButton.setTypeface(tf);
            mNineButton.setOnClickListener(keypadListener);

            mBackSpaceButton = (ImageView) pinView.findViewById(R.id.back_button);
            // Same backspace rule as the PIN-lock pad: remove the last digit and empty the box at
            // the new length; with nothing entered it changes nothing.
            mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (keyPadLockedFlag) {
                        return;
                    }
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");

                    }


                }
            });
            // The tick still goes through onClick and refreshLayout, whose success path adds only
            // ISFROMCHANGEEMAIL; the fingerprint extra is added only when the fourth digit matches
            // in the listener above.
            mTickButton = (ImageView) pinView.findViewById(R.id.tick_button);
            mTickButton.setOnClickListener(this);



        } else {

            // Pattern fallback, used for every backupPassword value other than Fingerprint_PIN,
            // including the empty default.
            change_pin_pattern_title.setText(getString(R.string.Draw_Your_Current_Pattern));
            forgotPassword = (TextView) patternView.findViewById(R.id.forgotPassword);
            forgotPassword.setVisibility(View.GONE);

            pinView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            fingerView.setVisibility(View.GONE);



            mPatternView = (PatternView) patternView.findViewById(R.id.pl_pattern);
            mPatternView.setInStealthMode(isStealthModeEnabled());
            mPatternView.setOnPatternListener(this);

            // Returns from the backup pattern to the fingerprint view by changing visibility and
            // titles only.
            fingerprint_pattern_icon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    patternView.setVisibility(View.GONE);
                    fingerView.setVisibility(View.VISIBLE);
                    txtChangePin.setText(Constants.CHANGEMAILID);
                    change_pin_pattern_title.setText(getString(R.string.scan_your_finger));
                }
            });


        }

    }


    /**
     * Checks the current entry when the tick is pressed. Four digits matching the stored PIN,
     * ignoring case, open SentMailActivity; four digits that fail that check clear all boxes and
     * show the invalid-PIN toast; a shorter entry clears and asks for four digits. Example: with
     * 1234 stored, tick after 12 shows the four-digit message, and tick after 1299 shows invalid
     * PIN.
     */
    private void refreshLayout() {
        String pinSet = sharedPreferences.getString(getString(R.string.passwordFinal), "");

        if (userEntered.length() == PIN_LENGTH && pinSet.equalsIgnoreCase(userEntered)) {
            userEntered = "";
            Intent intent = new Intent(getApplicationContext(), SentMailActivity.class);
            intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
            startActivity(intent);
            finish();
        } else if (userEntered.length() == PIN_LENGTH && pinSet != userEntered) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();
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
        String pinSet = sharedPreferences.getString(getString(R.string.passwordFinal), "");

        if (value.length() == PIN_LENGTH && pinSet.equalsIgnoreCase(value)) {
            snackBarFirst();
            value = "";
            Intent intent = new Intent(getApplicationContext(), SentMailActivity.class);
            intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
            startActivity(intent);
            finish();

        } else if (value.length() == PIN_LENGTH) {
            if (!pinSet.equalsIgnoreCase(value)) {
                Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns false, so patterns are drawn visibly; a subclass can override this to turn on the
     * view's stealth mode.
     */
    protected boolean isStealthModeEnabled() {
        return false;
    }

    /**
     * Only completed patterns matter here, so the start, clear and per-cell callbacks are left
     * empty.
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

    public void setOnPatternListener(PatternView.OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * Converts the finished cells with PatternUtils.convertPattern and compares the result,
     * ignoring case, with the string stored under the pattern resource key. A missing stored
     * pattern reads as null and never matches. On a match it reloads lockType from the LOCKTYPE
     * preference and adds the fingerprint extra when that lock is fingerprint, which happens when
     * the pattern is serving as the fingerprint backup.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {

        String patternSet = sharedPreferences.getString(getString(R.string.pattern), null);
        String givePattern = PatternUtils.convertPattern(pattern);
        if (givePattern.equalsIgnoreCase(patternSet)) {
            // Overwrites the shared static lockType with the stored value, so any other reader of
            // that field sees it afterwards.
            SecuritySettingsActivity.lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
            if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
                snackBarFirst();
                Intent intent = new Intent(this, SentMailActivity.class);
                intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                intent.putExtra("ISFROMCHANGEEMAILFINGERPRINT", true);
                startActivity(intent);
                finish();
                // finish only schedules destruction, so clearing the pattern afterwards still acts
                // on the live view.
                mPatternView.clearPattern();
            } else {
                snackBarFirst();
                Intent intent = new Intent(this, SentMailActivity.class);
                intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                startActivity(intent);
                finish();
                mPatternView.clearPattern();
            }


        } else {
            // A wrong pattern is wiped at once so the user can redraw without clearing it by hand.
            mPatternView.clearPattern();
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_pattern), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the boolean preference named by the isChangePinActivity resource to true. apply writes
     * asynchronously. Only the pattern success paths call this; the keypad and tick paths do not.
     */
    private void snackBarFirst() {
        editor.putBoolean(getString(R.string.isChangePinActivity), true);
        editor.apply();

    }


    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onResume() {
        super.onResume();
        if (mPaaswordEditText != null) {
            mPaaswordEditText.setText("");
        }


    }

    protected void onPause() {
        super.onPause();


    }

    /**
     * Builds a BiometricPrompt on the main-thread executor and shows it only when BiometricManager
     * reports BIOMETRIC_SUCCESS. No hardware, nothing enrolled and hardware unavailable each show
     * a toast instead, and any other result does nothing. Only the PIN and pattern branches of
     * onCreate call this.
     */
    private void faceUnlock() {
        BiometricManager biometricManager = BiometricManager.from(this);

        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this,executor,new BiometricPrompt.AuthenticationCallback(){

            // Errors, including the Cancel button, and rejected scans only call the superclass, so
            // the PIN or pattern screen stays up as the way in.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                // The branch follows the current static lockType. PIN and pattern send only
                // ISFROMCHANGEEMAIL; any other value also sends ISFROMCHANGEEMAILFINGERPRINT,
                // whatever backupPassword holds.
                if (SecuritySettingsActivity.lockType.equalsIgnoreCase(Constants.PIN)) {
                    Intent intent = new Intent(ChangeEmailActivity.this, SentMailActivity.class);
                    intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                    startActivity(intent);
                    finish();


                } else if (SecuritySettingsActivity.lockType.equalsIgnoreCase(getString(R.string.pattern))) {

                    Intent intent = new Intent(ChangeEmailActivity.this, SentMailActivity.class);
                    intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                    startActivity(intent);
                    finish();


                }else if(backupPassword.equals("Fingerprint_PIN")){
                    Intent intent = new Intent(getApplicationContext(), SentMailActivity.class);
                    intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                    intent.putExtra("ISFROMCHANGEEMAILFINGERPRINT", true);
                    startActivity(intent);
                    finish();

                }else{

                    Intent intent = new Intent(ChangeEmailActivity.this, SentMailActivity.class);
                    intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                    intent.putExtra("ISFROMCHANGEEMAILFINGERPRINT", true);
                    startActivity(intent);
                    finish();
                }


            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });
        // Title, subtitle and negative button text are fixed strings. The androidx prompt requires
        // a negative button whenever device credentials are not allowed as an alternative.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("2020AppLock")
                .setSubtitle("Biometric Authentication")
                .setNegativeButtonText("Cancel")
                .build();

        switch (biometricManager.canAuthenticate()){
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Toast.makeText(this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Toast.makeText(this, "Please register your fingerprint in settings.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Toast.makeText(this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricPrompt.authenticate(promptInfo);
                break;
        }

    }




}
