package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.awsserviceimpl.AWSServiceImpl;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeLockActivityTest {

    @Before
    public void pinIsSet() {
        Apps.installLaunchable("com.example.notes", "Notes", false);
        Apps.prefs().edit()
                .putString(Constants.LOCKTYPE, Constants.PIN)
                .putString(Apps.app().getString(R.string.passwordFinal), "1234").commit();
    }

    /** Home's Settings menu item: with a lock type set it asks for the lock first. */
    private HomeLockActivity openSettingsFromHome() {
        HomeActivity home = Apps.openHome().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(Constants.SETTING, lock.getStringExtra(Constants.SETTING));
        return Apps.start(HomeLockActivity.class, lock).get();
    }

    @Test
    public void theRightPinOpensSettings() {
        HomeLockActivity lock = openSettingsFromHome();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.include_pin).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.include_pattern).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.include_finger).getVisibility());

        Apps.tapDigits(lock, "1234");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());
        Apps.start(SettingsActivity.class, next);
    }

    @Test
    public void thePatternLockTakesTheRightPattern() {
        Apps.prefs().edit()
                .putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "1236").commit();
        HomeLockActivity lock = openSettingsFromHome();
        assertEquals(View.GONE, lock.findViewById(R.id.include_pin).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.include_pattern).getVisibility());

        Apps.drawPattern(lock.findViewById(R.id.pl_pattern), 1, 2, 3, 6);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals(SettingsActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPinIsRefused() {
        HomeLockActivity lock = openSettingsFromHome();

        Apps.tapDigits(lock, "5678");
        lock.findViewById(R.id.tick_button).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals(lock.getString(R.string.Invalid_Pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) lock.findViewById(R.id.pinBox0)).getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.broke_view).getVisibility());
    }

    @Test
    public void forgotPatternMailsASixDigitPinAndOpensTheSixDigitPad() {
        Apps.server();
        Apps.prefs().edit()
                .putString(Constants.LOCKTYPE, Apps.app().getString(R.string.pattern))
                .putString(Apps.app().getString(R.string.pattern), "1236")
                .putString(Apps.app().getString(R.string.forgot_email_done), "home.owner@example.com").commit();
        HomeLockActivity lock = openSettingsFromHome();

        lock.findViewById(R.id.include_pattern).findViewById(R.id.forgotPassword).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOk).performClick();

        assertTrue(Apps.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null));
        String mailed = Apps.awaitLine("outbox.txt",
                "To: home\\.owner@example\\.com\\nSubject: Your AppLock six-digit PIN\\n\\nYour six-digit PIN is (\\d{6})");
        assertEquals(mailed, Utility.getSharedPreferences(lock).getString(AWSServiceImpl.SIXDIGITPIN, null));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("ho********@example.com", ((TextView) sent.findViewById(R.id.sentEmail)).getText().toString());
        sent.findViewById(R.id.okBtn).performClick();

        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SixDigitPinActivity.class.getName(), next.getComponent().getClassName());
        SixDigitPinActivity pad = (SixDigitPinActivity) Apps.open(next).get();
        Apps.tapDigits(pad, mailed);
        assertEquals(SetPatternActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
    }
}
