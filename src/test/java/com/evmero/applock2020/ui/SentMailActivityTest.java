package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentMailActivityTest {

    private final SharedPreferences prefs = Apps.prefs();

    @Before
    public void startServer() {
        Apps.server();
    }

    /** A PIN set after a home row tap opens the e-mail screen. */
    private SentMailActivity mailScreenAfterPin() {
        SetPinActivity pin = Apps.start(SetPinActivity.class, Apps.tapHomeRow("com.example.notes", "Notes")).get();
        Apps.tapDigits(pin, "25802580");
        return Apps.start(SentMailActivity.class, shadowOf(pin).getNextStartedActivity()).get();
    }

    @Test
    public void mailedCodeRegistersTheRecoveryEmailAndGoesHome() {
        SentMailActivity screen = mailScreenAfterPin();

        String code = Apps.mailedCode(screen, "owner@example.com");
        Apps.enterCode(ShadowDialog.getLatestDialog(), code);

        assertTrue(Apps.waitFor(() -> screen.isFinishing()));
        assertEquals("owner@example.com", prefs.getString(screen.getString(R.string.forgot_email_done), null));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        SentMailActivity screen = mailScreenAfterPin();
        EditText email = screen.findViewById(R.id.editText_email);

        screen.findViewById(R.id.btn_emaildone).performClick();
        assertEquals(screen.getString(R.string.email_validation_text), ShadowToast.getTextOfLatestToast());
        email.setText("owner@example");
        screen.findViewById(R.id.btn_emaildone).performClick();

        assertEquals(screen.getString(R.string.applock_valid_email_error), email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCodeIsRefused() {
        SentMailActivity screen = mailScreenAfterPin();
        String code = Apps.mailedCode(screen, "wrong@example.com");
        Dialog dialog = ShadowDialog.getLatestDialog();

        Apps.enterCode(dialog, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));

        assertTrue(Apps.waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(prefs.getString(screen.getString(R.string.forgot_email_done), null));
    }
}
