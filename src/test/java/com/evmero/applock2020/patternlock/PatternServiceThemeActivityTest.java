package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J24 with J8: a stored theme makes LockService lock other apps with the themed pattern screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternServiceThemeActivityTest {

    @Before
    public void patternLockWithTheme7() {
        // "1236": the top row, then the dot below its right end.
        Apps.lockNotes(Apps.app().getString(R.string.pattern)).putString(Apps.app().getString(R.string.pattern), "1236")
                .putStringSet("Themes", Collections.singleton("6")).commit();
    }

    @Test
    public void wrongPatternIsRefusedAndTheRightOneUnlocks() {
        PatternServiceThemeActivity screen = Apps.lockScreen(PatternServiceThemeActivity.class);
        View grid = screen.findViewById(R.id.pl_pattern);

        Apps.drawPattern(grid, 1, 4, 7, 8);
        TextView error = screen.findViewById(R.id.errorMsg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.Invalid_pattern), error.getText().toString());
        assertFalse(screen.isFinishing());
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", false));

        Apps.drawPattern(grid, 1, 2, 3, 6);
        assertTrue(screen.isFinishing());
        assertTrue(Apps.prefs().getBoolean("ISPINCONFIRM", false));
    }
}
