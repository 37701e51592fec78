package com.evmero.applock2020.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J24 with J7: a stored theme makes LockService lock other apps with the themed PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class PinServiceThemeActivityTest {

    @Before
    public void pinLockWithTheme4() {
        Apps.lockNotes(Constants.PIN).putString(Apps.app().getString(R.string.passwordFinal), "1234")
                .putStringSet("Themes", Collections.singleton("3")).commit();
    }

    private PinServiceThemeActivity openNotes() {
        PinServiceThemeActivity screen = Apps.lockScreen(PinServiceThemeActivity.class);
        assertEquals("com.example.notes", screen.getIntent().getStringExtra(Constants.PACKAGENAMELOGO));
        return screen;
    }

    @Test
    public void rightPinUnlocksTheThemedScreen() {
        PinServiceThemeActivity screen = openNotes();
        Apps.tapDigits(screen, "12");
        // Theme "3" fills the typed boxes with its own circle.
        assertEquals(R.drawable.pin_theme4_full_circle,
                shadowOf(screen.findViewById(R.id.pinBox1).getBackground()).getCreatedFromResId());

        Apps.tapDigits(screen, "34");

        assertTrue(screen.isFinishing());
        assertTrue(Apps.prefs().getBoolean("ISPINCONFIRM", false));
    }

    @Test
    public void wrongPinIsRefusedOnTheThemedScreen() {
        PinServiceThemeActivity screen = openNotes();
        Apps.tapDigits(screen, "9999");
        screen.findViewById(R.id.tick_button).performClick();

        assertFalse(screen.isFinishing());
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        TextView error = screen.findViewById(R.id.errorMsg_pinpad);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.Invalid_Pin), error.getText().toString());
    }
}
