/*
 * Walks the user through granting the runtime permissions the app needs. All four checkboxes must
 * be ticked before the accept button asks for anything, and the button's background only hints at
 * that state. On Android 10 and above, accept opens an explanatory dialog whose OK button makes
 * the request; on Android 6 to 9, accept requests directly, and both paths use request code 2.
 * onRequestPermissionsResult then stores the device identifier and screen size, asks for
 * background location where it is missing, and opens DeviceSettingsPermissionActivity. If neither
 * location grade was granted, a second request under PERMISSION_REQUEST_DEF_CODE follows, and its
 * answer leads to the same screen.
 */
package com.evmero.applock2020.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.pushnotifications.MyFireBaseMessagingService;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

public class RuntimePermissionActivity extends AppCompatActivity {
    /**
     * Request code used only for the background-location request; onRequestPermissionsResult has
     * no branch for it, so that answer is not acted on by this screen.
     */
    public static int PERMISSION_REQUEST_CODE = 102;
    /**
     * Request code for the fallback location and foreground-service request; any result under this
     * code opens DeviceSettingsPermissionActivity, whatever was granted.
     */
    public static int PERMISSION_REQUEST_DEF_CODE = 105;
    private CheckBox cbx_camera, cbx_storage, cbx_telephone, cbx_location;
    private Button btn_accept, btn_decline;
    private ImageView back_button;
    /**
     * Preference file holding the stored device identifier under Constants.IMEI and the AWS_SET
     * string set read in awsAnalyticsAPICalling.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is applied before setContentView so the layout is inflated with the matching
        // theme resources.
        if (MyApp.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_runtime_permission);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);//this means that preference is private and can't access by other apps
        editor = sharedPreferences.edit();
        // initUI must run after setContentView, since it looks up every view by id in that layout.
        initUI();
    }

    private void initUI() {
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_accept = findViewById(R.id.btn_accept);
        btn_decline = findViewById(R.id.btn_decline);
        cbx_storage = findViewById(R.id.cbx_storage);
        cbx_telephone = findViewById(R.id.cbx_telephone);
        cbx_camera = findViewById(R.id.cbx_camera);
        cbx_location = findViewById(R.id.cbx_location);

            String Token2 = MyFireBaseMessagingService.getToken_2(this);
        Log.e("fcmtokenfortesting","lkhfaksdjhlkasj11" + Token2);


        // Declining only closes the screen; no permission is requested and nothing is stored.
        btn_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The four checkbox listeners share one rule: the accept button gets the active background
        // only when all four boxes are ticked, otherwise the grey one. This is only a visual hint,
        // because the accept handler checks the boxes again itself. For example, ticking storage,
        // telephone and camera but not location leaves the button grey.
        cbx_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                        && cbx_camera.isChecked() && cbx_location.isChecked())  {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.btn_ripple_effect));

                } else {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.grey_btn_ripple_effect));


                }
            }
        });

        // Same rule as the storage listener, repeated on every box because any one of them can be
        // the last to change.
        cbx_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                        && cbx_camera.isChecked() && cbx_location.isChecked()) {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.btn_ripple_effect));
                } else {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.grey_btn_ripple_effect));

                }
            }
        });

        cbx_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                        && cbx_camera.isChecked() && cbx_location.isChecked()) {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.btn_ripple_effect));
                } else {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.grey_btn_ripple_effect));

                }
            }
        });

        cbx_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                        && cbx_camera.isChecked() && cbx_location.isChecked()) {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.btn_ripple_effect));
                } else {
                    btn_accept.setBackground(getResources().getDrawable(R.drawable.grey_btn_ripple_effect));

                }
            }
        });

        // Unless all four boxes are ticked, accept only shows a toast. Below Android 6 nothing is
        // requested from here, since permissions there are granted at install time.
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                        && cbx_camera.isChecked() && cbx_location.isChecked()) {
                    // Android 10 and above: explain background location first.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // On Android 10 and above, the other permissions are requested only
                        // through the dialog's OK button, so the dialog is shown even when both
                        // location grades are already held.
                        showBackgroundLocation();

                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(RuntimePermissionActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.BLUETOOTH_CONNECT,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    2);
                            Log.e("locationPermission", "locationPermission7");
                        } else {
                            // Android 6 to 9 request without the dialog, using the same code 2 as
                            // the dialog's OK button, so onRequestPermissionsResult handles both
                            // paths alike. Phone state, both storage permissions and camera come
                            // first, in the order the result check relies on.
                            ActivityCompat.requestPermissions(RuntimePermissionActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    2);
                            Log.e("locationPermission", "locationPermission8");
                        }
                    }
                } else {
                    Toast.makeText(RuntimePermissionActivity.this, getString(R.string.allow_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Handles the answers to requests made on this screen. Under code 2, if any of the first four
     * permissions is denied, nothing happens and the user stays here with no message, free to
     * press accept again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check Permissions Granted or not
        if (requestCode == 2) {
            // Only indices 0 to 3 are checked. Every code-2 request lists phone state, read
            // storage, write storage and camera in that order, and results come back in request
            // order. Location and Bluetooth answers are not read from this array; location is
            // checked below with checkSelfPermission. An empty array, which the platform returns
            // when the request is interrupted, fails the first test before any index is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                // Runs only once the four core permissions are granted, so the identifier lookup
                // happens after phone-state access is held.
                awsAnalyticsAPICalling();

                // Either location grade is enough here. The accept button on Android 10 and above
                // shows the dialog in either case.
                if (ActivityCompat.checkSelfPermission(RuntimePermissionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(RuntimePermissionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // On Android 10 and above, background location is a separate grant, so it is
                    // asked for only when missing. The request goes out under
                    // PERMISSION_REQUEST_CODE, and the next screen starts right away without
                    // waiting for that answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ActivityCompat.checkSelfPermission(
                                RuntimePermissionActivity.this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    RuntimePermissionActivity.this,
                                    new String[]{
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                    PERMISSION_REQUEST_CODE);
                        }
                    }
                    startActivity(new Intent(RuntimePermissionActivity.this, DeviceSettingsPermissionActivity.class));
                } else {
                    // With no location grade at all, location is asked for once more together with
                    // the foreground-service permissions; that answer returns under
                    // PERMISSION_REQUEST_DEF_CODE.
                    requestBackGroundServicePermissions();
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_DEF_CODE) {
            // Location was asked for again. Whatever the answer, the user goes on to the same
            // screen as when location was granted the first time.
            startActivity(new Intent(RuntimePermissionActivity.this, DeviceSettingsPermissionActivity.class));
        }
    }

    /**
     * Makes sure a device identifier is stored and published to AppData. It then measures the
     * screen only while the AWS_SET set in preferences is absent or holds fewer than 9 entries,
     * and a network is available. For example, a stored set of 9 entries skips the measurement,
     * while a set of 3, or no set at all, runs it when online.
     */
    private void awsAnalyticsAPICalling() {
        String uniqueimei = sharedPreferences.getString(Constants.IMEI, null);
        // A missing or empty stored identifier is fetched once and saved, so later calls reuse the
        // stored value instead of looking it up again.
        if (uniqueimei == null || uniqueimei.isEmpty()) {
            editor = sharedPreferences.edit();
            String imei = Utility.getImeiNo(getApplicationContext());
            editor.putString(Constants.IMEI, imei);
            editor.apply();
            uniqueimei = imei;
        }
        // When no identifier is available even after the lookup, AppData is left untouched and no
        // screen data is gathered.
        if (uniqueimei != null) {
            AppData.getInstance().setImeiNo(uniqueimei);
            if ((sharedPreferences.getStringSet(Constants.AWS_SET, null) != null && sharedPreferences.getStringSet(Constants.AWS_SET, null).size() < 9)
                    || sharedPreferences.getStringSet(Constants.AWS_SET, null) == null) {
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    getScreenSize();
                }
            }
        }
    }

    /**
     * Calculate Screen size
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Raw pixel counts form AppData's display string; a 1080 by 1920 display gives "1080 *
        // 1920".
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        AppData.getInstance().setScreenDisplay(width + " * " + height);
        // The diagonal in inches comes from Pythagoras, with each side converted to inches by its
        // own axis density. For 1080 by 1920 pixels at 400 dpi on both axes, the sides are 2.7 and
        // 4.8 inches, so sqrt(7.29 + 23.04) is about 5.51.
        double x = Math.pow((double) width / dm.xdpi, 2);
        double y = Math.pow((double) height / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // The full double is stored as text, with no rounding, both in AppData and in the static
        // Constants.SCREEN_SIZE.
        AppData.getInstance().setScreenSize(String.valueOf(screenInches));
        Constants.SCREEN_SIZE = String.valueOf(screenInches);
    }

    /**
     * Checkbox states restored after the activity is recreated are already in place by onResume,
     * so the accept button's background is brought back in line with them here, using the same
     * all-four rule as the click listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cbx_storage.isChecked() && cbx_telephone.isChecked()
                && cbx_camera.isChecked() && cbx_location.isChecked()) {
            btn_accept.setBackgroundResource(R.drawable.btn_ripple_effect);
        } else {
            btn_accept.setBackgroundResource(R.drawable.grey_btn_ripple_effect);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows a dialog explaining background location before any request is made on Android 10 and
     * above. The privacy link opens TermsOfServiceActivity and leaves the dialog open. OK makes
     * the code-2 request and closes the dialog, and cancelling with back closes this whole screen.
     */
    public void showBackgroundLocation() {
        final Dialog bgLocationDialog = new Dialog(this);
        bgLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        bgLocationDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        bgLocationDialog.setContentView(R.layout.background_location_permission_popup);
        // Only outside touches are blocked; the back key still cancels the dialog, which ends in
        // the cancel listener below.
        bgLocationDialog.setCanceledOnTouchOutside(false);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The width is 90 percent of the screen, for example 972 px on a 1080 px wide display, and
        // the height fits the content.
        bgLocationDialog.getWindow().setLayout((int) (width * 0.90), LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView bgLocationOk = (TextView) bgLocationDialog
                .findViewById(R.id.bgok);
        final TextView btnPrivacypolicy = (TextView) bgLocationDialog
                .findViewById(R.id.tv_privacypolicy);
        bgLocationDialog.show();

        btnPrivacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom analytics event carrying the current timestamp is sent before the terms
                // screen opens.
                FirebaseAnalyticsInstance.sendCustomEvent(RuntimePermissionActivity.this, "PRIVACY_POLICY_CLICKED", getString(R.string.privacy_text_clicked), Utility.getToday("dd/M/yyyy hh:mm:ss a"));
                Intent intent = new Intent(RuntimePermissionActivity.this, TermsOfServiceActivity.class);
                startActivity(intent);
            }
        });
        bgLocationOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if Condition for Marshmallow Platform and above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Android 12 and above also ask for Bluetooth connect, while the older list
                    // adds the foreground-service entries instead. Both keep phone state, the two
                    // storage permissions and camera as the first four entries, which the result
                    // check needs.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(RuntimePermissionActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.BLUETOOTH_CONNECT,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                2);
                        Log.e("locationPermission", "locationPermission5");
                    } else {
                        ActivityCompat.requestPermissions(RuntimePermissionActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.FOREGROUND_SERVICE,
                                        Manifest.permission.FOREGROUND_SERVICE_LOCATION},
                                2);
                        Log.e("locationPermission", "locationPermission6");
                    }
                }
                // dismiss is used rather than cancel, so the cancel listener, which would finish
                // this screen, does not run.
                bgLocationDialog.dismiss();
            }
        });
        bgLocationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling leaves the permission flow entirely: no request is made and this
                // screen finishes.
                dialogInterface.dismiss();
                finish();
            }
        });
    }

    /*
     * Requests foreground service and location permissions, or starts the lock service directly below Marshmallow
     * */
    private void requestBackGroundServicePermissions() {
        // Any exception from the request or the service start is logged and swallowed, so the user
        // simply stays on this screen.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives under PERMISSION_REQUEST_DEF_CODE and opens
                // DeviceSettingsPermissionActivity whatever was granted.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.FOREGROUND_SERVICE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.FOREGROUND_SERVICE_LOCATION,
                        }, PERMISSION_REQUEST_DEF_CODE);
            } else {
                // Below Android 6 permissions come with installation, so LockService is started
                // directly, but only when it is not already running.
                if (!Utility.isAppLockServiceRunning(LockService.class, this)) {
                    startService(new Intent(this, LockService.class));
                }
            }
        } catch (Exception e) {
            Log.e("Location exception", e.toString());
        }
    }
}
