/*
 * Lets the user ask for a reset of their app lock by e-mail. The lock type saved in shared
 * preferences decides the screen text and what each submit does. For a PIN lock the request
 * carries the stored final password; for a pattern lock it carries "0"; for an empty or other type
 * only an explanatory dialog appears. The keyboard Done action and the button run the same checks:
 * network, a non-empty address, and a Constants.MATHES match. Then a confirmation dialog opens,
 * and its OK button calls forgotPassword, which starts HttpAsyncTaskForgotPin to POST the request.
 * A six-character "message" in the reply, stored under AWSServiceImpl.SIXDIGITPIN, moves the user
 * on to SixDigitPinActivity.
 */
package com.evmero.applock2020.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.log.AppLockLog;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.EmojiExcludeFilter;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppLockPasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView back_button;
    private TextView txtGetApplockPin, txtAlreadySixPin, txtToReset, txtNoLock;
    private AutoCompleteTextView emailEdittext;
    private Button btn_emaildone;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Dialog alertdialog;
    /**
     * Saved lock type, read in onCreate. It is compared case-insensitively against Constants.PIN
     * and the pattern and fingerprint strings, and an empty value means no lock is set.
     */
    private String lockType;
    private LinearLayout parentLinearLyt;
    private LinearLayout url_reset_pin;
    private AnalyticsApplication application;
    /**
     * Used only to pick device account names for the suggestion list; submitted addresses are
     * checked against Constants.MATHES instead. A name with no @, or whose last dot-separated part
     * is one letter or more than four letters, is left out.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_applock_password);
        toolbar = (Toolbar) findViewById(R.id.tool_bar_getapplockpasword);
        txtGetApplockPin = (TextView) findViewById(R.id.txt_getapplockpin_toobar);
        txtAlreadySixPin = (TextView) findViewById(R.id.txt_already_six_digit);
        txtToReset = (TextView) findViewById(R.id.txt_to_reset);
        parentLinearLyt = (LinearLayout) findViewById(R.id.parent_linear_lyt);
        txtNoLock = (TextView) findViewById(R.id.txt_no_lock_apps_get_pin);
        btn_emaildone = (Button) findViewById(R.id.btn_emaildone);
        emailEdittext = (AutoCompleteTextView) findViewById(R.id.editText_email);
        emailEdittext.setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        // setFilters replaces the filters set just above, so this array carries both the
        // 50-character limit and the emoji filter.
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.LengthFilter(50);
        FilterArray[1] = new EmojiExcludeFilter();
        emailEdittext.setFilters(FilterArray);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Prefills the field with the address saved under the forgot_email_done key; when nothing
        // is saved the null default leaves the field empty.
        String emailid = sharedPreferences.getString(getResources().getString(R.string.forgot_email_done), null);
        emailEdittext.setText(emailid);
        // Runs the same checks as the button below, but only for the Done action. It returns
        // false, so the event is not marked as consumed.
        emailEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String EmailId = emailEdittext.getText().toString();

                    if (Utility.isNetworkAvailable(GetAppLockPasswordActivity.this)) {
                        // lockType is assigned further down in onCreate, which finishes before any
                        // editor action can arrive. An empty type means no lock is set, so only
                        // the explanatory dialog is shown.
                        if (lockType.isEmpty()) {
                            setPasswordDialog();
                        } else if (emailEdittext.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.email_validation_text), Toast.LENGTH_SHORT).show();
                        } else if (EmailId != null && !EmailId.matches(Constants.MATHES)) {

                            // Reached only by a non-empty address that fails Constants.MATHES; the
                            // error shows on the field and no dialog or request follows.
                            emailEdittext.setError(getResources().getString(R.string.applock_valid_email_error));
                        } else {
                            if (lockType.equalsIgnoreCase(Constants.PIN)) {

                                // The third argument picks the confirmation text: "0" for a PIN
                                // lock, "6" for a pattern lock.
                                confirmEmailSendForgotPassword(getApplicationContext(), EmailId, "0");
                            } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
                                confirmEmailSendForgotPassword(getApplicationContext(), EmailId, "6");
                            } else {
                                // Reached for a fingerprint or any other non-empty lock type,
                                // which has no e-mail reset path here.
                                setPasswordDialog();
                            }
                        }
                    } else {
                        Utility.showAlertDialogNetworkConnection(GetAppLockPasswordActivity.this, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
                    }


                }
                return false;
            }
        });
        // Read once; the screen does not change if the lock type changes while it is open.
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");

        // Picks the title and instructions by lock type. The link for an already-received
        // six-digit PIN is hidden for PIN locks and shown for pattern and fingerprint locks. With
        // no recognised lock, the whole form is replaced by the no-lock message.
        if (lockType.equalsIgnoreCase(Constants.PIN)) {
            txtGetApplockPin.setText(R.string.get_pin);
            txtAlreadySixPin.setVisibility(View.GONE);

            txtToReset.setText(getResources().getString(R.string.reset_pin_text));
        } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            txtAlreadySixPin.setVisibility(View.VISIBLE);
            txtGetApplockPin.setText(R.string.reset_patteren);

            txtToReset.setText(getResources().getString(R.string.reset_pattern_text));
        } else if (lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {
            txtAlreadySixPin.setVisibility(View.VISIBLE);
            txtGetApplockPin.setText(getString(R.string.Reset_FingerPrint));
        } else {
            txtAlreadySixPin.setVisibility(View.GONE);
            parentLinearLyt.setVisibility(View.GONE);
            txtNoLock.setVisibility(View.VISIBLE);

        }

        btn_emaildone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String EmailId = emailEdittext.getText().toString();
                if (Utility.isNetworkAvailable(GetAppLockPasswordActivity.this)) {
                    // Same order of checks as the Done action: empty lock type first, then empty
                    // address, then address format, then lock type.
                    if (lockType.isEmpty()) {
                        setPasswordDialog();
                    } else if (emailEdittext.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.email_validation_text), Toast.LENGTH_SHORT).show();
                    } else if (EmailId != null && !EmailId.matches(Constants.MATHES)) {
                        emailEdittext.setError(getResources().getString(R.string.applock_valid_email_error));
                    } else {
                        if (lockType.equalsIgnoreCase(Constants.PIN)) {
                            confirmEmailSendForgotPassword(getApplicationContext(), EmailId, "0");
                        } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
                            confirmEmailSendForgotPassword(getApplicationContext(), EmailId, "6");
                        } else {
                            setPasswordDialog();
                        }
                    }
                } else {
                    Utility.showAlertDialogNetworkConnection(GetAppLockPasswordActivity.this, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
                }
            }
        });

        back_button = (ImageView) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetAppLockPasswordActivity.this.finish();
            }
        });
        txtAlreadySixPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offers the six-digit PIN screen only when an earlier reset reply has stored a
                // PIN; otherwise an alert explains how to get one.
                String sixDitgitPin = Utility.getSharedPreferences(GetAppLockPasswordActivity.this).getString(AWSServiceImpl.SIXDIGITPIN, "");
                if (sixDitgitPin.isEmpty()) {
                    Utility.showAlertDialogNetworkConnection(GetAppLockPasswordActivity.this, getString(R.string.If_you_donot_have_six_digit_pin), getString(R.string.OK), getString(R.string.AppLock_name));

                } else {


                    Intent sixPinScreen = new Intent(getApplicationContext(), SixDigitPinActivity.class);
                    sixPinScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sixPinScreen);
                    // Closing this screen means Back from the PIN screen does not return here.
                    GetAppLockPasswordActivity.this.finish();
                }
            }
        });
    }

    //requests the reset mail for the lock type currently set
    private void forgotPassword(String userEmail) {
        if (lockType.equalsIgnoreCase(Constants.PIN)) {
            // For a PIN lock the stored final password goes into the request's PIN field. A
            // pattern lock sends "0", and a fingerprint lock sends no request.
            String password = sharedPreferences.getString(getString(R.string.passwordFinal),"");
            postMethodForgotPin(getApplicationContext(),userEmail,password);
        } else if (lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            postMethodForgotPin(getApplicationContext(),userEmail,"0");
        } else if (lockType.equalsIgnoreCase(getString(R.string.fingerprint))) {

        }
    }

    /**
     * Shows a titleless dialog telling the user a lock must be set first. It cannot be closed by
     * touching outside; OK clears the e-mail field and closes it.
     */
    protected void setPasswordDialog() {

        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.usage_states_dialogue);
        dialog.setCanceledOnTouchOutside(false);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView msg_header = (TextView) dialog.findViewById(R.id.msg_header);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(R.string.preference_applock_dlg_msg);
        msg_header.setText(R.string.preference_applock_dlg_msg_header);
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailEdittext.setText("");
                dialog.dismiss();
            }
        });

    }


    /**
     * Confirms the address before anything is sent. userEmailID only feeds the masked hint from
     * Utility.hintRegisteredMailId, while OK reads the field again, so the request uses the
     * field's current text. The dialog is kept in a field so both buttons can dismiss it; each
     * call replaces it.
     */
    public void confirmEmailSendForgotPassword(Context context, String userEmailID, final String passwordLength) {
        alertdialog = new Dialog(this);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setContentView(R.layout.reset_pattern_email_alert);
        alertdialog.setCanceledOnTouchOutside(false);
        TextView header = (TextView) alertdialog.findViewById(R.id.confirmation);
        TextView newmessage = (TextView) alertdialog.findViewById(R.id.confirmationMessage);
        if (passwordLength.equalsIgnoreCase("6")) {
            String getPin = getString(R.string.six_Digit_Pin_will_be_mailed);
            header.setText(getString(R.string.checkEmailPattern));
            Spannable wordToSpan = new SpannableString(getPin);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Spans use fixed character offsets: characters 0 to 11 turn bold and coloured, and 20
            // to 33 get a relative size of 1, which keeps their size. setSpan throws if the
            // resource string is shorter than 33 characters.
            wordToSpan.setSpan(new RelativeSizeSpan(1f), 20, 33, 0);
            wordToSpan.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            newmessage.setText(wordToSpan);
        } else if (passwordLength.equalsIgnoreCase("0")) {
            String getPin = getString(R.string.four_Digit_Pin_will_be_mailed);
            header.setText(getString(R.string.checkEmail));
            Spannable wordToSpan = new SpannableString(getPin);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            wordToSpan.setSpan(new RelativeSizeSpan(1f), 20, 33, 0);
            wordToSpan.setSpan(boldSpan, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_tutblack_white)), 0, 11, 0);
            newmessage.setText(wordToSpan);
        }
        TextView mailID = (TextView) alertdialog.findViewById(R.id.sentEmail);
        TextView ok = (TextView) alertdialog.findViewById(R.id.confirmOk);
        TextView cancel = (TextView) alertdialog.findViewById(R.id.confirmCancel);
        String hintRegisteredMailid = Utility.hintRegisteredMailId(userEmailID);
        mailID.setText(hintRegisteredMailid);
        alertdialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertdialog.isShowing()) {
                    alertdialog.dismiss();
                }
                // The dialog is dismissed first, so only the progress spinner shows while the
                // request runs.
                forgotPassword(emailEdittext.getText().toString());//calls the function to reset the respective feature applock currently set
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertdialog.isShowing()) {
                    alertdialog.dismiss();
                }
            }
        });
    }


    //            To send pin or password on the registered mail
    public void postMethodForgotPin(Context context, String userEmailID, String password) {
        AppLockLog.e("AppLock", "token====111111====");
        // Network is checked again when the request is sent. When offline, only the alert appears,
        // and neither the task nor the analytics event follows.
        if (Utility.isNetworkAvailable(context)) {
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default
            // serial executor.
            new HttpAsyncTaskForgotPin(context, userEmailID, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.getapplock_password_screen), getString(R.string.forgot_pin_api_called));
        } else {
            Utility.showAlertDialogNetworkConnection(context, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
        }

    }

    /**
     * Sends the reset request off the main thread while a non-cancellable spinner covers the
     * screen, then chooses the next step from the result. statusCode stays 0 after a connection
     * failure; otherwise the stored SIXDIGITPIN decides which screen follows.
     */
    private class HttpAsyncTaskForgotPin extends AsyncTask<Void, Void, Void> {
        Context context;
        String userEmailID;
        String password;
        private ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         */
        private int statusCode;

        public HttpAsyncTaskForgotPin(Context context, String userEmailID, String password) {

            this.context = context;
            this.userEmailID = userEmailID;
            this.password = password;

        }

        @Override
        protected Void doInBackground(Void... voids) {

            JSONObject forgotPinObj = new JSONObject();
            try {
                // The body holds three keys: the IMEI saved under the R.string.imei key, the
                // address, and the PIN value chosen by forgotPassword.
                forgotPinObj.accumulate(AWSServiceImpl.IMEI, sharedPreferences.getString(getString(R.string.imei), null));
                forgotPinObj.accumulate(Constants.MAIL, userEmailID);
                forgotPinObj.accumulate(Constants.PIN, password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = forgotPinObj.toString();
            // Blocking network call; its result waits in statusCode for onPostExecute on the main
            // thread.
            statusCode = postRequestWithToken(AWSServiceImpl.APPLOCK_PIN_URL, json, context);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GetAppLockPasswordActivity.this);
            dialog.setMessage(getString(R.string.Please_wait_will_send_mail) + " "
                    + Utility.hintRegisteredMailId(userEmailID) + " for reset.");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // 0 means postRequestWithToken hit an IOException before it read a code, so it is
            // shown as a connection problem. Any HTTP code, even an error code, goes on to the
            // checks below.
            if (statusCode == 0) {
                Utility.showAlertDialogNetworkConnection(GetAppLockPasswordActivity.this, getString(R.string.No_Network_Connection), getString(R.string.OK), getString(R.string.AppLock_name));
                return;
            }
            // postRequestWithToken rewrites this value only after a 200 reply whose body is JSON
            // with a "message" string; otherwise a value saved earlier is read.
            String sixDigitPin = Utility.getSharedPreferences(context).getString(AWSServiceImpl.SIXDIGITPIN, "");
            int sixDigitPinLength = sixDigitPin.length();
            // Exactly six characters opens the six-digit PIN screen. Any other length, including
            // an empty value, clears the field and shows the four-digit PIN message. For example,
            // a stored message of length 6 goes to SixDigitPinActivity, and one of length 4 gives
            // the alert.
            if (sixDigitPinLength == 6) {
                emailEdittext.setText("");
                Intent sixPinScreen = new Intent(context, SixDigitPinActivity.class);
                // context is the application context passed in, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                sixPinScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sixPinScreen);
                GetAppLockPasswordActivity.this.finish();
            } else {
                emailEdittext.setText("");
                Utility.showAlertDialog(GetAppLockPasswordActivity.this, getString(R.string.four_digit_pin_msg));
            }
        }
    }

    /**
     * POSTs the JSON body with an imei header. It returns the HTTP status code, or 0 if an
     * IOException occurs before the code is read. On 200 it reads the whole body as UTF-8, parses
     * it as one JSON object and saves its "message" string under AWSServiceImpl.SIXDIGITPIN. A
     * body that is not JSON, or has no such key, only prints a stack trace, and the code is still
     * returned.
     */
    public static int postRequestWithToken(String url, String json, Context context) {
        JSONArray jsonArray = new JSONArray();
        int statusCode = 0;
        HttpURLConnection hc = null;
        try {
            hc = (HttpURLConnection) new URL(url).openConnection();
            hc.setRequestMethod("POST");
            hc.setDoOutput(true);
            hc.setRequestProperty("Content-type", "application/json");
            Log.e("===token====>", "tokenheaderToken");
            // The header takes the value under Constants.IMEI in Utility's preferences. The body's
            // IMEI comes from this activity's preferences under the R.string.imei key.
            hc.setRequestProperty("imei", Utility.getSharedPreferences(context).getString(Constants.IMEI, null));
            // For POST only - START
            OutputStreamWriter osw = new OutputStreamWriter(hc.getOutputStream());
            osw.write(json);
            osw.flush();
            // The body is fully written and flushed before getResponseCode, which waits for the
            // server's reply.
            osw.close();
            // For POST only - END
            StringBuilder sb = new StringBuilder();
            if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) { //success
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        hc.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                AppLockLog.e("===1111===pin=======", "response received\n");
                try {
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    String sixPin = jsonObject.getString("message");
                    AppLockLog.e("AppLock", "===pin=== received");
                    //storing the six digit pin to check its length at the time of using it
                    SharedPreferences.Editor sharedPrefEditor = Utility.getSharedPreferences(context).edit();
                    sharedPrefEditor.putString(AWSServiceImpl.SIXDIGITPIN, sixPin);
                    // apply updates the in-memory preferences at once, so onPostExecute reads the
                    // new value even before it reaches disk.
                    sharedPrefEditor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println(hc.getResponseMessage());
            }
            // HttpURLConnection keeps the response code, so this second read does not send another
            // request.
            statusCode = hc.getResponseCode();
            AppLockLog.e("===1111===statusCode=======", statusCode + "\n");
            AppLockLog.e("====1111==jsonArray=======", jsonArray + "\n");
        } catch (IOException e) {
            // invalid URL, data retrieval or connection setup error
        } finally {
            // Runs on success and after a caught IOException, so the connection is released either
            // way.
            if (hc != null) {
                hc.disconnect();
            }
        }
        return statusCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Suggestions are rebuilt on each resume, so accounts added while the user was away
        // appear.
        autoPopulateEmail();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * A HashSet drops names repeated across account types, so the dropdown order is not fixed. A
     * threshold of 1 shows suggestions after the first typed character.
     */
    private void autoPopulateEmail() {
        Account[] accounts = AccountManager.get(this).getAccounts();
        Set<String> emailSet = new HashSet<>();
        for (Account account : accounts) {
            if (EMAIL_PATTERN.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }

        emailEdittext.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line
                , new ArrayList<>(emailSet)));
        emailEdittext.setThreshold(1);


    }


}
