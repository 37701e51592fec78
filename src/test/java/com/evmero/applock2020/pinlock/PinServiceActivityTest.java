package com.evmero.applock2020.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.captureinduderselfie.DemoCamService;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinServiceActivityTest {

    private static final String NOTES = "com.example.notes";

    @Before
    public void setUp() {
        Apps.lockNotes(Constants.PIN).putString(Apps.app().getString(R.string.passwordFinal), "1234").commit();
    }

    private PinServiceActivity lockScreen() {
        return Apps.lockScreen(PinServiceActivity.class);
    }

    @Test
    public void showsTheAppsIconAndTheRightPinConfirmsAndCloses() {
        Drawable icon = new ColorDrawable(Color.GREEN);
        shadowOf(Apps.app().getPackageManager()).setApplicationIcon(NOTES, icon);
        PinServiceActivity screen = lockScreen();
        assertSame(icon, ((ImageView) screen.findViewById(R.id.logoIcon)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pinView_pin).getVisibility());

        Apps.tapDigits(screen, "1234");

        assertTrue(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPinIsRefusedAndTheThirdStartsTheIntruderCamera() {
        PinServiceActivity screen = lockScreen();
        TextView error = screen.findViewById(R.id.errorMsg_pinpad);

        for (int attempt = 1; attempt <= 3; attempt++) {
            Apps.tapDigits(screen, "9999");
            screen.findViewById(R.id.tick_button).performClick();
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(Apps.app().getString(R.string.Invalid_Pin), error.getText().toString());
            assertEquals(attempt == 3, Apps.startedService(DemoCamService.class));
        }

        assertFalse(screen.isFinishing());
        assertFalse(Apps.prefs().getBoolean("ISPINCONFIRM", false));
        assertTrue(AppData.getInstance().isCaptureStatus());
    }

    @Test
    public void savingTheIntruderPhotoBeforeItArrivesKeepsTheScreen() {
        PinServiceActivity screen = lockScreen();
        for (int attempt = 1; attempt <= 3; attempt++) {
            Apps.tapDigits(screen, "9999");
            screen.findViewById(R.id.tick_button).performClick();
        }
        Apps.tapDigits(screen, "1234");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_wm_capture_pin).getVisibility());

        screen.findViewById(R.id.saveImage).performClick();

        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgotMailsThePinToTheRegisteredAddress() {
        Apps.server();
        Apps.prefs().edit().putString(Apps.app().getString(R.string.forgot_email_done), "pin.owner@example.com").commit();
        PinServiceActivity screen = lockScreen();

        screen.findViewById(R.id.forgotPassword).performClick();

        assertTrue(Apps.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("1234", Apps.awaitLine("outbox.txt",
                "To: pin\\.owner@example\\.com\\nSubject: Your AppLock PIN\\n\\nYour AppLock PIN is (\\d+)\\."));
        Dialog mailed = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.four_digit_pin_msg), ((TextView) mailed.findViewById(R.id.applock_message)).getText().toString());
        assertEquals("pi*******@example.com", ((TextView) mailed.findViewById(R.id.sentEmail)).getText().toString());
        mailed.findViewById(R.id.okBtn).performClick();
        assertFalse(mailed.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineInPowerSavingModeForgotShowsTheSavingModeDialog() {
        shadowOf((ConnectivityManager) Apps.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((PowerManager) Apps.app().getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        PinServiceActivity screen = lockScreen();

        screen.findViewById(R.id.forgotPassword).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.saving_mode_alert), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
