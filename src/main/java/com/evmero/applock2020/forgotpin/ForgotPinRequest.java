package com.evmero.applock2020.forgotpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.listener.ForgotPin;
import com.evmero.applock2020.ui.HomeLockActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot-PIN request of the lock screens, and the dialogs they show around it. The lock screens
 * run as activities or as overlays of a service, so the dialogs also work with a non-Activity
 * context.
 */
public class ForgotPinRequest {

    /**
     * The dialog shown last; dismissDialog closes it when a lock screen goes away.
     */
    private static Dialog dialog;

    /**
     * Sends the stored e-mail with the given PIN ("0" for a pattern) to the forgot-PIN service on
     * a background thread. The reply's message, the six-digit PIN for a pattern, is stored under
     * SIXDIGITPIN by HomeLockActivity.postRequestWithToken. The listener is called on the main
     * thread once the request is done; when the server could not be reached, the no-network alert
     * then replaces the PIN screens' mail notice.
     *
     * @return false when there is no network, so no request was started.
     */
    public boolean postMethodForgotPin(final Context context, final String pin, final ForgotPin forgotPin) {
        if (!Utility.isNetworkAvailable(context)) {
            return false;
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        final String email = sharedPreferences.getString(context.getString(R.string.forgot_email_done), null);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate(AWSServiceImpl.IMEI, Utility.getImeiNo(context));
                    jsonObject.accumulate(Constants.MAIL, email);
                    jsonObject.accumulate(Constants.PIN, pin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HomeLockActivity.postRequestWithToken(AWSServiceImpl.APPLOCK_PIN_URL, jsonObject.toString(), context);
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                forgotPin.successResponse();
                if (statusCode == 0) {
                    showAlertDialogSavingMode(context, context.getString(R.string.No_Network_Connection), context.getString(R.string.OK));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    public static void showAlertDialogSavingMode(Context context, String message, String okText) {
        dismissDialog();
        dialog = createDialog(context, R.layout.alert_dialogue_saving_mode);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView ok = dialog.findViewById(R.id.ok);
        msg.setText(message);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * Tells the user that the PIN was mailed, showing a masked form of the stored e-mail.
     */
    public static void showForgotPasswordAlertDialog(Context context, String message) {
        dismissDialog();
        dialog = createDialog(context, R.layout.lockservice_forgot_pin_alert);
        TextView applockMessage = dialog.findViewById(R.id.applock_message);
        TextView sentEmail = dialog.findViewById(R.id.sentEmail);
        Button okBtn = dialog.findViewById(R.id.okBtn);
        String email = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE)
                .getString(context.getString(R.string.forgot_email_done), null);
        applockMessage.setText(message);
        sentEmail.setText(Utility.hintRegisteredMailId(email));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Without an Activity there is no window token, so the dialog is shown as an overlay window
     * (TYPE_PHONE before Android O).
     */
    private static Dialog createDialog(Context context, int layout) {
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
        newDialog.setContentView(layout);
        newDialog.setCanceledOnTouchOutside(false);
        return newDialog;
    }
}
