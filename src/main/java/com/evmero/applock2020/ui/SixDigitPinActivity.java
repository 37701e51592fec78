/*
 * Lets the user reach pattern reset by typing a six-digit PIN, and sends the forgot-password
 * request that obtains that PIN. Each keypad press adds a digit to userEntered and fills one
 * masked box in pinBoxArray. A full match against the value stored under
 * AWSServiceImpl.SIXDIGITPIN opens SetPatternActivity; the match can happen on the sixth digit or
 * on the tick button. The forgot link picks a confirmation text by lock type, and its OK button
 * calls forgotPassword, which posts through HttpAsyncTaskForgotPin and postRequestWithToken. On a
 * 200 reply the PIN from the response JSON is saved under the key the keypad check reads, and
 * lockType is assigned only by the forgot click, so forgotPassword relies on that click having
 * come first.
 */
package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SixDigitPinActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Slot i shows the masked (i+1)th digit; the keypad and backspace handlers index it by
     * userEntered.length(), so its size must stay PIN_LENGTH.
     */
    TextView[] pinBoxArray;
    TextView pinBox0, pinBox1, pinBox2, pinBox3, pinBox4, pinBox5;
    /**
     * Digits typed so far, from 0 to PIN_LENGTH characters; it is reset to empty after a
     * successful match and after a failed tick check.
     */
    String userEntered;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView forgotpassword_pattern_sixdigit;
    private ImageView mBackSpaceButton,mTickButton;
    private TextView mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton, mZeroButton;
    /**
     * lockType is assigned only in onClick for the forgot link, and forgotPassword reads it later
     * to decide what to send.
     */
    private String value = "", lockType;
    private EditText mPaaswordEditText = null;
    /**
     * Sizes pinBoxArray and bounds every length check in the keypad handler, refreshLayout and
     * setPasswordSet.
     */
    final int PIN_LENGTH = 6;
    boolean keyPadLockedFlag = false;
    private TextView pressedButton;
    /**
     * Read once in onCreate; when it equals "Fingerprint_PIN", a fingerprint lock follows the PIN
     * path rather than the pattern path in both onClick and forgotPassword.
     */
    private String backupPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_digit_pin_);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), "");
        // List of digit containers
        userEntered = "";
        pinBox0 = (TextView) findViewById(R.id.pinBox0);
        pinBox1 = (TextView) findViewById(R.id.pinBox1);
        pinBox2 = (TextView) findViewById(R.id.pinBox2);
        pinBox3 = (TextView) findViewById(R.id.pinBox3);
        pinBox4 = (TextView) findViewById(R.id.pinBox4);
        pinBox5 = (TextView) findViewById(R.id.pinBox5);
        // Every box gets the asterisk transformation, so whatever character the keypad handler
        // writes into a box is displayed masked.
        pinBox0.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox1.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox2.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox3.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox4.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        pinBox5.setTransformationMethod(new Utility.AsteriskPasswordTransformationMethod());
        // Array order is digit order: index 0 holds the first digit typed, index 5 the last.
        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
        pinBoxArray[4] = pinBox4;
        pinBoxArray[5] = pinBox5;

        // On click listener for pin buttons
        View.OnClickListener pinButtonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Just append/set the text of clicked button
                    // maximum of 6 digits can be entered
                    pressedButton = (TextView) view;
                    // Presses beyond the sixth digit are ignored; after a mismatching sixth digit
                    // the user must backspace or press tick before typing again.
                    if (userEntered.length() < PIN_LENGTH) {
                        userEntered = userEntered + pressedButton.getText().toString();
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        // Example: with "12" entered, pressing 5 makes "125" and fills box 2. The
                        // box only marks the slot as filled; the real digits live in userEntered.
                        pinBoxArray[userEntered.length() - 1].setText("8");
                        // if PIN_LENGTH digits are entered, compare them with the stored pin
                        if (userEntered.length() == PIN_LENGTH) {
                            String storedPin=sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN,"");
                            // On a match it broadcasts forgotPattern with "defaultPattern", clears
                            // userEntered and opens SetPatternActivity; the boxes themselves are
                            // not emptied here. A mismatch does nothing, leaving six filled boxes.
                            if (userEntered.length() == PIN_LENGTH && storedPin.equalsIgnoreCase(userEntered)) {
                                Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                                intent.putExtra("forgotPattern", "defaultPattern");
                                sendBroadcast(intent);
                                userEntered = "";
                                Intent introLauncher = new Intent(getApplicationContext(), SetPatternActivity.class);
                                startActivity(introLauncher);
                            }
                        }
                    }
            }
        };
        mZeroButton = (TextView) findViewById(R.id.zero_button);
        mZeroButton.setOnClickListener(pinButtonHandler);

        mOneButton = (TextView) findViewById(R.id.one_button);
        mOneButton.setOnClickListener(pinButtonHandler);

        mTwoButton = (TextView) findViewById(R.id.two_button);
        mTwoButton.setOnClickListener(pinButtonHandler);

        mThreeButton = (TextView) findViewById(R.id.three_button);
        mThreeButton.setOnClickListener(pinButtonHandler);

        mFourButton = (TextView) findViewById(R.id.four_button);
        mFourButton.setOnClickListener(pinButtonHandler);

        mFiveButton = (TextView) findViewById(R.id.five_button);
        mFiveButton.setOnClickListener(pinButtonHandler);

        mSixButton = (TextView) findViewById(R.id.six_button);
        mSixButton.setOnClickListener(pinButtonHandler);

        mSevenButton = (TextView) findViewById(R.id.seven_button);
        mSevenButton.setOnClickListener(pinButtonHandler);

        mEightButton = (TextView) findViewById(R.id.eight_button);
        mEightButton.setOnClickListener(pinButtonHandler);

        mNineButton = (TextView) findViewById(R.id.nine_button);
        mNineButton.setOnClickListener(pinButtonHandler);

        forgotpassword_pattern_sixdigit = (TextView) findViewById(R.id.forgotpassword_pattern_sixdigit);
        forgotpassword_pattern_sixdigit.setOnClickListener(this);

        mBackSpaceButton = (ImageView) findViewById(R.id.back_button);
        mBackSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // You can only backspace if there is some text present
                if (!keyPadLockedFlag) {
                    // Example: "1234" becomes "123" and box 3, the slot of the removed digit, is
                    // emptied; with nothing entered the press is ignored.
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setText("");
                    }
                }
            }
        });
        this.mTickButton = (ImageView) findViewById(R.id.tick_button);
        this.mTickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SixDigitPinActivity.this.refreshLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgotpassword_pattern_sixdigit) {
            lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
            if (Utility.isNetworkAvailable(SixDigitPinActivity.this)) {
                String forgotEmailId = sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), "");
                // Fingerprint with the PIN backup, and a PIN lock, use digitType "0". Fingerprint
                // without that backup, and a pattern lock, use "6". Any other lock type opens no
                // dialog, and without a network only the alert is shown.
                if (lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
                    if (backupPassword.equals("Fingerprint_PIN")) {
                        confirmEmailSendForgotPassword(getApplicationContext(), forgotEmailId, "0");
                    } else {
                        confirmEmailSendForgotPassword(getApplicationContext(), forgotEmailId, "6");
                    }
                } else if (lockType.equalsIgnoreCase(Constants.PIN)) {
                    confirmEmailSendForgotPassword(getApplicationContext(), forgotEmailId, "0");
                } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
                    confirmEmailSendForgotPassword(getApplicationContext(), forgotEmailId, "6");
                }
            } else {
                Utility.showAlertDialogNetworkConnection(SixDigitPinActivity.this, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
            }
        }
    }

    /**
     * Builds the confirmation dialog for the forgot-password mail; its title and message depend on
     * digitType, and only its OK button moves on to forgotPassword.
     */
    public void confirmEmailSendForgotPassword(Context context, String emailId, String digitType) {
        final Dialog dialog = new Dialog(SixDigitPinActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_pattern_email_alert);
        dialog.setCanceledOnTouchOutside(false);
        TextView confirmation = (TextView) dialog.findViewById(R.id.confirmation);
        TextView confirmationMessage = (TextView) dialog.findViewById(R.id.confirmationMessage);
        // "6" shows the pattern title and the six-digit message; "0" shows the PIN title and the
        // four-digit message. Any other value leaves the layout's own texts.
        if (digitType.equalsIgnoreCase("6")) {
            String message = getString(R.string.six_Digit_Pin_will_be_mailed);
            confirmation.setText(getString(R.string.checkEmailPattern));
            SpannableString spannableString = new SpannableString(message);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // These spans use fixed character offsets, so the message resource must be at least 33
            // characters long, or setSpan throws IndexOutOfBoundsException. A size factor of 1f
            // leaves that range at normal size.
            spannableString.setSpan(new RelativeSizeSpan(1f), 20, 33, 0);
            spannableString.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The bold range of the first 11 characters also gets a colour resource, which differs
            // between the "6" and "0" branches.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            confirmationMessage.setText(spannableString);
        } else if (digitType.equalsIgnoreCase("0")) {
            String message = getString(R.string.four_Digit_Pin_will_be_mailed);
            confirmation.setText(getString(R.string.checkEmail));
            SpannableString spannableString = new SpannableString(message);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(new RelativeSizeSpan(1f), 20, 33, 0);
            spannableString.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tut_black)), 0, 11, 0);
            confirmationMessage.setText(spannableString);
        }
        final TextView sentEmail = (TextView) dialog.findViewById(R.id.sentEmail);
        final TextView confirmOk = (TextView) dialog.findViewById(R.id.confirmOk);
        final TextView confirmCancel = (TextView) dialog.findViewById(R.id.confirmCancel);
        sentEmail.setText(Utility.hintRegisteredMailId(emailId));
        dialog.show();
        // OK dismisses this dialog before starting the request, so the progress dialog from
        // HttpAsyncTaskForgotPin is the only one showing.
        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                forgotPassword();
            }
        });

        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the stored passwordFinal value for a PIN lock and for fingerprint with the PIN backup,
     * and "0" for a pattern lock and for fingerprint without it. These branches mirror onClick, so
     * the dialog text and the request agree; a lockType matching none sends nothing.
     */
    private void forgotPassword() {
        String password = sharedPreferences.getString(getString(R.string.passwordFinal), "");
        String emailId = sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), "");
        if (lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            if (backupPassword.equals("Fingerprint_PIN")) {
                postMethodForgotPin(getApplicationContext(), emailId, password);
            } else {
                postMethodForgotPin(getApplicationContext(), emailId, "0");
            }
        } else if (lockType.equalsIgnoreCase(Constants.PIN)) {
            postMethodForgotPin(getApplicationContext(), emailId, password);
        } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            postMethodForgotPin(getApplicationContext(), emailId, "0");
        }
    }

    /**
     * Runs the POST off the main thread. onPreExecute shows a progress dialog that cannot be
     * cancelled, doInBackground stores the HTTP status in responseCode, and onPostExecute reads
     * that status back on the main thread.
     */
    private class HttpAsyncTaskForgotPin extends AsyncTask<Void, Void, Void> {
        Context context;
        String userEmailID;
        String password;
        private ProgressDialog dialog;
        private int responseCode;

        public HttpAsyncTaskForgotPin(Context context, String userEmailID, String password) {
            this.context = context;
            this.userEmailID = userEmailID;
            this.password = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Request body carries the stored imei preference, the email and the password value
            // chosen by forgotPassword. A JSONException only skips the remaining fields, and the
            // request is still sent.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.accumulate(AWSServiceImpl.IMEI, sharedPreferences.getString(getString(R.string.imei), null));
                jsonObj.accumulate(Constants.MAIL, userEmailID);
                jsonObj.accumulate(Constants.PIN, password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObj.toString();
            Log.e("Request", "Json!!!: forgot pin request built");
            // responseCode is 0 when postRequestWithToken hit an IOException, otherwise the HTTP
            // status.
            responseCode = postRequestWithToken(AWSServiceImpl.APPLOCK_PIN_URL, json, context);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SixDigitPinActivity.this);
            dialog.setMessage(getString(R.string.Please_wait_will_send_mail) + " " + Utility.hintRegisteredMailId(userEmailID) + " for reset.");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Any nonzero status, not only 200, takes the middle branch while the progress
                // dialog is showing. That branch broadcasts "forgotPattern" and sets the
                // forgotPatternClicked and sixDigitPatternisCheck preferences. The last branch
                // runs only when the dialog is no longer showing.
                if (responseCode == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utility.showAlertDialogNetworkConnection(SixDigitPinActivity.this, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                    intent.putExtra("forgotPattern", "forgotPattern");
                    sendBroadcast(intent);
                    editor.putString(Constants.forgotPatternClicked, "2020AppLock");
                    editor.putBoolean(Constants.sixDigitPatternisCheck, true);
                    editor.apply();

                } else {
                    Utility.showAlertDialog(SixDigitPinActivity.this, getResources().getString(R.string.four_digit_pin_msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forgot password service call
     */
    public void postMethodForgotPin(final Context context, String emailID, final String password) {
        // Logs only whether the header token is set, never its value.
        Log.e("AppLockLog.TAG", "token====111111====" + (Utility.getSharedPreferences(context).getString("headerToken", "").isEmpty() ? "empty" : "set"));
        if (Utility.isNetworkAvailable(context)) {
            // The thread-pool executor runs this task without queueing behind other AsyncTasks on
            // the default serial executor. The analytics event is sent as soon as the task is
            // started, whatever its outcome.
            new HttpAsyncTaskForgotPin(context, emailID, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.sixdigit_pin_screen), getString(R.string.forgot_pin_api_called));
        } else {
            Utility.showAlertDialogNetworkConnection(context, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
        }
    }

    /**
     * Posts data as a JSON body with an imei header and returns the HTTP status, or 0 if an
     * IOException occurs at any step. It is static, so it reaches preferences through the context
     * argument rather than the activity's fields.
     */
    public static int postRequestWithToken(String urlString, String data, Context context) {
        StringBuilder response = new StringBuilder();
        new JSONArray();
        HttpURLConnection urlConnection1 = null;
        try {
            URL url1 = new URL(urlString);
            urlConnection1 = (HttpURLConnection) url1.openConnection();
            urlConnection1.setRequestMethod("POST");
            urlConnection1.setDoOutput(true);
            urlConnection1.setRequestProperty("Content-type", "application/json");
            urlConnection1.setRequestProperty("imei", Utility.getSharedPreferences(context).getString(Constants.IMEI, null));
            OutputStreamWriter out1 = new OutputStreamWriter(urlConnection1.getOutputStream());
            out1.write(data);
            out1.flush();
            out1.close();
            // Only a 200 reply is read. Its body must be a JSON object whose MESSAGE_NOTIFICATION
            // field becomes the stored six-digit PIN that the keypad and tick checks compare
            // against.
            if (urlConnection1.getResponseCode() == 200) {
                String encoding = "utf-8";
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream(), encoding));
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line + "\n");
                }
                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String sixDigitPin = jsonObject.getString(Constants.MESSAGE_NOTIFICATION);
                    SharedPreferences.Editor editor = Utility.getSharedPreferences(context).edit();
                    editor.putString(AWSServiceImpl.SIXDIGITPIN, sixDigitPin);
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println(urlConnection1.getResponseMessage());
            }
            // The status is cached by HttpURLConnection after the first call, so this does not
            // repeat the request.
            return urlConnection1.getResponseCode();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every path, including after an IOException, so the connection is released
            // before 0 is returned.
            if (urlConnection1 != null) {
                urlConnection1.disconnect();
            }
        }
        return 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Moves the cursor to the end of the password field after each change.
        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Tick handler with four outcomes. Nothing entered gives a toast only. Fewer than six digits,
     * e.g. "123", clears all boxes and asks for a valid PIN. Six matching digits open
     * SetPatternActivity. Six wrong digits clear the boxes and show Invalid_Pin.
     */
    private void refreshLayout() {
        String storedPin=sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN,"");
        if(userEntered.length()==0){
            Toast.makeText(getApplicationContext(), Constants.PINSHOULDNOTEMPTY, Toast.LENGTH_SHORT).show();
        }else if (userEntered.length() < PIN_LENGTH) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            pinBoxArray[4].setText("");
            pinBoxArray[5].setText("");
            Toast.makeText(getApplicationContext(), Constants.PLEASEENTERVALIDSIXDIGITPIN, Toast.LENGTH_SHORT).show();
        }else if (userEntered.length()==PIN_LENGTH && storedPin.equalsIgnoreCase(userEntered)) {
            userEntered = "";
            Intent introLauncher = new Intent(getApplicationContext(), SetPatternActivity.class);
            startActivity(introLauncher);
        } else if (!storedPin.equals(userEntered.trim())) {
            userEntered = "";
            pinBoxArray[0].setText("");
            pinBoxArray[1].setText("");
            pinBoxArray[2].setText("");
            pinBoxArray[3].setText("");
            pinBoxArray[4].setText("");
            pinBoxArray[5].setText("");
            Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Pin), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Puts value into the password field, then opens SetPatternActivity only when the trimmed
     * value has exactly six characters and matches the stored PIN; value is cleared only on that
     * match.
     */
    private void setPasswordSet() {
        mPaaswordEditText.setSelection(mPaaswordEditText.getText().length());
        mPaaswordEditText.setText(value);
        value = value.trim();
        String storedPin=sharedPreferences.getString(AWSServiceImpl.SIXDIGITPIN,"");
        if (value.length()==PIN_LENGTH && storedPin.equalsIgnoreCase(value.trim())) {
            value = "";
            Intent introLauncher = new Intent(getApplicationContext(), SetPatternActivity.class);
            startActivity(introLauncher);
        }
    }
}
