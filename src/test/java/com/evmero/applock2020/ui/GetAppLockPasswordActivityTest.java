package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;

/** J17: Security settings → Get AppLock PIN / reset the pattern by e-mail, then the six-digit pad. */
@RunWith(RobolectricTestRunner.class)
public class GetAppLockPasswordActivityTest {

    private final SharedPreferences prefs = Apps.prefs();

    /** A pattern lock with a registered e-mail; the Get password row of Security settings. */
    private ActivityController<? extends android.app.Activity> openWithPattern(String email) {
        prefs.edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "1478")
                .putString(Apps.app().getString(R.string.forgot_email_done), email).commit();
        Intent next = Apps.securitySettingsRow(R.id.lyt_getapplockpassword);
        assertEquals(GetAppLockPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Apps.open(next);
    }

    @Test
    public void doneMailsASixDigitPinWhoseDigitsOpenSetPattern() {
        Apps.server();
        ActivityController<? extends android.app.Activity> screen = openWithPattern("ann@example.com");
        AutoCompleteTextView email = screen.get().findViewById(R.id.editText_email);
        assertEquals("ann@example.com", email.getText().toString());

        screen.get().findViewById(R.id.btn_emaildone).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmOk).performClick();
        Intent next = Apps.nextStarted(screen);

        assertEquals(SixDigitPinActivity.class.getName(), next.getComponent().getClassName());
        String mailed = Apps.awaitLine("outbox.txt", "To: ann@example.com\\nSubject: Your AppLock six-digit PIN\\n\\nYour six-digit PIN is (\\d{6})");
        assertEquals(mailed, Utility.getSharedPreferences(Apps.app()).getString(AWSServiceImpl.SIXDIGITPIN, null));

        ActivityController<? extends android.app.Activity> pad = Apps.open(next);
        Apps.tapDigits(pad.get(), mailed);
        assertEquals(SetPatternActivity.class.getName(), shadowOf(pad.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerIsReportedNotAnOlderPin() throws Exception {
        // A six-digit PIN mailed earlier; the stand-in runs, but the way to it now ends at a closed port
        Apps.server();
        Utility.getSharedPreferences(Apps.app()).edit().putString(AWSServiceImpl.SIXDIGITPIN, "401765").commit();
        ActivityController<? extends android.app.Activity> screen = openWithPattern("ann@example.com");
        ProxySelector proxies = ProxySelector.getDefault();
        try (ServerSocket closed = new ServerSocket(0)) {
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        }
        try {
            screen.get().findViewById(R.id.btn_emaildone).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmOk).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(Apps.waitFor(() -> !progress.isShowing()));
        } finally {
            ProxySelector.setDefault(proxies);
        }

        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Apps.app().getString(R.string.No_Network_Connection), shadowOf(shown).getMessage().toString());
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        ActivityController<? extends android.app.Activity> screen = openWithPattern("ann@example.com");
        AutoCompleteTextView email = screen.get().findViewById(R.id.editText_email);

        email.setText("");
        screen.get().findViewById(R.id.btn_emaildone).performClick();
        assertEquals(Apps.app().getString(R.string.email_validation_text), ShadowToast.getTextOfLatestToast());

        email.setText("ann@example");
        screen.get().findViewById(R.id.btn_emaildone).performClick();
        assertEquals(Apps.app().getString(R.string.applock_valid_email_error), String.valueOf(email.getError()));

        assertNull(ShadowDialog.getLatestDialog());
    }
}
