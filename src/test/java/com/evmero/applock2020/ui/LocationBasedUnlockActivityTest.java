package com.evmero.applock2020.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationBasedUnlockActivityTest {

    private static final String NOTES = "com.example.notes";
    private static final String MAIL = "com.example.mail";

    private final WifiManager wifi = (WifiManager) Apps.app().getSystemService(Context.WIFI_SERVICE);

    private static ScanResult network(String ssid) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412);
    }

    private void connectTo(String ssid, SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static List<LocationBasedUnlockModel> networks() {
        return new IntruderSelfieDatabase(Apps.app()).getAllLocationBasedUnlockTableDetails();
    }

    /** FAB, fine location and then background location in their own requests, then scan and pick the network in the dialog. */
    private static void addNetwork(Activity screen, String ssid) {
        screen.findViewById(R.id.fab).performClick();
        grant(screen, Manifest.permission.ACCESS_FINE_LOCATION);
        grant(screen, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.scanBtn).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.wifiList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ssid.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    /** The last request must ask for this permission alone; it is granted. */
    private static void grant(Activity screen, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        shadowOf(Apps.app()).grantPermissions(permission);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static View row(Activity screen) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    @Test
    public void trustedWifiLeavesItsAppsUnlockedWhileConnectedAndIsAddedOnce() {
        Apps.installLaunchable(NOTES, "Notes", false);
        Apps.installLaunchable(MAIL, "Mail", false);
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putStringSet(Constants.APPLOCKSET, new HashSet<>(Arrays.asList(NOTES, MAIL))).commit();
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet"), network("Cafe")));
        shadowOf((LocationManager) Apps.app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);

        // The Settings row "Wi-Fi unlock" (ryt_locationUnlock).
        LocationBasedUnlockActivity screen = (LocationBasedUnlockActivity) Apps.open(Apps.settingsRow(R.id.ryt_locationUnlock)).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list).getVisibility());

        addNetwork(screen, "HomeNet");
        assertEquals(1, networks().size());
        assertEquals("HomeNet", networks().get(0).getWifiName());
        assertEquals("0", networks().get(0).isCheck());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_list).getVisibility());

        addNetwork(screen, "HomeNet");
        assertEquals(screen.getString(R.string.wifiExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, networks().size());

        row(screen).findViewById(R.id.switch_bn).performClick();
        assertEquals("1", networks().get(0).isCheck());

        row(screen).findViewById(R.id.cardview).performClick();
        Intent appsIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("HomeNet", appsIntent.getStringExtra("WifiName"));
        LocationBasedUnlockLockAppsActivity apps = Apps.start(LocationBasedUnlockLockAppsActivity.class, appsIntent).get();
        RecyclerView tiles = apps.findViewById(R.id.rv_appslist);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (TextUtils.equals("Notes", ((TextView) tile.findViewById(R.id.app_title)).getText())) tile.performClick();
        }
        assertEquals("[" + NOTES + "]", networks().get(0).getApps());
        apps.finish();

        connectTo("HomeNet", SupplicantState.COMPLETED);
        ServiceController<LockService> service = Apps.startLockService().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Apps.lockOnOpening(NOTES));
        assertNotNull(Apps.lockOnOpening(MAIL));

        connectTo("HomeNet", SupplicantState.DISCONNECTED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(Apps.lockOnOpening(NOTES));
        service.destroy();
    }
}
