package com.evmero.applock2020.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionActivityTest {

    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Splash → RuntimePermissionActivity; ticks the four consents, Accept, then OK on the background-location dialog. */
    private Activity requestFromSplash() {
        Intent next = Apps.splashRoute();
        assertEquals(RuntimePermissionActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Apps.open(next).get();
        for (int id : new int[]{R.id.cbx_telephone, R.id.cbx_storage, R.id.cbx_camera}) {
            screen.findViewById(id).performClick();
        }
        screen.findViewById(R.id.btn_accept).performClick();
        assertEquals(screen.getString(R.string.allow_permission), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.cbx_location).performClick();
        screen.findViewById(R.id.btn_accept).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_privacypolicy).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.bgok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(ASKED, request.requestedPermissions);
        shadowOf(screen).clearNextStartedActivities(); // the system's permission prompt
        return screen;
    }

    private static int[] results(int denied) {
        int[] results = new int[ASKED.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = i == denied ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    @Test
    public void grantedGoesOnToDeviceSettingsPermission() {
        Settings.Secure.putString(Apps.app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        Activity screen = requestFromSplash();
        shadowOf(Apps.app()).grantPermissions(ASKED);
        screen.onRequestPermissionsResult(2, ASKED, results(-1));

        assertEquals(DeviceSettingsPermissionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertEquals("device-42", Utility.getSharedPreferences(Apps.app()).getString(Constants.IMEI, null));
    }

    /** Delivers the system prompt's answer the way the framework does, ending the pending request. */
    private static void answer(Activity screen, int requestCode, String[] names, int[] results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void deniedLocationAskedAgainThenGoesOnToDeviceSettingsPermission() {
        Activity screen = requestFromSplash();
        shadowOf(Apps.app()).grantPermissions(Arrays.copyOf(ASKED, 5));
        answer(screen, 2, ASKED, results(6));
        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertEquals(RuntimePermissionActivity.PERMISSION_REQUEST_DEF_CODE, again.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        int[] denied = new int[again.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        answer(screen, again.requestCode, again.requestedPermissions, denied);
        assertEquals(DeviceSettingsPermissionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationAlreadyGrantedStillAsksForTheRest() {
        shadowOf(Apps.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        requestFromSplash();
    }

    @Test
    public void deniedPermissionStays() {
        Activity screen = requestFromSplash();
        shadowOf(Apps.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(2, ASKED, results(3));

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
