package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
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

/** J24 with J8: a stored theme makes LockService lock other apps with the themed pattern screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternServiceThemeActivityTest {

    private SharedPreferences prefs() {
        return Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    }

    @Before
    public void patternLockWithTheme7() {
        Apps.installLaunchable("com.example.notes", "Notes", false);
        // "1236": the top row, then the dot below its right end.
        prefs().edit().putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "1236")
                .putStringSet(Constants.APPLOCKSET, Collections.singleton("com.example.notes"))
                .putStringSet("Themes", Collections.singleton("6")).commit();
    }

    /** Draws through the dots "1".."9" (row by row) on a pattern grid. */
    static void draw(View grid, String dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '1';
            float x = grid.getWidth() * (dot % 3 * 2 + 1) / 6f;
            float y = grid.getHeight() * (dot / 3 * 2 + 1) / 6f;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length() - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void wrongPatternIsRefusedAndTheRightOneUnlocks() {
        Apps.startLockService();
        Apps.bringToFront("com.example.notes");
        Intent lock = Apps.nextStartedActivity();
        assertEquals(PatternServiceThemeActivity.class.getName(), lock.getComponent().getClassName());
        PatternServiceThemeActivity screen = Robolectric.buildActivity(PatternServiceThemeActivity.class, lock).setup().get();
        View grid = screen.findViewById(R.id.pl_pattern);

        draw(grid, "1478");
        TextView error = screen.findViewById(R.id.errorMsg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.Invalid_pattern), error.getText().toString());
        assertFalse(screen.isFinishing());
        assertFalse(prefs().getBoolean("ISPINCONFIRM", false));

        draw(grid, "1236");
        assertTrue(screen.isFinishing());
        assertTrue(prefs().getBoolean("ISPINCONFIRM", false));
    }
}
