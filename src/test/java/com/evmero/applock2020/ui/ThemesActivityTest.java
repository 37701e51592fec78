package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.PatternThemesAdapter;
import com.evmero.applock2020.adapter.ThemesAdapter;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** J24: Settings' Themes row lists the themes of the lock type; a tap on a theme stores it. */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    private RecyclerView themesFromSettings(String lockType) {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, lockType).commit();
        Intent next = Apps.settingsRow(R.id.ryt_themes);
        assertEquals(ThemesActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView themes = Robolectric.buildActivity(ThemesActivity.class, next).setup().get().findViewById(R.id.themesRV);
        assertEquals(10, themes.getAdapter().getItemCount());
        return themes;
    }

    private static void tap(RecyclerView themes, int position) {
        themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinLockListsPinThemesAndASecondTapClearsTheTheme() {
        RecyclerView themes = themesFromSettings(Constants.PIN);
        assertTrue(themes.getAdapter() instanceof ThemesAdapter);
        ImageView third = themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme);
        assertEquals(R.drawable.pintheme3, shadowOf(third.getDrawable()).getCreatedFromResId());

        tap(themes, 2);
        assertEquals(Collections.singleton("2"), Apps.prefs().getStringSet("Themes", null));

        tap(themes, 2);
        assertTrue(Apps.prefs().getStringSet("Themes", null).isEmpty());
    }

    @Test
    public void patternLockListsPatternThemes() {
        RecyclerView themes = themesFromSettings(Apps.app().getString(R.string.pattern));
        assertTrue(themes.getAdapter() instanceof PatternThemesAdapter);

        tap(themes, 1);
        assertEquals(Collections.singleton("1"), Apps.prefs().getStringSet("Themes", null));
    }
}
