package com.evmero.applock2020.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.service.LockService;
import com.evmero.applock2020.service.MyAccessibilityService;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceProtectionActivityTest {

    private static final String INSTALLER = "com.google.android.packageinstaller";

    /** Counts TelecomManager.endCall(), which Robolectric's own shadow only answers with false. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        static int endedCalls;

        @Implementation
        @Override
        public boolean endCall() {
            endedCalls++;
            return true;
        }
    }

    @Before
    public void lockTypeAndAppInventory() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN)
                .putStringSet(Constants.APPLOCKSET, new HashSet<String>())
                .putStringSet(Constants.APPUNLOCKSET, new HashSet<>(Arrays.asList(INSTALLER, "com.example.notes"))).commit();
    }

    /** The Settings row "device protection" (ryt_device_protection). */
    private DeviceProtectionActivity openFromSettings() {
        return (DeviceProtectionActivity) Apps.open(Apps.settingsRow(R.id.ryt_device_protection)).get();
    }

    private static void phoneState(String state) {
        Apps.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = CountingTelecomManager.class)
    public void blockedCallsAreEndedByCallingReceiver() {
        CountingTelecomManager.endedCalls = 0;
        DeviceProtectionActivity screen = openFromSettings();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        screen.findViewById(R.id.switch_incomeing_calls).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS}, request.requestedPermissions);
        shadowOf(Apps.app()).grantPermissions(request.requestedPermissions);
        assertTrue(Apps.prefs().getBoolean(Constants.INCOMINGCALLSTATE, false));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, CountingTelecomManager.endedCalls);
        assertEquals(Constants.CALLSBLOCKED, ShadowToast.getTextOfLatestToast());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK); // an incoming call answered: not an outgoing one
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, CountingTelecomManager.endedCalls);

        screen.findViewById(R.id.switch_outgoing_calls).performClick();
        assertTrue(Apps.prefs().getBoolean(Constants.OUTGOINGCALLSTATE, false));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(2, CountingTelecomManager.endedCalls);
    }

    @Test
    public void blockedWifiIsTurnedOffAndKeptOffByLockService() {
        WifiManager wifi = (WifiManager) Apps.app().getSystemService(Context.WIFI_SERVICE);
        DeviceProtectionActivity screen = openFromSettings();
        screen.findViewById(R.id.switch_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(Apps.prefs().getBoolean(Constants.WIFISTATE, false));

        ServiceController<LockService> service = Apps.startLockService();
        wifi.setWifiEnabled(true);
        Intent changed = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        List<BroadcastReceiver> receivers = Apps.lockServiceReceivers(changed.getAction());
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(Apps.app(), changed);
        assertFalse(wifi.isWifiEnabled());
        service.destroy();
    }

    @Test
    public void bluetoothIsTurnedOff() {
        Apps.grantRuntimePermissions();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        DeviceProtectionActivity screen = openFromSettings();
        screen.findViewById(R.id.switch_bluetooth).performClick();
        assertFalse(bluetooth.isEnabled());
        assertTrue(Apps.prefs().getBoolean(Constants.BLUETOOTHSTATE, false));
    }

    @Test
    public void uninstallProtectionLocksTheInstallerOnceAccessibilityIsOn() {
        DeviceProtectionActivity screen = openFromSettings();
        CompoundButton protect = screen.findViewById(R.id.preventUninstallSwitch);

        // Accessibility off: the confirmation leads to the accessibility consent, then to its hint.
        protect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(protect.isChecked());
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.txt_accessibility_error).getVisibility());
        consent.findViewById(R.id.accessibility_checkbox).performClick();
        consent.findViewById(R.id.btn_yes).performClick();
        Intent hint = shadowOf(screen).getNextStartedActivity();
        assertEquals(HintScreenActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("AccessibilityService", hint.getStringExtra("TRANSPARENTHINTFROM"));
        assertFalse(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).contains(INSTALLER));

        Apps.grantAccessibility();
        protect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(protect.isChecked());
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).contains(INSTALLER));
        assertFalse(Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null).contains(INSTALLER));

        ServiceController<LockService> service = Apps.startLockService();
        assertEquals(PinServiceActivity.class.getName(), Apps.lockOnOpening(INSTALLER).getComponent().getClassName());
        service.destroy();

        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add("Uninstall");
        accessibility.onAccessibilityEvent(event);
        Intent info = shadowOf(accessibility).getNextStartedActivity();
        assertEquals(PreventAppUninstall.class.getName(), info.getComponent().getClassName());
        PreventAppUninstall infoScreen = Apps.start(PreventAppUninstall.class, info).get();
        infoScreen.findViewById(R.id.okBtn).performClick();
        assertTrue(infoScreen.isFinishing());
    }
}
