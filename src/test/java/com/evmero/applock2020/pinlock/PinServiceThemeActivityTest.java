package com.evmero.applock2020.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J24 with J7: a stored theme makes LockService lock other apps with the themed PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class PinServiceThemeActivityTest {

    private static final int[] KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    private SharedPreferences prefs() {
        return Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    }

    @Before
    public void pinLockWithTheme4() {
        Apps.installLaunchable("com.example.notes", "Notes", false);
        prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putString(Apps.app().getString(R.string.passwordFinal), "1234")
                .putStringSet(Constants.APPLOCKSET, Collections.singleton("com.example.notes"))
                .putStringSet("Themes", Collections.singleton("3")).commit();
    }

    private PinServiceThemeActivity openNotes() {
        Apps.startLockService();
        Apps.bringToFront("com.example.notes");
        Intent lock = Apps.nextStartedActivity();
        assertEquals(PinServiceThemeActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.notes", lock.getStringExtra(Constants.PACKAGENAMELOGO));
        return Robolectric.buildActivity(PinServiceThemeActivity.class, lock).setup().get();
    }

    private static void type(PinServiceThemeActivity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    @Test
    public void rightPinUnlocksTheThemedScreen() {
        PinServiceThemeActivity screen = openNotes();
        type(screen, "12");
        // Theme "3" fills the typed boxes with its own circle.
        assertEquals(R.drawable.pin_theme4_full_circle,
                shadowOf(screen.findViewById(R.id.pinBox1).getBackground()).getCreatedFromResId());

        type(screen, "34");

        assertTrue(screen.isFinishing());
        assertTrue(prefs().getBoolean("ISPINCONFIRM", false));
    }

    @Test
    public void wrongPinIsRefusedOnTheThemedScreen() {
        PinServiceThemeActivity screen = openNotes();
        type(screen, "9999");
        screen.findViewById(R.id.tick_button).performClick();

        assertFalse(screen.isFinishing());
        assertFalse(prefs().getBoolean("ISPINCONFIRM", false));
        TextView error = screen.findViewById(R.id.errorMsg_pinpad);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.Invalid_Pin), error.getText().toString());
    }
}
