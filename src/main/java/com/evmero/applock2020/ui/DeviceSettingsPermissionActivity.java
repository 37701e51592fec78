/*
 * Shows three checkboxes that mirror whether the app may draw over other apps, read usage
 * statistics and run an accessibility service, and lets the user start granting each one. The
 * boxes are set from the live system state in initUI, onResume and onActivityResult, so they
 * follow the real settings rather than the user's taps. Tapping a box whose permission is missing
 * opens HintScreenActivity with a TRANSPARENTHINTFROM extra naming that permission; accessibility
 * first passes through a consent dialog. The continue button is coloured active only when overlay
 * and usage access are both granted, and it then shows a notice dialog whose OK leads to
 * HomeActivity.
 */
package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

public class DeviceSettingsPermissionActivity extends AppCompatActivity {

    private ImageView back_button;
    private CheckBox cbx_displayoverapps, cbx_accessiblityService, cbx_usageAccess;
    private Button btn_continue;
    /**
     * Request codes that onActivityResult compares to choose which checkbox to set again from the
     * system.
     */
    private static final int ENABLE_DRAWOVERAPPS = 102, ENABLE_ACCESSIBILITY = 103, ENABLE_USAGEACCESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored night mode choice is applied before setContentView, so the layout is inflated
        // with the matching theme.
        if (MyApp.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_device_settings_permission);
        initUI();
    }

    private void initUI() {
        back_button = findViewById(R.id.back_button);
        cbx_displayoverapps = findViewById(R.id.cbx_displayoverapps);
        cbx_accessiblityService = findViewById(R.id.cbx_accessibility);
        cbx_usageAccess = findViewById(R.id.cbx_usageaccess);
        btn_continue = findViewById(R.id.btn_continue);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Settings.canDrawOverlays exists only from API 23; on older versions the overlay box
        // keeps whatever state the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this)) {
                cbx_displayoverapps.setChecked(false);
            } else {
                cbx_displayoverapps.setChecked(true);
            }
        }

        // Usage access is judged from data: an empty list from Utility.getUsageStatsList counts as
        // not granted, and a non-empty one as granted.
        if (Utility.getUsageStatsList(this).isEmpty()) {
            cbx_usageAccess.setChecked(false);
        } else {
            cbx_usageAccess.setChecked(true);
        }

        if (!Utility.isAccessibilityEnabled(DeviceSettingsPermissionActivity.this)) {
            cbx_accessiblityService.setChecked(false);
        } else {
            cbx_accessiblityService.setChecked(true);
        }

        // A CheckBox toggles itself before this listener runs. If the permission is granted, the
        // box is forced back to checked, so a tap cannot clear it. If it is missing, the box is
        // not reset here, and onResume sets it from the real setting when the user returns from
        // the hint screen.
        cbx_displayoverapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this)) {
                    Intent intent = new Intent(DeviceSettingsPermissionActivity.this, HintScreenActivity.class);
                    intent.putExtra("TRANSPARENTHINTFROM", "DisplayOverApps");
                    startActivity(intent);
                } else {
                    cbx_displayoverapps.setChecked(true);
                }
            }
        });


        // A missing accessibility permission goes through accessibilityPermissionDialogue rather
        // than straight to a hint screen, so the user must tick consent first.
        cbx_accessiblityService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isAccessibilityEnabled(DeviceSettingsPermissionActivity.this)) {
                    accessibilityPermissionDialogue();
                } else {
                    cbx_accessiblityService.setChecked(true);
                }
            }
        });


        // Same pattern as the overlay box: a missing permission opens the hint screen, and a
        // granted one keeps the box checked.
        cbx_usageAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getUsageStatsList(DeviceSettingsPermissionActivity.this).isEmpty()) {
                    Intent intent = new Intent(DeviceSettingsPermissionActivity.this, HintScreenActivity.class);
                    intent.putExtra("TRANSPARENTHINTFROM", "UsageAccess");
                    startActivity(intent);
                } else {
                    cbx_usageAccess.setChecked(true);
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each branch repeats the system check used in initUI, so the matching box reflects the
        // setting after the return, whatever resultCode says.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLE_ACCESSIBILITY) {
            if (!Utility.isAccessibilityEnabled(DeviceSettingsPermissionActivity.this)) {
                cbx_accessiblityService.setChecked(false);
            } else {
                cbx_accessiblityService.setChecked(true);
            }

        } else if (requestCode == ENABLE_USAGEACCESS) {
            if (Utility.getUsageStatsList(this).isEmpty()) {
                cbx_usageAccess.setChecked(false);
            } else {
                cbx_usageAccess.setChecked(true);
            }

        }else if(requestCode == ENABLE_DRAWOVERAPPS){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this)) {
                    cbx_displayoverapps.setChecked(false);
                } else {
                    cbx_displayoverapps.setChecked(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is coloured active only if overlay and usage access are both granted now and
        // both boxes are also checked; accessibility plays no part. The boxes still hold their
        // state from before this resume, because they are set from the system further below.
        if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this) || Utility.getUsageStatsList(this).isEmpty()) {
            btn_continue.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_btn_ripple_effect));
        } else if (cbx_displayoverapps.isChecked() && cbx_usageAccess.isChecked()) {
            btn_continue.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_ripple_effect));
        } else {
            btn_continue.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_btn_ripple_effect));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this)) {
                cbx_displayoverapps.setChecked(false);
            } else {
                cbx_displayoverapps.setChecked(true);
            }
        }


        if (!Utility.isAccessibilityEnabled(DeviceSettingsPermissionActivity.this)) {
            cbx_accessiblityService.setChecked(false);
        } else {
            cbx_accessiblityService.setChecked(true);
        }

        if (Utility.getUsageStatsList(this).isEmpty()) {
            cbx_usageAccess.setChecked(false);
        } else {
            cbx_usageAccess.setChecked(true);
        }
        // The listener is set again on every resume. At tap time it re-checks the live settings
        // instead of trusting the button colour, and shows a toast when either permission is
        // missing.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Settings.canDrawOverlays(DeviceSettingsPermissionActivity.this) || Utility.getUsageStatsList(DeviceSettingsPermissionActivity.this).isEmpty()) {
                    Toast.makeText(DeviceSettingsPermissionActivity.this, getString(R.string.allow_permission), Toast.LENGTH_SHORT).show();
                } else {
                    showinstruderpopup();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Builds a consent dialog that cannot be closed by back or by an outside touch, so the user
     * must answer with yes or no.
     */
    public void accessibilityPermissionDialogue() {
        Dialog alertDialog = new Dialog(DeviceSettingsPermissionActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.accessibility_permission_dialog);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Button yes = alertDialog.findViewById(R.id.btn_yes);
        Button no = alertDialog.findViewById(R.id.btn_no);
        TextView txt_error = alertDialog.findViewById(R.id.txt_accessibility_error);

        CheckBox checkbox = alertDialog.findViewById(R.id.accessibility_checkbox);

        // Ticking the consent box hides the error text. Unticking it does not show the error again
        // until yes is pressed.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    txt_error.setVisibility(View.INVISIBLE);
                }
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining unchecks the screen's accessibility box, undoing the toggle made by
                // the tap that opened this dialog.
                cbx_accessiblityService.setChecked(false);
                alertDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing yes without the consent tick only shows the error and keeps the dialog
                // open.
                if (checkbox.isChecked()) {
                    // From Android 10, the route depends on hasAllowRestrictedPermissions: true
                    // opens HintScreenActivity and false opens AccessibilityTutorialActivity, both
                    // with the same extra. Below Android 10 the hint screen is always used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        boolean isPermitted = hasAllowRestrictedPermissions(DeviceSettingsPermissionActivity.this);
                        if(isPermitted) {
                            Intent intent = new Intent(DeviceSettingsPermissionActivity.this, HintScreenActivity.class);
                            intent.putExtra("TRANSPARENTHINTFROM", "AccessibilityService");
                            startActivity(intent);
                            alertDialog.dismiss();
                            txt_error.setVisibility(View.INVISIBLE);
                        }else{
                            Intent intent = new Intent(DeviceSettingsPermissionActivity.this, AccessibilityTutorialActivity.class);
                            intent.putExtra("TRANSPARENTHINTFROM", "AccessibilityService");
                            startActivity(intent);
                            alertDialog.dismiss();
                            txt_error.setVisibility(View.INVISIBLE);
                        }


                    }else {
                        Intent intent = new Intent(DeviceSettingsPermissionActivity.this, HintScreenActivity.class);
                        intent.putExtra("TRANSPARENTHINTFROM", "AccessibilityService");
                        startActivity(intent);
                        alertDialog.dismiss();
                        txt_error.setVisibility(View.INVISIBLE);
                    }

                } else {
                    txt_error.setVisibility(View.VISIBLE);
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Returns true only on Android 13 or later, and only when this package's requested-permission
     * list contains that exact permission string. It checks what is requested, not what is
     * granted. A null list, a package-name lookup failure or an older OS version all give false.
     */
    public static boolean hasAllowRestrictedPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                String[] requestedPermissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions == null) {
                    return false;
                } else {
                    // The first exact string match returns at once; reaching the end of the loop
                    // without a match falls through to false.
                    for (String permission : requestedPermissions) {
                        if (permission.equals("android.permission.ALLOW_RESTRICTED_PERMISSIONS")) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Shows a notice dialog sized to 90% of the screen width, with height following its content.
     * For example, a 1080 px wide display gives (int)(0.90 × 1080) = 972 px.
     */
    public void showinstruderpopup() {

        final Dialog alertDialog = new Dialog(DeviceSettingsPermissionActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.background_location_permission_popup);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView bgOkView = alertDialog.findViewById(R.id.bgok);
        TextView privacyPolicy = alertDialog.findViewById(R.id.tv_privacypolicy);
        TextView txt_msg = alertDialog.findViewById(R.id.msg);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The layout is set after setContentView, because the window's size is only applied to the
        // content that is already present.
        alertDialog.getWindow().setLayout((int) (0.90 * width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_msg.setText(R.string.indruserpopupinfo);
        alertDialog.show();

        // The privacy link logs an analytics event stamped with the current time in the given
        // pattern, then opens TermsOfServiceActivity while the dialog stays open behind it.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalyticsInstance.sendCustomEvent(DeviceSettingsPermissionActivity.this, "PRIVACY_POLICY_CLICKED",
                        getString(R.string.privacy_text_clicked), Utility.getToday("dd/M/yyyy hh:mm:ss a"));

                Intent intent = new Intent(DeviceSettingsPermissionActivity.this, TermsOfServiceActivity.class);
                startActivity(intent);
            }
        });

        // OK opens HomeActivity and dismisses the dialog; this activity is not finished, so it
        // stays in the back stack.
        bgOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSettingsPermissionActivity.this, HomeActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        // Only outside touches are blocked, so the back key can still cancel the dialog; doing so
        // also finishes this activity.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }


}
