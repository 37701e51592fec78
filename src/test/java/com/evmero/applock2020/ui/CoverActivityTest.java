package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Test
    public void coverTurnedOnHidesTheLockUntilOkIsLongPressed() {
        Apps.lockNotes(Constants.PIN).commit();

        CoverActivity cover = Apps.start(CoverActivity.class, null).get();
        cover.findViewById(R.id.forceStoppedSwitch).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okBtn).performClick();
        assertTrue(Apps.prefs().getBoolean(Constants.FORCESTOPPEDCOVERSTATE, false));

        PinServiceActivity lock = Apps.lockScreen(PinServiceActivity.class);
        View stopped = lock.findViewById(R.id.include_force_stopped_cover);
        assertEquals(View.VISIBLE, stopped.getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.pinView_pin).getVisibility());
        assertEquals("Unfortunately, Notes has stopped.", ((TextView) lock.findViewById(R.id.appname_tv)).getText().toString());

        lock.findViewById(R.id.ok_btn).performLongClick();

        assertEquals(View.GONE, stopped.getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pinView_pin).getVisibility());
        assertTrue(Apps.prefs().getBoolean(Constants.isLongClick, false));
    }
}
