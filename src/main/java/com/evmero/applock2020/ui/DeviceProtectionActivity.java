/*
 * Settings screen that lets the user block incoming calls, outgoing calls, Wi-Fi and Bluetooth,
 * and protect apps from uninstall by locking the system package installer. onCreate loads each
 * switch's state from the private preferences file, and onCheckedChanged writes it back under the
 * same Constants keys; the call, Wi-Fi and Bluetooth switches also show a toast and log an
 * analytics event. Turning on uninstall protection goes through preventUninstallAppLockDialog,
 * which needs accessibility to be enabled and otherwise opens accessibilityPermissionDialogue.
 * Locking means moving a package name from the unlocked set to the locked set in preferences. The
 * screen also schedules a job for NetworkSchedulerService, starts that service in onStart and
 * stops it in onStop.
 */
package com.evmero.applock2020.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.service.NetworkSchedulerService;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.List;
import java.util.Set;

public class DeviceProtectionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private boolean wifiState = false;

    /**
     * In-memory copies of the four stored block flags, read from preferences in onCreate.
     */
    private boolean incomingcallsPref, outgoingcallsPref, bluetoothPref, wifiPref;
    private SwitchCompat outgoingCallsSwitch, incomingCallsSwitch, wifiSwitch, bluettothSwitch, preventUninstallSwitch;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView back_button, iv_premium;
    private Boolean isExistingUser;

    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothadapter;
    /**
     * Package-name sets read from preferences under APPLOCKSET and APPUNLOCKSET; locking or
     * unlocking an app moves its name from one set to the other and saves both sets.
     */
    private Set<String> lockedSet, unLockedSet;

    private AnalyticsApplication application;

    private LinearLayout urlDeviceProtection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_protection);

        outgoingCallsSwitch = findViewById(R.id.switch_outgoing_calls);
        incomingCallsSwitch = findViewById(R.id.switch_incomeing_calls);
        wifiSwitch = findViewById(R.id.switch_wifi);
        bluettothSwitch = findViewById(R.id.switch_bluetooth);
        preventUninstallSwitch = findViewById(R.id.preventUninstallSwitch);
        iv_premium = findViewById(R.id.iv_premium);

        back_button = findViewById(R.id.back_button);
        // The analytics event is sent after finish(), which only asks the activity to close, so
        // the event still goes out.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.device_protection_back_button_clicked));


            }
        });
        // A single editor is kept for the whole screen, and every handler applies its own changes
        // through it.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        bluetoothadapter = BluetoothAdapter.getDefaultAdapter();

        // The listeners are attached before the stored states are restored below. So each
        // setChecked that changes a switch's current state also runs onCheckedChanged, with its
        // toast, event and block action.
        bluettothSwitch.setOnCheckedChangeListener(this);
        incomingCallsSwitch.setOnCheckedChangeListener(this);
        outgoingCallsSwitch.setOnCheckedChangeListener(this);
        wifiSwitch.setOnCheckedChangeListener(this);
        preventUninstallSwitch.setOnCheckedChangeListener(this);
        iv_premium.setOnClickListener(this);

        incomingcallsPref = sharedPreferences.getBoolean(Constants.INCOMINGCALLSTATE, false);
        outgoingcallsPref = sharedPreferences.getBoolean(Constants.OUTGOINGCALLSTATE, false);
        wifiPref = sharedPreferences.getBoolean(Constants.WIFISTATE, false);
        bluetoothPref = sharedPreferences.getBoolean(Constants.BLUETOOTHSTATE, false);

        if (bluetoothPref) {
            bluettothSwitch.setChecked(true);
        } else {
            bluettothSwitch.setChecked(false);
        }

        if (incomingcallsPref) {
            incomingCallsSwitch.setChecked(true);
        } else {
            incomingCallsSwitch.setChecked(false);
        }

        if (outgoingcallsPref) {
            outgoingCallsSwitch.setChecked(true);
        } else {
            outgoingCallsSwitch.setChecked(false);
        }
        if (wifiPref) {
            wifiSwitch.setChecked(true);
        } else {
            wifiSwitch.setChecked(false);
        }

        // Both sets are loaded once here and read again later in the handlers, so each handler
        // works on the latest stored values.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        // The package installer handles uninstalls; its package name differs from Android 6.0 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lockedSet.contains("com.google.android.packageinstaller")) {

                preventUninstallSwitch.setChecked(true);
            } else {
                preventUninstallSwitch.setChecked(false);
            }
        } else {
            if (lockedSet.contains("com.android.packageinstaller")) {
                preventUninstallSwitch.setChecked(true);
            } else {
                preventUninstallSwitch.setChecked(false);
            }
        }

        // JobScheduler exists only from Lollipop (API 21) on, so older devices skip the job.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            scheduleJob();
        }

    }

    /**
     * Schedules job id 0 for NetworkSchedulerService. The job runs only while charging and on any
     * network, no sooner than 1000 ms and at the latest 2000 ms after scheduling. setPersisted
     * keeps it across reboots. Scheduling again with the same id replaces the pending job, so
     * calling this on each onCreate leaves one job.
     */
    private void scheduleJob() {
        JobInfo myJobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        JobInfo.Builder builder = new JobInfo.Builder(0,
                new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);

        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJobInfo);
    }

    @Override
    protected void onStop() {
        // Stops the started service before the superclass call, mirroring onStart, so the service
        // runs only while the screen is visible.
        Intent stopIntent = new Intent(this, NetworkSchedulerService.class);
        stopService(stopIntent);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent startIntent = new Intent(this, NetworkSchedulerService.class);
        startService(startIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The locked set is read again on every toggle, so a change saved by a dialog is seen by
        // the next switch event.
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        switch (buttonView.getId()) {
            case R.id.switch_incomeing_calls: {

                // Call permissions are checked on both turning on and turning off, so a missing
                // permission is requested whenever either call switch changes.
                requestPermission();
                if (isChecked) {
                    incomingcallsPref = sharedPreferences.getBoolean(Constants.INCOMINGCALLSTATE, false);
                    Toast.makeText(getApplicationContext(), "Incoming Calls Blocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.INCOMINGCALLSTATE, true);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.incoming_calls_switch_on_clicked));


                } else {
                    Toast.makeText(getApplicationContext(), "Incoming Calls Unblocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.INCOMINGCALLSTATE, false);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.incoming_calls_switch_off_clicked));


                }
                break;
            }
            case R.id.switch_outgoing_calls: {
                requestPermission();
                if (isChecked) {
                    outgoingcallsPref = sharedPreferences.getBoolean(Constants.OUTGOINGCALLSTATE, false);
                    Toast.makeText(getApplicationContext(), "Outgoing Calls Blocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.OUTGOINGCALLSTATE, true);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.outgoing_calls_switch_on_clicked));


                } else {
                    Toast.makeText(getApplicationContext(), "Outgoing Calls Unblocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.OUTGOINGCALLSTATE, false);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.outgoing_calls_switch_off_clicked));
                }
                break;
            }

            case R.id.switch_wifi: {
                if (isChecked) {
                    wifiPref = sharedPreferences.getBoolean(Constants.WIFISTATE, false);

                    // The block takes effect at once by turning Wi-Fi off. The flag is still
                    // stored when no WifiManager is available, but the toast is then skipped.
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(false);
                        Toast.makeText(getApplicationContext(), "Wi-Fi Blocked", Toast.LENGTH_LONG).show();
                    }
                    editor.putBoolean(Constants.WIFISTATE, true);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.wifi_switch_on_clicked));
                } else {
                    Toast.makeText(getApplicationContext(), "Wi-Fi Unblocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.WIFISTATE, false);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.wifi_switch_off_clicked));
                }
                break;
            }


            case R.id.switch_bluetooth: {
                if (isChecked) {
                    bluetoothPref = sharedPreferences.getBoolean(Constants.BLUETOOTHSTATE, false);
                    Toast.makeText(getApplicationContext(), "Bluetooth Blocked", Toast.LENGTH_LONG).show();

                    // Bluetooth is turned off at once when blocking; unblocking only clears the
                    // stored flag and leaves the radio as it is.
                    bluetoothadapter.disable();
                    editor.putBoolean(Constants.BLUETOOTHSTATE, true);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.bluetooth_switch_on_clicked));


                } else {
                    Toast.makeText(getApplicationContext(), "Bluetooth Unblocked", Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.BLUETOOTHSTATE, false);
                    editor.apply();
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.bluetooth_switch_off_clicked));
                }
                break;
            }
            // The analytics event is sent for both directions before the branch. When turned on,
            // the dialog opens only if the installer package for this API level is not locked yet.
            // Because onCreate checks this switch only when that package is already locked,
            // restoring it there does not show the dialog.
            case R.id.preventUninstallSwitch:
                FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.device_protection_screen), getString(R.string.prevent_uninstall_apps_clicked));
                if (isChecked) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!lockedSet.contains("com.google.android.packageinstaller")) {
                            preventUninstallAppLockDialog();
                        }
                    } else {
                        if (!lockedSet.contains("com.android.packageinstaller")) {
                            preventUninstallAppLockDialog();
                        }
                    }

                } else {
                    // Turning off moves the installer package from the locked set to the unlocked
                    // set and saves both sets; if the package is not in the locked set, nothing is
                    // written.
                    if (lockedSet.contains("com.google.android.packageinstaller")) {

                        lockedSet.remove("com.google.android.packageinstaller");
                        unLockedSet.add("com.google.android.packageinstaller");
                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                        editor.apply();

                    }

                }
                break;
        }

    }

    /**
     * Confirmation dialog for locking the package installer. It cannot be dismissed by back or by
     * touching outside, so the user must choose cancel or OK. Cancel unchecks the switch, which
     * runs onCheckedChanged again with false. OK needs accessibility to be enabled first; without
     * it the switch is unchecked and the accessibility dialog is shown.
     */
    private void preventUninstallAppLockDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.protect_apps_uninstall_alert);
        dialog.setCancelable(false);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView ok = dialog.findViewById(R.id.ok);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                preventUninstallSwitch.setChecked(false);
                dialog.dismiss();
                FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.preventapps_dialog_cancel_button_clicked));

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!Utility.isAccessibilityEnabled(DeviceProtectionActivity.this)) {
                    dialog.dismiss();
                    preventUninstallSwitch.setChecked(false);
                    accessibilityPermissionDialogue();
                } else {
                    FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.preventapps_dialog_ok_button_clicked));
                    // The sets are re-read here because the dialog can stay open while other
                    // handlers save new values.
                    lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                    unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
                    // The switch is already checked at this point, so this call does not change
                    // its state and does not fire onCheckedChanged again.
                    preventUninstallSwitch.setChecked(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The name is moved only if it is in the unlocked set. If it is in neither
                        // set, nothing is saved and the dialog just closes while the switch stays
                        // checked.
                        if (unLockedSet.contains("com.google.android.packageinstaller")) {
                            lockedSet.add("com.google.android.packageinstaller");
                            unLockedSet.remove("com.google.android.packageinstaller");
                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                            editor.apply();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();

                        }
                    } else {
                        if (unLockedSet.contains("com.android.packageinstaller")) {
                            lockedSet.add("com.android.packageinstaller");
                            unLockedSet.remove("com.android.packageinstaller");
                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                            editor.apply();

                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as the installer dialog, but for the Settings app. The OK button moves the package
     * found by querySettingPkgName from the unlocked set to the locked set, and only if it is in
     * the unlocked set.
     */
    public void settingAppLockDialogue() {
        final Dialog dialog = new Dialog(DeviceProtectionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_lock_alert);
        dialog.setCancelable(false);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView ok = dialog.findViewById(R.id.ok);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.settinglock_dialog_cancel_button_clicked));

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.settinglock_dialog_ok_button_clicked));

                lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

                // querySettingPkgName runs a new PackageManager query on each of these three
                // calls, and the same package is expected each time.
                if (unLockedSet.contains(querySettingPkgName(DeviceProtectionActivity.this))) {
                    lockedSet.add(querySettingPkgName(DeviceProtectionActivity.this));
                    unLockedSet.remove(querySettingPkgName(DeviceProtectionActivity.this));
                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                    editor.apply();
                    dialog.dismiss();


                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Finds the package that handles the system settings action by asking PackageManager for
     * activities that match the default category. It returns the first match's package name, or an
     * empty string when the query returns null or no activities.
     */
    private static String querySettingPkgName(Context context) {
        final Intent intent = new Intent("android.settings.SETTINGS");
        final List<ResolveInfo> resolveInfo = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (null != resolveInfo && resolveInfo.size() != 0) {
            return resolveInfo.get(0).activityInfo.packageName;
        }

        return "";
    }


    /**
     * Asks for the three phone permissions together with request code 1 when any one of them is
     * not granted (0 means granted). The check runs only on Marshmallow or later, where these
     * permissions are granted at runtime. Any exception is printed and ignored, so the toggle that
     * called this still saves its state.
     */
    private void requestPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != 0 ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0 ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The existing-user flag is read again on every resume, so a change saved elsewhere shows
        // here.
        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);
        if (isExistingUser) {
            iv_premium.setVisibility(View.GONE);
        } else {
            iv_premium.setVisibility(View.GONE);
        }
        // If the stored subscription value is true, the premium icon is swapped for the green
        // drawable.
        if (Utility.getSubscribeValueFromPref(this)) {
            iv_premium.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_green_clr));
        }
        // Enter and exit events are paired through onResume and onPause, so they are logged each
        // time the screen gains or loses focus, not only when it is created.
        FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.device_protection_entered));

    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.device_protection_exit));

    }

    @Override
    public void onClick(View v) {
        // The premium icon is the only view registered with this listener; a click only logs an
        // analytics event.
        switch (v.getId()) {
            case R.id.iv_premium:
                FirebaseAnalyticsInstance.sendEvent(DeviceProtectionActivity.this, getString(R.string.device_protection_screen), getString(R.string.premium_icon_clicked));
                break;
        }
    }

    /**
     * Dialog that asks the user to enable accessibility. Yes works only after the checkbox is
     * ticked; it then opens HintScreenActivity with TRANSPARENTHINTFROM set to
     * "AccessibilityService" and closes the dialog. Without the tick, the error text is shown
     * instead.
     */
    public void accessibilityPermissionDialogue() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.accessibility_permission_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        final TextView txt_error = dialog.findViewById(R.id.txt_accessibility_error);
        final CheckBox checkBox = dialog.findViewById(R.id.accessibility_checkbox);
        // Ticking the checkbox hides a shown error at once, and unticking leaves the error hidden
        // until Yes is pressed again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    txt_error.setVisibility(View.INVISIBLE);
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    Intent intent = new Intent(DeviceProtectionActivity.this, HintScreenActivity.class);
                    intent.putExtra("TRANSPARENTHINTFROM", "AccessibilityService");
                    startActivity(intent);
                    txt_error.setVisibility(View.INVISIBLE);
                    dialog.dismiss();
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                }
            }
        });
        // The dialog is shown only after all listeners are attached, so no tap can arrive before a
        // handler exists.
        dialog.show();


    }
}
