package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SetPatternActivityTest {

    private final SharedPreferences prefs = Apps.prefs();

    /** Home row tap, then the PIN screen's pattern icon. */
    private SetPatternActivity patternScreenFromHomeRow() {
        SetPinActivity pin = Apps.start(SetPinActivity.class, Apps.tapHomeRow("com.example.notes", "Notes")).get();
        pin.findViewById(R.id.pattern_imageview).performClick();
        Intent intent = shadowOf(pin).getNextStartedActivity();
        assertEquals(SetPatternActivity.class.getName(), intent.getComponent().getClassName());
        return Apps.start(SetPatternActivity.class, intent).get();
    }

    private static void draw(SetPatternActivity screen, int... dots) {
        Apps.drawPattern(screen.findViewById(R.id.pl_pattern), dots);
    }

    private String message(SetPatternActivity screen) {
        return ((TextView) screen.findViewById(R.id.pl_message_text)).getText().toString();
    }

    @Test
    public void patternDrawnTwiceIsSavedAndLocksTheApp() {
        SetPatternActivity screen = patternScreenFromHomeRow();

        draw(screen, 1, 4, 7, 8);
        draw(screen, 1, 4, 7, 8);
        screen.findViewById(R.id.pl_right_button).performClick();

        assertEquals("1478", prefs.getString(screen.getString(R.string.pattern), null));
        assertEquals(screen.getString(R.string.pattern), prefs.getString(Constants.LOCKTYPE, null));
        assertEquals(Collections.singleton("com.example.notes"), prefs.getStringSet(Constants.APPLOCKSET, null));
        assertEquals(SentMailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortPatternIsRefused() {
        SetPatternActivity screen = patternScreenFromHomeRow();

        draw(screen, 1, 2, 3);

        assertEquals(screen.getString(R.string.pl_pattern_too_short), message(screen));
        assertFalse(screen.findViewById(R.id.pl_right_button).isEnabled());
        assertNull(prefs.getString(screen.getString(R.string.pattern), null));
    }

    @Test
    public void mismatchedPatternIsRefused() {
        SetPatternActivity screen = patternScreenFromHomeRow();

        draw(screen, 1, 4, 7, 8);
        draw(screen, 1, 2, 3, 6);

        assertEquals(screen.getString(R.string.pl_wrong_pattern), message(screen));
        assertFalse(screen.findViewById(R.id.pl_right_button).isEnabled());
        assertNull(prefs.getString(screen.getString(R.string.pattern), null));
    }
}
