package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String NOTES = "com.example.notes";
    private static final String INSTALLER = "com.google.android.packageinstaller";

    private HomeActivity home;

    @Before
    public void installApps() {
        Apps.installLaunchable(NOTES, "Notes", false);
        Apps.installLaunchable("com.example.camera", "Camera", false);
        Apps.installLaunchable("com.android.settings", "Settings", true);
        Apps.installLaunchable(INSTALLER, "Package installer", true);
    }

    private View page(int position) {
        HomeActivity.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(new int[]{R.id.total_rv, R.id.unlocked_rv, R.id.locked_rv}[position]) != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private String tabCount(int position) {
        TextView count = ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs))
                .getTabAt(position).getCustomView().findViewById(R.id.text);
        return count.getText().toString();
    }

    @Test
    public void spinnerAndSearchFilterTheRowsByLabel() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        home = Apps.openHome().get();
        assertEquals("4", tabCount(0));
        assertEquals("4", tabCount(1));
        assertEquals("0", tabCount(2));

        View all = page(0);
        assertEquals(Arrays.asList("Camera", "Notes", "Package installer", "Settings"), Apps.rowLabels(all.findViewById(R.id.total_rv)));
        ((Spinner) all.findViewById(R.id.spinner_total)).setSelection(3); // Installed
        assertEquals(Arrays.asList("Camera", "Notes"), Apps.rowLabels(all.findViewById(R.id.total_rv)));
        ((SearchView) all.findViewById(R.id.editText_search_total)).setQuery("no te", false);
        assertEquals(Collections.singletonList("Notes"), Apps.rowLabels(all.findViewById(R.id.total_rv)));

        View unlocked = page(1);
        ((Spinner) unlocked.findViewById(R.id.spinner_unlocked)).setSelection(2); // System
        assertEquals(Arrays.asList("Package installer", "Settings"), Apps.rowLabels(unlocked.findViewById(R.id.unlocked_rv)));
        ((SearchView) unlocked.findViewById(R.id.editText_search_unlocked)).setQuery("sett", false);
        assertEquals(Collections.singletonList("Settings"), Apps.rowLabels(unlocked.findViewById(R.id.unlocked_rv)));
    }

    @Test
    public void aTapLocksOrUnlocksTheAppAndTheOtherTabsShowIt() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putStringSet("APPLOCKUNLOCKSET", new HashSet<>(Collections.singleton(NOTES))).commit();
        home = Apps.openHome().get();

        Apps.tapRow(page(1).findViewById(R.id.unlocked_rv), "Notes");
        assertEquals(Collections.singleton(NOTES), Apps.prefs().getStringSet(Constants.APPLOCKSET, null));
        assertFalse(Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null).contains(NOTES));
        assertEquals("1", tabCount(2));
        assertEquals("3", tabCount(1));

        View locked = page(2);
        assertEquals(Collections.singletonList("Notes"), Apps.rowLabels(locked.findViewById(R.id.locked_rv)));
        Apps.tapRow(locked.findViewById(R.id.locked_rv), "Notes");
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).isEmpty());
        assertTrue(Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null).contains(NOTES));
        assertFalse(Apps.prefs().getStringSet("APPLOCKUNLOCKSET", null).contains(NOTES));

        assertTrue(Apps.rowLabels(page(1).findViewById(R.id.unlocked_rv)).contains("Notes"));
        Apps.tapRow(page(0).findViewById(R.id.total_rv), "Camera");
        assertEquals(Collections.singleton("com.example.camera"), Apps.prefs().getStringSet(Constants.APPLOCKSET, null));
        assertEquals(Collections.singletonList("Camera"), Apps.rowLabels(page(2).findViewById(R.id.locked_rv)));
    }

    @Test
    public void eachTabKeepsTheLocksMadeOnTheOthersAndSavesThemToDisk() throws Exception {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        home = Apps.openHome().get();

        Apps.tapRow(page(0).findViewById(R.id.total_rv), "Camera");
        Apps.tapRow(page(1).findViewById(R.id.unlocked_rv), "Notes");
        assertEquals(new HashSet<>(Arrays.asList(NOTES, "com.example.camera")), savedOnDisk().getStringSet(Constants.APPLOCKSET, null));

        Apps.tapRow(page(2).findViewById(R.id.locked_rv), "Camera");
        assertEquals(Collections.singleton(NOTES), savedOnDisk().getStringSet(Constants.APPLOCKSET, null));
    }

    /** The preferences as a restarted app reads them from disk, once the pending writes are done. */
    private static SharedPreferences savedOnDisk() throws Exception {
        Apps.prefs().edit().commit();
        Constructor<?> read = Class.forName("android.app.SharedPreferencesImpl").getDeclaredConstructor(File.class, int.class);
        read.setAccessible(true);
        return (SharedPreferences) read.newInstance(Apps.app().getSharedPreferencesPath(Constants.PREFERENCE), Context.MODE_PRIVATE);
    }

    @Test
    public void theAppLockedWhileSettingThePinStaysLockedWhenTheNextIsLocked() {
        ActivityController<HomeActivity> controller = Apps.openHome();
        home = controller.get();
        Apps.tapRow(page(0).findViewById(R.id.total_rv), "Notes");
        SetPinActivity pin = (SetPinActivity) Apps.open(shadowOf(home).getNextStartedActivity()).get();
        Apps.tapDigits(pin, "2580");
        Apps.tapDigits(pin, "2580");
        controller.pause().resume();

        Apps.tapRow(page(0).findViewById(R.id.total_rv), "Camera");

        assertEquals(new HashSet<>(Arrays.asList(NOTES, "com.example.camera")), Apps.prefs().getStringSet(Constants.APPLOCKSET, null));
    }

    @Test
    public void withNoLockTypeATapOpensSetPin() {
        home = Apps.openHome().get();

        Apps.tapRow(page(0).findViewById(R.id.total_rv), "Notes");

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NOTES, next.getStringExtra(Constants.PACKAGENAME));
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).isEmpty());
    }

    @Test
    public void withoutSubscriptionThePackageInstallerIsNotLocked() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        home = Apps.openHome().get();

        Apps.tapRow(page(1).findViewById(R.id.unlocked_rv), "Package installer");

        assertEquals(home.getString(R.string.pleaseSubscribe), ShadowToast.getTextOfLatestToast());
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).isEmpty());
        assertTrue(Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null).contains(INSTALLER));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
