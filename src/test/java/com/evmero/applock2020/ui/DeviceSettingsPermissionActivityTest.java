package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsPermissionActivityTest {

    private ActivityController<? extends Activity> fromSplash() {
        Apps.grantRuntimePermissions();
        Intent next = Apps.splashRoute();
        assertEquals(DeviceSettingsPermissionActivity.class.getName(), next.getComponent().getClassName());
        return Apps.open(next);
    }

    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    /** Taps the checkbox; returns the system settings intent the hint screen it opens leads to. */
    private static Intent settingsOpenedBy(Activity screen, int checkbox, String hint) {
        screen.findViewById(checkbox).performClick();
        return settingsFromHint(shadowOf(screen).getNextStartedActivity(), hint);
    }

    private static Intent settingsFromHint(Intent hintIntent, String hint) {
        assertEquals(HintScreenActivity.class.getName(), hintIntent.getComponent().getClassName());
        assertEquals(hint, hintIntent.getStringExtra("TRANSPARENTHINTFROM"));
        Activity hintScreen = Apps.open(hintIntent).get();
        hintScreen.findViewById(R.id.btn_done).performClick();
        assertTrue(hintScreen.isFinishing());
        return shadowOf(hintScreen).getNextStartedActivity();
    }

    @Test
    public void missingAccessesOpenTheirSettingsAndAllGrantedGoHome() {
        ActivityController<? extends Activity> controller = fromSplash();
        Activity screen = controller.get();
        assertFalse(checked(screen, R.id.cbx_displayoverapps) || checked(screen, R.id.cbx_accessibility)
                || checked(screen, R.id.cbx_usageaccess));

        Intent overlay = settingsOpenedBy(screen, R.id.cbx_displayoverapps, "DisplayOverApps");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.evmero.applock2020", overlay.getDataString());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                settingsOpenedBy(screen, R.id.cbx_usageaccess, "UsageAccess").getAction());

        // Accessibility: the consent dialog, then (API 33+, no ALLOW_RESTRICTED_PERMISSIONS) the tutorial.
        screen.findViewById(R.id.cbx_accessibility).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.txt_accessibility_error).getVisibility());
        consent.findViewById(R.id.accessibility_checkbox).performClick();
        consent.findViewById(R.id.btn_yes).performClick();
        assertFalse(consent.isShowing());
        Intent tutorialIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccessibilityTutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        Activity tutorial = Apps.open(tutorialIntent).get();
        for (int page = 0; page < 3; page++) {
            tutorial.findViewById(R.id.gotitBtn).performClick();
        }
        assertEquals("Done", ((TextView) tutorial.findViewById(R.id.gotitBtn)).getText().toString());
        tutorial.findViewById(R.id.gotitBtn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                settingsFromHint(shadowOf(tutorial).getNextStartedActivity(), "AccessibilityService").getAction());

        Apps.grantOverlay(true);
        Apps.grantUsageAccess();
        Apps.grantAccessibility();
        controller.pause().resume();
        assertTrue(checked(screen, R.id.cbx_displayoverapps) && checked(screen, R.id.cbx_accessibility)
                && checked(screen, R.id.cbx_usageaccess));
        screen.findViewById(R.id.btn_continue).performClick();
        Dialog intruder = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.indruserpopupinfo), ((TextView) intruder.findViewById(R.id.msg)).getText().toString());
        intruder.findViewById(R.id.bgok).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageAccessMissingKeepsContinueFromHome() {
        Apps.grantOverlay(true);
        Apps.grantAccessibility();
        Activity screen = fromSplash().get();
        screen.findViewById(R.id.btn_continue).performClick();

        assertEquals(screen.getString(R.string.allow_permission), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
