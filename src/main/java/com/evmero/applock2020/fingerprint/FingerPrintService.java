package com.evmero.applock2020.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.FingerPrintServiceListener;
import com.evmero.applock2020.listener.FingerprintHandler;
import com.evmero.applock2020.patternlock.PatternService;
import com.evmero.applock2020.pinlock.PinService;
import com.evmero.applock2020.service.MyAccessibilityService;
import com.evmero.applock2020.utility.Constants;

/**
 * Fingerprint lock that LockService draws over AppLock itself. One shared instance is
 * re-initialised with LockService's container and the package before each renderView. The pad is
 * inflated into that container, which is then added to the WindowManager, as PinService does.
 */
public class FingerPrintService implements FingerPrintServiceListener, View.OnClickListener {

    private static FingerPrintService instance;

    private Context context;
    private LinearLayout mLinear;
    private String packageName;
    private View myView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private SharedPreferences sharedPreferences;
    private TextView fingerprintTxt;

    protected FingerPrintService() {
    }

    public static FingerPrintService getInstance() {
        if (instance == null) {
            instance = new FingerPrintService();
        }
        return instance;
    }

    public void FingerPrintServiceinit(Context context, LinearLayout mLinear, String packageName) {
        this.context = context;
        this.mLinear = mLinear;
        this.packageName = packageName;
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
    }

    public void renderView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // With attachToRoot true, inflate returns mLinear itself, so mLinear is the view added
        // to and removed from the window.
        myView = inflater.inflate(padLayout(sharedPreferences), mLinear, true);
        fingerprintTxt = myView.findViewById(R.id.fingerprint_txt);
        showPad(myView, packageName, sharedPreferences, this);

        if (myView.getParent() != null) {
            windowManager.removeView(myView);
        }
        windowManager.addView(myView, params);

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        new FingerprintHandler(context, packageName, "fromService", this, false).startAuth(fingerprintManager, null);
    }

    /**
     * Fills a pad with the locked app's icon and name and shows the backup button that matches
     * the credential chosen when the fingerprint lock was set up; FingerprintServiceActivity
     * fills its pad the same way.
     */
    static void showPad(View pad, String packageName, SharedPreferences sharedPreferences, View.OnClickListener listener) {
        PackageManager packageManager = pad.getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            ((TextView) pad.findViewById(R.id.appName)).setText(packageManager.getApplicationLabel(applicationInfo));
            ((ImageView) pad.findViewById(R.id.logoIcon_fingerprint)).setImageDrawable(packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
        Button pin = pad.findViewById(R.id.fingerpad_icon_pin);
        Button pattern = pad.findViewById(R.id.fingerpad_icon_pattern);
        pin.setVisibility(View.GONE);
        pattern.setVisibility(View.GONE);
        if (backupPassword.equals("Fingerprint_PIN")) {
            pin.setVisibility(View.VISIBLE);
            pin.setOnClickListener(listener);
        } else if (backupPassword.equals("Fingerprint_Pattern")) {
            pattern.setVisibility(View.VISIBLE);
            pattern.setOnClickListener(listener);
        }
    }

    /**
     * The plain pad; FingerPrintServicePinTheme picks the stored theme's pad instead.
     */
    protected int padLayout(SharedPreferences sharedPreferences) {
        return R.layout.service_finger_pad;
    }

    /**
     * The backup locks; FingerPrintServicePinTheme draws the themed ones.
     */
    protected void renderPinLock(Context context, LinearLayout mLinear, String packageName) {
        new PinService(context, mLinear).renderView(packageName);
    }

    protected void renderPatternLock(Context context, LinearLayout mLinear, String packageName) {
        new PatternService(context, mLinear).renderView(packageName);
    }

    public void closeView() {
        if (windowManager != null) {
            if (myView != null) {
                if (myView.isShown()) {
                    windowManager.removeView(myView);
                }
            }
        }
    }

    /**
     * A recognised finger removes the lock; anything else is shown as text on the pad.
     */
    @Override
    public void success(boolean isSuccess, String s) {
        if (isSuccess) {
            MyAccessibilityService.check = true;
            MyAccessibilityService.isSettings = true;
            closeView();
        } else {
            fingerprintTxt.setText(s);
        }
    }

    /**
     * The backup lock is drawn into the same container, which PinService and PatternService (or
     * their themed versions) add to the window again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerpad_icon_pin:
                mLinear.removeAllViews();
                renderPinLock(context, mLinear, packageName);
                break;
            case R.id.fingerpad_icon_pattern:
                mLinear.removeAllViews();
                renderPatternLock(context, mLinear, packageName);
                break;
        }
    }
}
