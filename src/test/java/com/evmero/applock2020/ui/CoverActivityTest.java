package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    private SharedPreferences prefs() {
        return Apps.app().getSharedPreferences(Constants.PREFERENCE, 0);
    }

    @Test
    public void coverTurnedOnHidesTheLockUntilOkIsLongPressed() {
        Apps.installLaunchable("com.example.notes", "Notes", false);
        prefs().edit().putStringSet(Constants.APPLOCKSET, Collections.singleton("com.example.notes"))
                .putString(Constants.LOCKTYPE, Constants.PIN).commit();

        CoverActivity cover = Apps.start(CoverActivity.class, null).get();
        cover.findViewById(R.id.forceStoppedSwitch).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okBtn).performClick();
        assertTrue(prefs().getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false));

        PinServiceActivity lock = Robolectric.buildActivity(PinServiceActivity.class, Apps.lockScreenFor("com.example.notes")).setup().get();
        View stopped = lock.findViewById(R.id.include_force_stopped_cover);
        assertEquals(View.VISIBLE, stopped.getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.pinView_pin).getVisibility());
        assertEquals("Unfortunately, Notes has stopped.", ((TextView) lock.findViewById(R.id.appname_tv)).getText().toString());

        lock.findViewById(R.id.ok_btn).performLongClick();

        assertEquals(View.GONE, stopped.getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pinView_pin).getVisibility());
        assertTrue(prefs().getBoolean(Constants.isLongClick, false));
    }
}
