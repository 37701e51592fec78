package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: Security settings → Change e-mail ID, after the current PIN is checked. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Test
    public void currentPinOpensSentMailToChangeTheAddress() {
        Apps.app().getSharedPreferences(Constants.PREFERENCE, 0).edit()
                .putString(Constants.LOCKTYPE, Constants.PIN)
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
    }
}
