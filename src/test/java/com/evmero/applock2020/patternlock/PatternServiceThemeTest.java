package com.evmero.applock2020.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J24 with J10: with a theme stored, AppLock's own lock is the themed pattern overlay. */
@RunWith(RobolectricTestRunner.class)
public class PatternServiceThemeTest {

    @Test
    public void rightPatternRemovesTheThemedOverlayOverAppLock() {
        Apps.prefs().edit()
                .putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "1236")
                .putStringSet("Themes", Collections.singleton("0")).commit();
        Apps.startLockService();
        Apps.bringToFront("com.android.launcher3");
        Apps.bringToFront("com.evmero.applock2020");
        List<View> overlays = Apps.overlays();
        assertEquals(1, overlays.size());
        // Theme "0" colours the pattern screen with its own background.
        View screen = overlays.get(0).findViewById(R.id.pattern_view_constraint);
        assertEquals(R.drawable.pattern_bg_theme, shadowOf(screen.getBackground()).getCreatedFromResId());

        Apps.drawPattern(overlays.get(0).findViewById(R.id.pl_pattern), 1, 2, 3, 6);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        assertTrue(Apps.overlays().isEmpty());
    }
}
