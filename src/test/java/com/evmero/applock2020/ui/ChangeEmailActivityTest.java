package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19: Security settings → Change e-mail ID, after the current PIN is checked. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Test
    public void currentPinThenAMailedCodeChangeTheAddress() {
        Apps.server();
        SharedPreferences prefs = Apps.prefs();
        prefs.edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putString(Apps.app().getString(R.string.passwordFinal), "2580")
                .putString(Apps.app().getString(R.string.forgot_email_done), "ann@example.com").commit();
        Intent next = Apps.securitySettingsRow(R.id.lyt_changeemail);
        assertEquals(ChangeEmailActivity.class.getName(), next.getComponent().getClassName());

        ChangeEmailActivity screen = (ChangeEmailActivity) Apps.open(next).get();
        Apps.tapDigits(screen, "2580");

        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SentMailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constants.ISFROMCHANGEEMAIL, false));
        assertTrue(screen.isFinishing());

        // The new address is verified with the code the stand-in mails to it
        SentMailActivity mail = (SentMailActivity) Apps.open(next).get();
        String code = Apps.mailedCode(mail, "ann.new@example.com");
        Apps.enterCode(ShadowDialog.getLatestDialog(), code);

        assertTrue(Apps.waitFor(mail::isFinishing));
        assertEquals("ann.new@example.com", prefs.getString(mail.getString(R.string.forgot_email_done), null));
        assertEquals(mail.getString(R.string.mail_changed_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mail).getNextStartedActivity());
    }
}
