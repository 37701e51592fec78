package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void forgotMailsASixDigitPinWhosePadOpensSetPattern() {
        Apps.server();
        prefs().edit().putString(Apps.app().getString(R.string.forgot_email_done), "pattern.owner@example.com").commit();
        PatternServiceActivity screen = lockScreen();

        screen.findViewById(R.id.forgotPassword).performClick();

        assertTrue(Apps.waitFor(() -> screen.findViewById(R.id.include_six_digit_pin).getVisibility() == View.VISIBLE));
        String mailed = Apps.awaitLine("outbox.txt",
                "To: pattern\\.owner@example\\.com\\nSubject: Your AppLock six-digit PIN\\n\\nYour six-digit PIN is (\\d{6})");
        assertEquals(mailed, prefs().getString(AWSServiceImpl.SIXDIGITPIN, null));
        assertEquals("Notes", prefs().getString(Constants.forgotPatternClicked, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("pa***********@example.com", ((TextView) dialog.findViewById(R.id.sentEmail)).getText().toString());
        dialog.findViewById(R.id.okBtn).performClick();

        Apps.tapDigits(screen, mailed);
        assertEquals(SetPatternActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongSixDigitPinIsRefusedOnThePad() {
        prefs().edit().putBoolean(Constants.sixDigitPatternisCheck, true)
                .putString(Constants.forgotPatternClicked, "Notes")
                .putString(AWSServiceImpl.SIXDIGITPIN, "482915").commit();
        PatternServiceActivity screen = lockScreen();

        Apps.tapDigits(screen, "482916");
        screen.findViewById(R.id.tick_button).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", ((TextView) screen.findViewById(R.id.pinBox5)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());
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
