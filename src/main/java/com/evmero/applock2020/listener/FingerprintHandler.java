/*
 * Handles the results of a platform fingerprint scan and turns them into app-lock actions.
 * startAuth starts the scan with this object as its callback. Each of the four callbacks routes by
 * the verification string: with "fromService" (case ignored) results go to the
 * FingerPrintServiceListener; otherwise they go to update, which picks a branch from verification
 * and packageName. Those branches change views of the hosting Activity, store the lock type or the
 * locked and unlocked package sets in SharedPreferences, broadcast a forgot-pattern reset, or open
 * the next screen. The constructor copies both stored sets so that saveLockApp and homeLock can
 * change them and write them back through the shared editor.
 */
package com.evmero.applock2020.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.ui.SentMailActivity;
import com.evmero.applock2020.ui.SetPinActivity;
import com.evmero.applock2020.ui.SettingsActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.HashSet;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    private Context context;
    /**
     * verification selects the mode: null, "fromService", or one of Constants.HOMELOCK, SETTING,
     * CHANGEPIN or ISFROMCHANGEEMAIL, compared ignoring case. packageName names the app to lock or
     * unlock; when it is null together with verification, update takes its first branch.
     */
    private String packageName, verification;
    private FingerPrintServiceListener listener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * These initial empty sets are replaced in the constructor by copies of the stored sets, or by
     * null when a key has not been stored.
     */
    private Set<String> lockedSet = new HashSet<String>();
    private Set<String> unLockedSet = new HashSet<String>();
    /**
     * Read only by homeLock: true moves packageName from the locked set to the unlocked set, and
     * false moves it the other way.
     */
    private boolean isLocked;

    public FingerprintHandler(Context context, String packageName, String verification, FingerPrintServiceListener listener, boolean isLocked) {
        this.context = context;
        this.packageName = packageName;
        this.verification = verification;
        this.listener = listener;
        this.isLocked = isLocked;

        // One editor is kept for the object's whole life, so saveLockApp, homeLock, backupPassword
        // and the HOMELOCK and SETTING branches all write through it.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        Set<String> storedLocked = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        Set<String> storedUnlocked = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
        // The set returned by getStringSet must not be modified, so edits go to a new HashSet,
        // which is later written back with putStringSet.
        lockedSet = storedLocked == null ? null : new HashSet<String>(storedLocked);
        unLockedSet = storedUnlocked == null ? null : new HashSet<String>(storedUnlocked);
    }

    /**
     * Builds a new CancellationSignal for each call and starts a scan with flags 0, reporting to
     * this object. Without the USE_FINGERPRINT permission it returns without scanning, so none of
     * the callbacks below fire.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal signal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, signal, 0, this, null);
    }


    /**
     * In service mode, the platform's cancel error is matched by its error code and dropped.
     * Every other error reaches the listener as a failure.
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

        if (verification != null) {
            if (verification.equalsIgnoreCase("fromService")) {

                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.success(false, "" + errString);
                }
            } else {
                // In any mode other than service, including a cancel error, the error text is
                // shown through update with success false, so only the text view changes.
                update("Fingerprint Authentication error\n" + errString, false);
            }
        } else {
            update("Fingerprint Authentication error\n" + errString, false);
        }
    }

    /**
     * Help hints are dropped in service mode; otherwise they appear as failure text through
     * update.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        if (verification != null) {
            if (!verification.equalsIgnoreCase("fromService")) {
                update("Fingerprint Authentication help\n" + helpString, false);
            }
        } else {
            update("Fingerprint Authentication help\n" + helpString, false);
        }


    }

    /**
     * Called when a finger is read but does not match. Service mode reports a failure to the
     * listener; other modes show a message through update.
     */
    @Override
    public void onAuthenticationFailed() {

        if (verification != null && verification.equalsIgnoreCase("fromService")) {
            listener.success(false, "Fingerprint Authentication Failed.");
        } else {
            update("Fingerprint authentication failed (or) Please register your fingerprint", false);
        }

        cancellationSignal = new CancellationSignal();
        cancellationSignal.cancel();

    }

    /**
     * Service mode passes true and "success" to the listener; other modes call update with true,
     * which runs the success action of the chosen branch.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        if (verification != null && verification.equalsIgnoreCase("fromService")) {
            listener.success(true, "success");//Fingerprint success - Lock application
        } else {
            update("Fingerprint Authentication succeeded.", true);
        }
    }

    /**
     * Checks the branches in this order: both verification and packageName null; verification null
     * alone; HOMELOCK; SETTING; CHANGEPIN; ISFROMCHANGEEMAIL; then anything else. The callbacks
     * never pass "fromService" here. Every branch casts context to Activity and looks up views by
     * id, so the host must be an Activity whose layout has those ids. On failure the branches only
     * show e in txt_complete (except SETTING, which shows it either way); on success they act.
     */
    public void update(String e, Boolean success) {

        String pin, pattern;

        // Setting up fingerprint as the lock type with no app to lock: the success path shows the
        // completion views, saves lockType as "fingerprint" and closes the screen.
        if (verification == null && packageName == null) {

            pin = sharedPreferences.getString(context.getString(R.string.passwordFinal), "");
            pattern = sharedPreferences.getString(context.getString(R.string.pattern), null);



            if (pin != null) {
                Log.e("~~~~", "Pin");
            } else if (pattern != null) {
                Log.e("~~~~", "Pattern");
            }

            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            TextView textView3 = ((Activity) context).findViewById(R.id.fingerprint_txt);
            TextView textView4 = ((Activity) context).findViewById(R.id.line);

            LinearLayout llParent = ((Activity) context).findViewById(R.id.parent_linear);
            ImageView congratulationsImageView = ((Activity) context).findViewById(R.id.congratulations_imageview);
            TextView congratulationsTextView = ((Activity) context).findViewById(R.id.congratulations_tv);
            TextView setPercentage = ((Activity) context).findViewById(R.id.txt_percentage);
            TextView set_message = ((Activity) context).findViewById(R.id.txt_message);

            textView.setText(e);
            if (success) {
                textView.setText(R.string.fingerprint_txt_completion);
                textView.setVisibility(View.VISIBLE);

                textView4.setVisibility(View.VISIBLE);
                congratulationsImageView.setVisibility(View.VISIBLE);
                congratulationsTextView.setVisibility(View.VISIBLE);
                setPercentage.setVisibility(View.VISIBLE);
                set_message.setVisibility(View.GONE);
                llParent.setVisibility(View.INVISIBLE);
                textView3.setVisibility(View.INVISIBLE);

                SharedPreferences.Editor spEditor1 = ((Activity) context).getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE).edit();
                spEditor1.putString("lockType", "fingerprint");
                spEditor1.apply();

                // new Handler() binds to the calling thread's Looper, so update must run on a
                // thread that has one, such as the main thread. The finish is posted 500 ms later
                // so the completion views stay visible for a moment, and the analytics event below
                // is sent at once, before the finish.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((Activity) context).finish();
                    }
                }, 500);

                FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.set_your_fingerprint_screen), context.getString(R.string.set_your_fingerprint_screen_sucessfully_saved));

            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);
            }
        } else if (verification == null) {
            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            TextView textView3 = ((Activity) context).findViewById(R.id.fingerprint_txt);
            TextView textView4 = ((Activity) context).findViewById(R.id.line);

            LinearLayout llParent = ((Activity) context).findViewById(R.id.parent_linear);
            ImageView congratulationsImageView = ((Activity) context).findViewById(R.id.congratulations_imageview);
            TextView congratulationsTextView = ((Activity) context).findViewById(R.id.congratulations_tv);
            TextView setPercentage = ((Activity) context).findViewById(R.id.txt_percentage);
            TextView set_message = ((Activity) context).findViewById(R.id.txt_message);

            textView.setText(e);
            if (success) {
                textView.setText(R.string.fingerprint_txt_completion);
                textView.setVisibility(View.VISIBLE);
                setPercentage.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                textView4.setVisibility(View.VISIBLE);
                congratulationsImageView.setVisibility(View.VISIBLE);
                congratulationsTextView.setVisibility(View.VISIBLE);
                setPercentage.setVisibility(View.VISIBLE);
                set_message.setVisibility(View.GONE);
                llParent.setVisibility(View.INVISIBLE);
                textView3.setVisibility(View.INVISIBLE);

                SharedPreferences.Editor spEditor1 = ((Activity) context).getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE).edit();
                spEditor1.putString("lockType", "fingerprint");
                spEditor1.apply();

                saveLockApp();

                FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.set_your_fingerprint_screen), context.getString(R.string.set_your_fingerprint_screen_sucessfully_saved));

            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);
            }
        } else if (verification.equalsIgnoreCase(Constants.HOMELOCK)) {

            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            textView.setText(e);

            if (success) {
                homeLock();

                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();
                // Broadcast to receivers registered for this action, with the extra
                // "forgotPattern" set to "defaultPattern"; the Activity finishes right after
                // sending it.
                Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                intent.putExtra("forgotPattern", "defaultPattern");
                context.sendBroadcast(intent);
                textView.setVisibility(View.VISIBLE);
                ((Activity) context).finish();
            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);

            }
        } else if (verification.equalsIgnoreCase(Constants.SETTING)) {
            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            textView.setText(e);
            textView.setVisibility(View.VISIBLE);


            if (success) {

                editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                editor.putString(Constants.forgotPatternClicked, null);
                editor.apply();
                Intent intent = new Intent("com.evmero.applock2020.forgotPattern");
                intent.putExtra("forgotPattern", "defaultPattern");
                context.sendBroadcast(intent);
                Intent intent1 = new Intent(context, SettingsActivity.class);
                // SINGLE_TOP reuses SettingsActivity if it is already at the top of the task
                // instead of stacking a second copy.
                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivity(intent1);
            }
        } else if (verification.equalsIgnoreCase(Constants.CHANGEPIN)) {
            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            textView.setText(e);

            if (success) {
                textView.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, SetPinActivity.class);
                        // CLEAR_TOP closes any activities above an existing SetPinActivity in the
                        // task rather than adding another instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Constants.ISFROMCHANGEEMAIL, false);
                        context.startActivity(intent);
                    }
                }, 500);
            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);

            }
        } else if (verification.equalsIgnoreCase(Constants.ISFROMCHANGEEMAIL)) {
            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            textView.setText(e);
            if (success) {
                textView.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, SentMailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Constants.ISFROMCHANGEEMAIL, true);
                        intent.putExtra("ISFROMCHANGEEMAILFINGERPRINT", true);
                        context.startActivity(intent);
                    }
                }, 500);
            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);

            }
        } else {

            TextView textView = ((Activity) context).findViewById(R.id.txt_complete);
            TextView setPercentage = ((Activity) context).findViewById(R.id.txt_percentage);
            TextView setMessage = ((Activity) context).findViewById(R.id.txt_message);

            textView.setText(e);
            if (success) {
                textView.setText(R.string.fingerprint_txt_completion);
                textView.setVisibility(View.VISIBLE);
                setPercentage.setVisibility(View.VISIBLE);
                setMessage.setVisibility(View.GONE);

                SharedPreferences.Editor spEditor1 = ((Activity) context).getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE).edit();
                spEditor1.putString("lockType", "fingerprint");
                spEditor1.apply();

                saveLockApp();

                FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.set_your_fingerprint_screen), context.getString(R.string.set_your_fingerprint_screen_sucessfully_saved));

            } else {
                textView.setText(e);
                textView.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Marks the pin as set in AppData, moves packageName into the locked set and out of the
     * unlocked set, writes both sets in one apply and finishes the Activity. For example, locked
     * {a} and unlocked {b, x} with packageName x become locked {a, x} and unlocked {b}.
     */
    private void saveLockApp() {

        AppData.getInstance().setPinStatus(true);
        AppData.getInstance().setFromSettings(false);
        lockedSet.add(packageName);
        editor.putStringSet(Constants.APPLOCKSET, lockedSet);

        unLockedSet.remove(packageName);
        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
        editor.apply();
        ((Activity) context).finish();

        // finish only schedules the Activity to close, so this block still runs. When packageName
        // and both sets are non-null, it repeats the add and remove in memory and, if the locked
        // set holds the string from R.string.packageName, removes that entry and saves the locked
        // set again.
        if (packageName != null) {
            if (lockedSet != null) {
                if (unLockedSet != null) {

                    lockedSet.add(packageName);
                    unLockedSet.remove(packageName);
                    if (lockedSet.contains(context.getString(R.string.packageName))) {
                        lockedSet.remove(context.getString(R.string.packageName));
                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                        editor.apply();
                    }
                }
            }
        }


    }

    /**
     * Marks the pin as set in AppData and then toggles packageName. For example, with isLocked
     * true, locked {x, y} and unlocked {} become locked {y} and unlocked {x}; with isLocked false
     * the move is reversed. Both sets are written in one apply.
     */
    private void homeLock() {

        AppData.getInstance().setPinStatus(true);
        AppData.getInstance().setFromSettings(false);

        if (isLocked) {
            unLockedSet.add(packageName);
            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
            lockedSet.remove(packageName);
            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
            editor.apply();
        } else {
            lockedSet.add(packageName);
            editor.putStringSet(Constants.APPLOCKSET, lockedSet);

            unLockedSet.remove(packageName);
            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);

            editor.apply();
        }

    }

    /**
     * Stores the given password under "BACKUP_PASSWORD"; a null argument leaves any earlier value
     * unchanged.
     */
    public void backupPassword(String password) {

        if (password != null) {
            Log.e("backupPassword", "~~~~");
            editor.putString("BACKUP_PASSWORD", password);
            editor.apply();
        }

    }
}
