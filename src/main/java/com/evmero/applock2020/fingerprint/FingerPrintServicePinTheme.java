package com.evmero.applock2020.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.evmero.applock2020.R;
import com.evmero.applock2020.patternlock.PatternServiceTheme;
import com.evmero.applock2020.pinlock.PinServiceTheme1;

import java.util.Set;

/**
 * Themed fingerprint lock that LockService draws over AppLock itself when a "Themes" value is
 * stored. Works like FingerPrintService; the stored theme "0".."9" picks
 * service_fingerpad_pintheme1..10, as PinServiceTheme1 picks service_pin_theme1..10, and the
 * backup is drawn by PinServiceTheme1 or PatternServiceTheme.
 */
public class FingerPrintServicePinTheme extends FingerPrintService {

    private static FingerPrintServicePinTheme instance;

    private static final int[] PADS = {R.layout.service_fingerpad_pintheme1, R.layout.service_fingerpad_pintheme2,
            R.layout.service_fingerpad_pintheme3, R.layout.service_fingerpad_pintheme4, R.layout.service_fingerpad_pintheme5,
            R.layout.service_fingerpad_pintheme6, R.layout.service_fingerpad_pintheme7, R.layout.service_fingerpad_pintheme8,
            R.layout.service_fingerpad_pintheme9, R.layout.service_fingerpad_pintheme10};

    private FingerPrintServicePinTheme() {
    }

    public static FingerPrintServicePinTheme getInstance() {
        if (instance == null) {
            instance = new FingerPrintServicePinTheme();
        }
        return instance;
    }

    /**
     * The pad of the first stored theme, "0".."9" in that order, as FingerprintServiceThemeActivity
     * also uses it.
     */
    static int padLayoutOf(Set<String> themes) {
        int i = 0;
        while (!themes.contains(String.valueOf(i))) {
            i++;
        }
        return PADS[i];
    }

    @Override
    protected int padLayout(SharedPreferences sharedPreferences) {
        return padLayoutOf(sharedPreferences.getStringSet("Themes", null));
    }

    @Override
    protected void renderPinLock(Context context, LinearLayout mLinear, String packageName) {
        new PinServiceTheme1(context, mLinear).renderView(packageName);
    }

    @Override
    protected void renderPatternLock(Context context, LinearLayout mLinear, String packageName) {
        new PatternServiceTheme(context, mLinear).renderView(packageName);
    }
}
