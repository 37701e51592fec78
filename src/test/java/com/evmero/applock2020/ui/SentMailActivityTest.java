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
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SentMailActivityTest {

    private final SharedPreferences prefs = Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    private Path server;

    @Before
    public void startServer() throws Exception {
        server = Apps.server();
    }

    /** A PIN set after a home row tap opens the e-mail screen. */
    private SentMailActivity mailScreenAfterPin() {
        SetPinActivity pin = Apps.start(SetPinActivity.class, Apps.tapHomeRow("com.example.notes", "Notes")).get();
        Apps.tapDigits(pin, "25802580");
        return Apps.start(SentMailActivity.class, shadowOf(pin).getNextStartedActivity()).get();
    }

    /** Sends the address and waits for the code dialog; returns the code the stand-in mailed. */
    private String sendCode(SentMailActivity screen, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.editText_email)).setText(email);
        screen.findViewById(R.id.btn_emaildone).performClick();
        assertTrue(Apps.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.verify_btn) != null));
        Matcher code = Pattern.compile("To: " + Pattern.quote(email) + "\n[^\n]*\n\n.*code is (\\d{4})")
                .matcher(Files.readString(server.resolve("outbox.txt")));
        String last = null;
        while (code.find()) last = code.group(1);
        return last;
    }

    private void enterCode(Dialog dialog, String code) {
        int[] boxes = {R.id.otp0, R.id.otp1, R.id.otp2, R.id.otp3};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        dialog.findViewById(R.id.verify_btn).performClick();
    }

    @Test
    public void mailedCodeRegistersTheRecoveryEmailAndGoesHome() throws Exception {
        SentMailActivity screen = mailScreenAfterPin();

        String code = sendCode(screen, "owner@example.com");
        enterCode(ShadowDialog.getLatestDialog(), code);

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
    public void wrongCodeIsRefused() throws Exception {
        SentMailActivity screen = mailScreenAfterPin();
        String code = sendCode(screen, "wrong@example.com");
        Dialog dialog = ShadowDialog.getLatestDialog();

        enterCode(dialog, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));

        assertTrue(Apps.waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(prefs.getString(screen.getString(R.string.forgot_email_done), null));
    }
}
