/*
 * Shows the about screen: a styled info text with a tappable link, a terms-of-service button, a
 * contact-by-email button and a list of recommended apps. The recommendations come from a list
 * held in the shared AppData instance. onCreate renders whatever is already cached there. onResume
 * fetches the list through RecommendUsTask when it is null or empty and a network is available,
 * and the task calls back into responseListener, which re-renders. The progress dialog shown
 * before the fetch is closed by loadRecommends, so every render path ends by dismissing it.
 */
package com.evmero.applock2020.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.RecommendUsAdapter;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.RecommendUsListener;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

public class AboutUs extends BaseActivity implements RecommendUsListener {
    private TextView unfoldprintsUnfoldLabsinfoTV;
    private LinearLayout termsContactsUsLayout;
    private RelativeLayout evmero_recommendations;
    private TextView evmeRoRecommendsTv;
    private RecyclerView recyclerView;
    private RecommendUsAdapter recommendUsAdapter;
    /**
     * Kept as a field so onResume can hand this activity to RecommendUsTask; it is set near the
     * end of onCreate, which always runs before onResume.
     */
    RecommendUsListener listener;
    private ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_layout);

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUs.this.finish();
            }
        });

        unfoldprintsUnfoldLabsinfoTV = (TextView) findViewById(R.id.unfoldprintsUnfoldLabsinfoTV);
        termsContactsUsLayout = (LinearLayout) findViewById(R.id.termsContactsUsLayout);
        Button termsOfServiceBtn = (Button) findViewById(R.id.termsOfServiceBtn);
        Button contactUsBtn = (Button) findViewById(R.id.contactUsBtn);
        termsOfServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms screen needs a connection, so without one only a short toast is shown
                // and no activity starts.
                if (!Utility.isNetworkAvailable(AboutUs.this)) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.No_Network_Connection)
                            , Toast.LENGTH_SHORT).show();
                } else {
                    Intent ide = new Intent(AboutUs.this, TermsOfServiceActivity.class);
                    startActivity(ide);
                }
            }
        });
        contactUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the mail intent is built, so it is logged
                // even when no email app can handle it.
                FirebaseAnalyticsInstance.sendEvent(AboutUs.this, getString(R.string.aboutus_screen), getString(R.string.contact_us_button_clicked));
                composeEmail();
            }
        });

        // The span offsets below are fixed character positions in this concatenation of three
        // string resources, joined first by one space and then by two. Changing any of those texts
        // shifts which characters get bold, colour or the link.
        String str_unfoldprintsinfo = getResources().getString(R.string.unfoldprints_logo_info_text_1) + " " + getResources().getString(R.string.unfoldprints_logo_info_text_2) + "  " + getResources().getString(R.string.unfoldprints_logo_info_text_4);
        Spannable stringBuilder = new SpannableString(str_unfoldprintsinfo);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(new RelativeSizeSpan(1f), 17, 25, 0);
        stringBuilder.setSpan(bss, 19, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_aboutus_app_name)), 20, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_aboutus_app_name)), 20, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Copying into a new SpannableString keeps the spans already set, and the link spans are
        // added on top of that copy.
        final SpannableString sb2 = new SpannableString(stringBuilder);
        // The link opens TermsOfServiceActivity with Open_EvmeRo_URL set to true, but only
        // when a network is available. Otherwise it shows a long toast.
        final ClickableSpan fromHtmlClickableSpanHeader = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (Utility.isNetworkAvailable(AboutUs.this)) {
                    Intent ide = new Intent(AboutUs.this, TermsOfServiceActivity.class);
                    ide.putExtra("Open_EvmeRo_URL", true);
                    startActivity(ide);
                } else
                    Toast.makeText(AboutUs.this, getResources().getString(R.string.No_Network_Connection), Toast.LENGTH_LONG).show();
            }
        };
        // Characters 60 to 75 become the tappable link, coloured and bold; taps only reach the
        // ClickableSpan because LinkMovementMethod is set on the TextView right after the text.
        sb2.setSpan(fromHtmlClickableSpanHeader, 60, 75, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkmode_aboutus_app_name)), 60, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb2.setSpan(new StyleSpan(Typeface.BOLD), 60, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unfoldprintsUnfoldLabsinfoTV.setText(sb2);
        unfoldprintsUnfoldLabsinfoTV.setMovementMethod(LinkMovementMethod.getInstance());

        // The list uses a vertical LinearLayoutManager, and loadRecommends is called at the end of
        // onCreate so a list already cached in AppData appears at once, without waiting for
        // onResume.
        recyclerView = findViewById(R.id.recommendUsRecyclerView);
        evmeRoRecommendsTv = findViewById(R.id.evmeRoRecommendsTv);
        evmero_recommendations = findViewById(R.id.evmero_recommendations);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        listener = this;
        loadRecommends();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching happens only when the shared list is null or empty, so once an earlier visit
        // has filled it the screen reuses it and makes no request.
        if (AppData.getInstance().getRecommendUsDataArrayList() == null ||
                (AppData.getInstance().getRecommendUsDataArrayList() != null && AppData.getInstance().getRecommendUsDataArrayList().isEmpty())) {
            if (Utility.isNetworkAvailable(this)) {
                // The dialog shown here stays up until the task reports back through
                // responseListener, whose loadRecommends call dismisses it.
                Utility.showProgressDialog(AboutUs.this, getResources().getString(R.string.syncing));
                new RecommendUsTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                FirebaseAnalyticsInstance.sendEvent(AboutUs.this, getString(R.string.aboutus_screen), getString(R.string.recommend_apps_api_called));
            } else {
                // Without a network the list is still null or empty, so loadRecommends hides the
                // recommendation sections.
                loadRecommends();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Calls finish after the default back handling, so leaving by back always closes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only the toolbar home item is handled here, by treating it as back; every other item
        // goes to the default handling.
        if (i != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void responseListener() {
        loadRecommends();
    }

    private void loadRecommends() {
        // The heading, the list and their container are hidden together when there is nothing to
        // show and shown together otherwise. The adapter is still replaced in both cases, even
        // when the list is null.
        if (AppData.getInstance().getRecommendUsDataArrayList() == null ||
                (AppData.getInstance().getRecommendUsDataArrayList() != null && AppData.getInstance().getRecommendUsDataArrayList().isEmpty())) {
            evmeRoRecommendsTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            evmero_recommendations.setVisibility(View.GONE);
        } else {
            evmeRoRecommendsTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            evmero_recommendations.setVisibility(View.VISIBLE);
        }

        recommendUsAdapter = new RecommendUsAdapter(AppData.getInstance().getRecommendUsDataArrayList(), this);
        recyclerView.setAdapter(recommendUsAdapter);
        // Dismisses the progress dialog from onResume. It runs on every render, including the call
        // from onCreate when no dialog was shown.
        Utility.DismissDialog();
    }

    /**
     * @description compose an email to the support address with device details.
     */
    public void composeEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while the
        // recipient comes from EXTRA_EMAIL. The body starts with four blank lines for the user's
        // message, then a separator and the device brand, manufacturer, model and Android release.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.uflgmail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "2020AppLock");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + "**********************" + "\n" +
                "App Version : " + "\n" + "Brand : " +
                Build.BRAND + "\n" + "Manufacture : " + Build.MANUFACTURER + "\n" + "Model : "
                + Build.MODEL + "\n" + "Version : " + Build.VERSION.RELEASE);
        try {
            // The resolveActivity check covers the usual case of no email app. The catch covers a
            // handler that cannot be started at launch time, and both show the same long toast.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendviaEmail)));
            } else {
                Toast.makeText(AboutUs.this,
                        getResources().getString(R.string.noemail), Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AboutUs.this,
                    getResources().getString(R.string.noemail), Toast.LENGTH_LONG).show();
        }
    }
}
