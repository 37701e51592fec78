package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsanalytics.data.DeviceDetails;
import com.evmero.applock2020.model.OtpBean;
import com.evmero.applock2020.model.UserDeviceDetails_Response;
import com.evmero.applock2020.retrofit.ApiClient;
import com.evmero.applock2020.retrofit.ApiInterface;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the recovery e-mail that forgot-PIN mails go to. A one-time code is sent to the
 * address (getotp) and must be entered back (otpverify) before the address is stored under
 * forgot_email_done. After a first setup the home screen follows; when changing the address
 * (ISFROMCHANGEEMAIL) the screen just closes.
 */
public class SentMailActivity extends AppCompatActivity {

    private EditText emailEditText;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean isFromChangeEmail;
    private String email;
    private Dialog otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentmail);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isFromChangeEmail = getIntent().getBooleanExtra(Constants.ISFROMCHANGEEMAIL, false);

        emailEditText = findViewById(R.id.editText_email);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_emaildone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = emailEditText.getText().toString().trim();
                if (emailId.isEmpty()) {
                    Toast.makeText(SentMailActivity.this, getString(R.string.email_validation_text), Toast.LENGTH_SHORT).show();
                } else if (!emailId.matches(Constants.MATHES)) {
                    emailEditText.setError(getString(R.string.applock_valid_email_error));
                } else if (!Utility.isNetworkAvailable(SentMailActivity.this)) {
                    Utility.showAlertDialogNetworkConnection(SentMailActivity.this, getString(R.string.No_Network_Connection),
                            getString(R.string.OK), getString(R.string.AppLock_name));
                } else {
                    email = emailId;
                    sendOtp();
                }
            }
        });
    }

    /**
     * The PIN of a PIN lock (also a fingerprint lock with a PIN backup) goes with the requests;
     * a pattern is sent as "0", as in the forgot-PIN requests.
     */
    private String lockPin() {
        String lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        boolean hasPin = lockType.equalsIgnoreCase(Constants.PIN)
                || (lockType.equalsIgnoreCase(getString(R.string.fingerprint))
                && sharedPreferences.getString("BACKUP_PASSWORD", "").equals("Fingerprint_PIN"));
        return hasPin ? sharedPreferences.getString(getString(R.string.passwordFinal), "") : "0";
    }

    /**
     * Asks the server to mail the code; its status is "true" or "false", as in ResponseValue.
     */
    private void sendOtp() {
        Utility.showProgressDialog(this, getString(R.string.Please_wait_will_send_mail));
        ApiClient.getotpClient().create(ApiInterface.class).getotp(email, lockPin()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Utility.DismissDialog();
                JsonElement status = response.body() == null ? null : response.body().get("status");
                if (status != null && Boolean.parseBoolean(status.getAsString())) {
                    showOtpDialog();
                } else {
                    Toast.makeText(SentMailActivity.this, getString(R.string.somethingwentWrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Utility.DismissDialog();
                Toast.makeText(SentMailActivity.this, getString(R.string.somethingwentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOtpDialog() {
        otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.otp_email_verification);
        otpDialog.setCanceledOnTouchOutside(false);

        final EditText[] otpBoxes = {otpDialog.findViewById(R.id.otp0), otpDialog.findViewById(R.id.otp1),
                otpDialog.findViewById(R.id.otp2), otpDialog.findViewById(R.id.otp3)};
        // Each box takes one digit; typing it moves on to the next box.
        for (int i = 0; i < otpBoxes.length - 1; i++) {
            final EditText next = otpBoxes[i + 1];
            otpBoxes[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1) {
                        next.requestFocus();
                    }
                }
            });
        }

        TextView suggestion = otpDialog.findViewById(R.id.otp_suggestion_tv);
        suggestion.setText(getString(R.string.otp_suggestion_text) + " " + Utility.hintRegisteredMailId(email));

        otpDialog.findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
                sendOtp();
            }
        });
        otpDialog.findViewById(R.id.verify_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder otp = new StringBuilder();
                for (EditText otpBox : otpBoxes) {
                    otp.append(otpBox.getText().toString().trim());
                }
                if (otp.length() < otpBoxes.length) {
                    Toast.makeText(SentMailActivity.this, getString(R.string.enterOTP), Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp(otp.toString());
                }
            }
        });
        otpDialog.show();
    }

    /**
     * The authToken header carries the server token the app keeps under "headerToken", as its
     * other requests do; a status of "true" accepts the code.
     */
    private void verifyOtp(String otp) {
        Utility.showProgressDialog(this, getString(R.string.Please_wait_will_send_mail));
        ApiClient.verifyotpClient().create(ApiInterface.class)
                .otpverify(email, lockPin(), otp, Utility.getImeiNo(this),
                        sharedPreferences.getString("headerToken", null)).enqueue(new Callback<OtpBean>() {
            @Override
            public void onResponse(Call<OtpBean> call, Response<OtpBean> response) {
                Utility.DismissDialog();
                OtpBean otpBean = response.body();
                if (otpBean != null && Boolean.parseBoolean(otpBean.getStatus())) {
                    otpDialog.dismiss();
                    saveEmail();
                } else {
                    String message = otpBean != null ? otpBean.getMessage() : getString(R.string.somethingwentWrong);
                    Toast.makeText(SentMailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpBean> call, Throwable t) {
                Utility.DismissDialog();
                Toast.makeText(SentMailActivity.this, getString(R.string.somethingwentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveEmail() {
        editor.putString(getString(R.string.forgot_email_done), email);
        editor.apply();
        if (isFromChangeEmail) {
            Toast.makeText(this, getString(R.string.mail_changed_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.mail_register_successfully), Toast.LENGTH_SHORT).show();
            // SINGLE_TOP keeps a running home screen, so its lists can mark the app just locked.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Sends the user device details (userDeviceInfo); the splash screen calls this once a day to
     * report the user as active.
     */
    public static void sendUserDeviceDetailstoserver(Context context) {
        ApiClient.userdevicedetails().create(ApiInterface.class)
                .storeuserdevicedetails(new DeviceDetails(context).getuserDeviceDetails())
                .enqueue(new Callback<UserDeviceDetails_Response>() {
                    @Override
                    public void onResponse(Call<UserDeviceDetails_Response> call, Response<UserDeviceDetails_Response> response) {
                        Log.e("sendUserDeviceDetails", "onResponse" + response.code());
                    }

                    @Override
                    public void onFailure(Call<UserDeviceDetails_Response> call, Throwable t) {
                        Log.e("sendUserDeviceDetails", "onFailure" + t.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_mail_screen),
                getString(R.string.set_mail_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_mail_screen),
                getString(R.string.set_mail_screen_exit));
    }
}
