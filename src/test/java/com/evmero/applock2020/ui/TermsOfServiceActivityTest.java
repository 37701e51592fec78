package com.evmero.applock2020.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceActivityTest {

    @Test
    public void privacyLinkLoadsTermsAndMailtoBecomesSendIntent() {
        // Splash → runtime permissions → Accept → the background-location dialog's privacy link.
        Activity permissions = Apps.open(Apps.splashRoute()).get();
        for (int id : new int[]{R.id.cbx_telephone, R.id.cbx_storage, R.id.cbx_camera, R.id.cbx_location, R.id.btn_accept}) {
            permissions.findViewById(id).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacypolicy).performClick();
        Activity terms = Apps.open(shadowOf(permissions).getNextStartedActivity()).get();

        WebView web = terms.findViewById(R.id.terms_conditions);
        assertEquals(Constants.TERMS_OF_SERVICE_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@applock.example?subject=Hello"));

        Intent send = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertArrayEquals(new String[]{"help@applock.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
