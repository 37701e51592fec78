package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.ui.SetPatternActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PatternServiceActivityTest {

    private static final String NOTES = "com.example.notes";

    private SharedPreferences prefs() {
        return Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    }

    @Before
    public void setUp() {
        AppData.instance = null;
        Apps.installLaunchable(NOTES, "Notes", false);
        // The stored pattern is the dots' numbers 1..9, row by row: an L down the left and along the bottom
        prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton(NOTES))
                .putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "14789").commit();
    }

    private PatternServiceActivity lockScreen() {
        Intent intent = Apps.lockScreenFor(NOTES);
        assertEquals(PatternServiceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PatternServiceActivity.class, intent).setup().get();
    }

    @Test
    public void rightPatternConfirmsAndCloses() {
        PatternServiceActivity screen = lockScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());

        Apps.drawPattern(screen.findViewById(R.id.pl_pattern), 1, 4, 7, 8, 9);

        assertTrue(prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPatternIsRefusedAndTheThirdStartsTheIntruderCamera() {
        PatternServiceActivity screen = lockScreen();

        for (int attempt = 1; attempt <= 3; attempt++) {
            Apps.drawPattern(screen.findViewById(R.id.pl_pattern), 1, 2, 3, 6);
            assertEquals(attempt == 3, startedCamera());
        }

        assertFalse(screen.isFinishing());
        assertFalse(prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(AppData.getInstance().isCaptureStatus());
    }

    @Test
    public void sixDigitPadAfterForgottenPatternOpensSetPattern() {
        prefs().edit().putBoolean(Constants.sixDigitPatternisCheck, true)
                .putString(Constants.forgotPatternClicked, "Notes")
                .putString(AWSServiceImpl.SIXDIGITPIN, "482915").commit();
        PatternServiceActivity screen = lockScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pattern_view_header).getVisibility());

        for (int key : new int[]{R.id.four_button, R.id.eight_button, R.id.two_button, R.id.nine_button, R.id.one_button, R.id.five_button}) {
            screen.findViewById(key).performClick();
        }

        assertEquals(SetPatternActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean(Constants.setPattern, false));
    }

    private static boolean startedCamera() {
        for (Intent intent : shadowOf(Apps.app()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(DemoCamService.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
