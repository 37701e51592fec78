package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreenActivityTest {

    /** First run: the splash scans the apps and opens the tutorial. */
    private Activity tutorialFromSplash() {
        Intent next = Apps.nextStarted(Apps.start(SplashScreenActivity.class, null));
        assertEquals(TutorialScreenActivity.class.getName(), next.getComponent().getClassName());
        return Apps.open(next).get();
    }

    @Test
    public void firstRunPagesThroughAndDoneGoesToRuntimePermissions() {
        Activity tutorial = tutorialFromSplash();
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        TextView button = tutorial.findViewById(R.id.btn_skip);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Skip", button.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("Skip", button.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("Done", button.getText().toString());

        button.performClick();
        assertEquals(RuntimePermissionActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertTrue(new PreferenceManager(tutorial).checkPreference());
    }

    @Test
    public void replayFromSettingsOnlyFinishes() {
        Activity first = tutorialFromSplash();
        first.findViewById(R.id.btn_skip).performClick();
        assertEquals(RuntimePermissionActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Activity replay = Apps.open(Apps.settingsRow(R.id.lyt_tutorials)).get();
        assertFalse(replay.isFinishing());
        replay.findViewById(R.id.btn_skip).performClick();

        assertTrue(replay.isFinishing());
        assertNull(shadowOf(replay).getNextStartedActivity());
        assertTrue(new PreferenceManager(replay).checkPreference());
    }
}
