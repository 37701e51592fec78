package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SetPinActivityTest {

    private final SharedPreferences prefs = Apps.prefs();

    private SetPinActivity pinScreenFromHomeRow() {
        Intent intent = Apps.tapHomeRow("com.example.notes", "Notes");
        assertEquals(SetPinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.notes", intent.getStringExtra(Constants.PACKAGENAME));
        return Apps.start(SetPinActivity.class, intent).get();
    }

    @Test
    public void homeRowTapWithoutLockSetsPinTwiceAndLocksTheApp() {
        SetPinActivity screen = pinScreenFromHomeRow();

        Apps.tapDigits(screen, "2580");
        Apps.tapDigits(screen, "2580");

        assertEquals("2580", prefs.getString(Apps.app().getString(R.string.passwordFinal), null));
        assertEquals(Constants.PIN, prefs.getString(Constants.LOCKTYPE, null));
        assertEquals(Collections.singleton("com.example.notes"), prefs.getStringSet(Constants.APPLOCKSET, null));
        assertTrue(prefs.getStringSet(Constants.APPUNLOCKSET, null).isEmpty());
        // No recovery e-mail is stored yet, so it is asked for next
        assertEquals(SentMailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortPinIsRefused() {
        SetPinActivity screen = pinScreenFromHomeRow();

        Apps.tapDigits(screen, "25");
        screen.findViewById(R.id.tick_button).performClick();

        assertEquals(Constants.PLEASEENTERVALIDPIN, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(prefs.getString(Constants.LOCKTYPE, null));
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        SetPinActivity screen = pinScreenFromHomeRow();

        Apps.tapDigits(screen, "2580");
        Apps.tapDigits(screen, "2581");

        assertEquals(screen.getString(R.string.Invalid_Pin), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(prefs.getString(Apps.app().getString(R.string.passwordFinal), null));
        assertNull(prefs.getString(Constants.LOCKTYPE, null));
    }
}
