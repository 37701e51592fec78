package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16/J17: the six-digit recovery pad refuses digits that are not the mailed PIN. */
@RunWith(RobolectricTestRunner.class)
public class SixDigitPinActivityTest {

    @Test
    public void wrongSixDigitPinIsRefused() {
        // A pattern lock, and a six-digit PIN mailed earlier
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(AWSServiceImpl.SIXDIGITPIN, "401765").commit();

        // Security settings → Reset AppLock pattern → "Already have a six-digit PIN?"
        ActivityController<? extends android.app.Activity> getPassword = Apps.open(Apps.securitySettingsRow(R.id.lyt_getapplockpassword));
        getPassword.get().findViewById(R.id.txt_already_six_digit).performClick();
        Intent next = shadowOf(getPassword.get()).getNextStartedActivity();
        assertEquals(SixDigitPinActivity.class.getName(), next.getComponent().getClassName());

        SixDigitPinActivity pad = (SixDigitPinActivity) Apps.open(next).get();
        Apps.tapDigits(pad, "123456");
        pad.findViewById(R.id.tick_button).performClick();

        assertEquals(pad.getString(R.string.Invalid_Pin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertEquals("", ((TextView) pad.findViewById(R.id.pinBox5)).getText().toString());
    }
}
