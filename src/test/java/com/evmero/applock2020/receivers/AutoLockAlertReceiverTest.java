package com.evmero.applock2020.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AutoLockAlertReceiverTest {

    private static final String NOTES = "com.example.notes";
    private static final String CHAT = "com.example.chat";

    @Before
    public void setUp() {
        Apps.installLaunchable(NOTES, "Notes", false);
        Apps.installLaunchable(CHAT, "Chat", false);
        Apps.prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton(NOTES))
                .putStringSet(Constants.APPUNLOCKSET, new HashSet<>())
                .putStringSet(Constants.INSTALLEDAPPS, Collections.singleton(NOTES)).commit();
    }

    /**
     * Delivered straight to the manifest receiver: Robolectric registers it without its
     * package: data scheme, so a sent package broadcast would not reach it.
     */
    private static void broadcast(String action, String packageName) {
        new AutoLockAlertReceiver().onReceive(Apps.app(), new Intent(action, Uri.parse("package:" + packageName)));
    }

    @Test
    public void appInstalledWhileALockIsSetIsOfferedAndAnUninstalledOneLeavesTheSets() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();

        broadcast(Intent.ACTION_PACKAGE_ADDED, CHAT);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chat", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singleton(CHAT), Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null));
        assertTrue(Apps.prefs().getStringSet(Constants.INSTALLEDAPPS, null).contains(CHAT));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, NOTES);
        assertTrue(Apps.prefs().getStringSet(Constants.APPLOCKSET, null).isEmpty());
        assertFalse(Apps.prefs().getStringSet(Constants.INSTALLEDAPPS, null).contains(NOTES));
    }

    @Test
    public void appInstalledWithNoLockTypeJoinsTheUnlockedSet() {
        broadcast(Intent.ACTION_PACKAGE_ADDED, CHAT);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Collections.singleton(CHAT), Apps.prefs().getStringSet(Constants.APPUNLOCKSET, null));
    }
}
