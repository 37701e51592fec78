package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatternServiceActivityTest {

    @Before
    public void setUp() {
        // The stored pattern is the dots' numbers 1..9, row by row: an L down the left and along the bottom
        Apps.lockNotes(Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "14789").commit();
    }

    private PatternServiceActivity lockScreen() {
        return Apps.lockScreen(PatternServiceActivity.class);
    }

    /** The lock screen after a forgotten pattern, its six-digit pad waiting for the PIN 482915. */
    private PatternServiceActivity sixDigitPad() {
        Apps.prefs().edit().putBoolean(Constants.sixDigitPatternisCheck, true)
                .putString(Constants.forgotPatternClicked, "Notes")
                .putString(AWSServiceImpl.SIXDIGITPIN, "482915").commit();
        return lockScreen();
    }

    @Test
    public void rightPatternConfirmsAndCloses() {
        PatternServiceActivity screen = lockScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());

        Apps.drawPattern(screen.findViewById(R.id.pl_pattern), 1, 4, 7, 8, 9);

        assertTrue(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPatternIsRefusedAndTheThirdStartsTheIntruderCamera() {
        PatternServiceActivity screen = lockScreen();

        for (int attempt = 1; attempt <= 3; attempt++) {
            Apps.drawPattern(screen.findViewById(R.id.pl_pattern), 1, 2, 3, 6);
            assertEquals(attempt == 3, Apps.startedService(DemoCamService.class));
        }

        assertFalse(screen.isFinishing());
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(AppData.getInstance().isCaptureStatus());
    }

    @Test
    public void sixDigitPadAfterForgottenPatternOpensSetPattern() {
        PatternServiceActivity screen = sixDigitPad();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pattern_view_header).getVisibility());

        Apps.tapDigits(screen, "482915");

        assertEquals(SetPatternActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Apps.prefs().getBoolean(Constants.setPattern, false));
    }

    @Test
    public void forgotMailsASixDigitPinWhosePadOpensSetPattern() {
        Apps.server();
        Apps.prefs().edit().putString(Apps.app().getString(R.string.forgot_email_done), "pattern.owner@example.com").commit();
        PatternServiceActivity screen = lockScreen();

        screen.findViewById(R.id.forgotPassword).performClick();

        assertTrue(Apps.waitFor(() -> screen.findViewById(R.id.include_six_digit_pin).getVisibility() == View.VISIBLE));
        String mailed = Apps.awaitLine("outbox.txt",
                "To: pattern\\.owner@example\\.com\\nSubject: Your AppLock six-digit PIN\\n\\nYour six-digit PIN is (\\d{6})");
        assertEquals(mailed, Apps.prefs().getString(AWSServiceImpl.SIXDIGITPIN, null));
        assertEquals("Notes", Apps.prefs().getString(Constants.forgotPatternClicked, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("pa***********@example.com", ((TextView) dialog.findViewById(R.id.sentEmail)).getText().toString());
        dialog.findViewById(R.id.okBtn).performClick();

        Apps.tapDigits(screen, mailed);
        assertEquals(SetPatternActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongSixDigitPinIsRefusedOnThePad() {
        PatternServiceActivity screen = sixDigitPad();

        Apps.tapDigits(screen, "482916");
        screen.findViewById(R.id.tick_button).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", ((TextView) screen.findViewById(R.id.pinBox5)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_six_digit_pin).getVisibility());
    }
}
