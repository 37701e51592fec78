package com.evmero.applock2020.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.model.ExpandableTextView;
import com.evmero.applock2020.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUsTest {

    @Before
    public void noAppsFetchedYet() {
        AppData.getInstance().setRecommendUsDataArrayList(new ArrayList<>());
    }

    /** Idles the main looper (background work goes on meanwhile) for about the given time. */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void recommendedAppsAreFetchedAndListedWithTheirStoreLinks() throws InterruptedException {
        Apps.server();
        AboutUs about = (AboutUs) Apps.open(Apps.settingsRow(R.id.lyt_aboutus)).get();
        RecyclerView list = about.findViewById(R.id.recommendUsRecyclerView);
        for (int i = 0; i < 100 && (list.getChildCount() == 0
                || ((ImageView) list.getChildAt(0).findViewById(R.id.logo)).getDrawable() == null); i++) {
            idle(50);
        }

        assertEquals(View.VISIBLE, about.findViewById(R.id.evmero_recommendations).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount()); // the app's own entry is left out
        View row = list.getChildAt(0);
        assertEquals("Tidy Notes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());

        ExpandableTextView desc = row.findViewById(R.id.desc);
        row.findViewById(R.id.recommendationLayout).performClick();
        idle(2500);
        assertTrue(desc.isExpanded());
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());

        row.findViewById(R.id.recommendUsItemDownloadIV).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.tidynotes", store.getDataString());
    }

    @Test
    public void offlineNothingIsFetched() throws InterruptedException {
        Apps.server();
        shadowOf((ConnectivityManager) Apps.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutUs about = (AboutUs) Apps.open(Apps.settingsRow(R.id.lyt_aboutus)).get();
        idle(1000);

        assertTrue(AppData.getInstance().getRecommendUsDataArrayList().isEmpty());
        assertEquals(View.GONE, about.findViewById(R.id.evmero_recommendations).getVisibility());
    }

    @Test
    public void contactUsWritesToSupportAndTermsOpenTheTerms() {
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(Apps.app().getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(Apps.app().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        AboutUs about = (AboutUs) Apps.open(Apps.settingsRow(R.id.lyt_aboutus)).get();

        about.findViewById(R.id.contactUsBtn).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{about.getString(R.string.uflgmail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model : robolectric"));

        about.findViewById(R.id.termsOfServiceBtn).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        TermsOfServiceActivity page = Apps.start(TermsOfServiceActivity.class, terms).get();
        assertEquals(Constants.TERMS_OF_SERVICE_URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.terms_conditions)).getLastLoadedUrl());
    }
}
