package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** With no lock type set, Home's Settings menu item opens Settings straight away. */
    private SettingsActivity openSettings() {
        return settingsFrom(Apps.openHome().get());
    }

    private SettingsActivity settingsFrom(HomeActivity home) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return Apps.start(SettingsActivity.class, settings).get();
    }

    @After
    public void dayModeAgain() {
        Apps.forgetActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void darkModeRestartsTheScreenDark() {
        Apps.forgetActivities();
        HomeActivity home = Apps.openHome().get();
        HomeActivity.viewPager.setCurrentItem(2);
        SettingsActivity settings = settingsFrom(home);

        Intent restart = Apps.settingsRow(settings, R.id.darkmodeSwitch);

        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Apps.app()).getBoolean(MyApp.NIGHT_MODE, false));
        // The restarted screen turns the app dark; AppCompat also recreates Home, still on its
        // Locked tab.
        SettingsActivity dark = Apps.start(SettingsActivity.class, restart).get();
        ShadowLooper.idleMainLooper();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((SwitchCompat) dark.findViewById(R.id.darkmodeSwitch)).isChecked());
        assertEquals(2, HomeActivity.viewPager.getCurrentItem());
    }

    @Test
    public void rateNowOpensTheStorePage() {
        SettingsActivity settings = openSettings();
        Apps.settingsRow(settings, R.id.lyt_rateus);

        Dialog rateUs = ShadowDialog.getLatestDialog();
        rateUs.findViewById(R.id.rate_now).performClick();

        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.PLAYSTORE_LINK, store.getDataString());
    }

    @Test
    public void recommendUsSharesTheStoreLink() {
        Intent chooser = Apps.settingsRow(openSettings(), R.id.lyt_recommendus);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.PLAYSTORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoLockTypeAFeatureRowAsksToSetALock() {
        SettingsActivity settings = openSettings();

        assertEquals(null, Apps.settingsRow(settings, R.id.lyt_security_settings));

        Dialog setLock = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.preference_applock_dlg_msg), ((TextView) setLock.findViewById(R.id.msg)).getText().toString());
        setLock.findViewById(R.id.ok).performClick();
        Intent setPin = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), setPin.getComponent().getClassName());
    }
}
