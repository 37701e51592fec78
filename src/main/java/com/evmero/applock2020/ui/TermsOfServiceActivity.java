/*
 * Shows a web page in a WebView: the studio page when the Open_EvmeRo_URL intent extra is true,
 * otherwise the terms of service. JavaScript is on, caching is off and software rendering is used.
 * The back key first steps back through page history, and long presses are consumed.
 * WebClientClass turns mailto links into email intents and dismisses the progress dialog when a
 * page finishes. onDestroy clears the held references.
 */
package com.evmero.applock2020.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

public class TermsOfServiceActivity extends BaseActivity {

    private WebView termsConditions;
    /**
     * Dismissed by WebClientClass when a page finishes loading, but only if it is showing.
     */
    private ProgressDialog progressDialog=null;
    private String uRL;
    private WebClientClass webViewClient;
    private WebChromeClient webChromeClient;
    /**
     * i and mailToString hold the last email intent built by WebClientClass, and onDestroy clears
     * them.
     */
    private Intent i;
    private String[] mailToString;
    private TextView appName;
    private ImageView backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);

        termsConditions = (WebView) findViewById(R.id.terms_conditions);   // for Terms Of Service
        progressDialog = new ProgressDialog(TermsOfServiceActivity.this);
        progressDialog.setMessage(Constants.Loading);
        termsConditions.getSettings().setJavaScriptEnabled(true);
        appName = findViewById(R.id.appName);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The extra defaults to false, so an intent without it opens the terms of service.
        if (getIntent() != null && getIntent().getBooleanExtra("Open_EvmeRo_URL", false)){
            uRL = Constants.EvmeRo_URL;
            appName.setText("Example Studio");
        }else{
            uRL = Constants.TERMS_OF_SERVICE_URL;
            appName.setText("Terms Of Service");
        }

        // The URL is loaded here and again once both clients are set, so the second load runs
        // under WebClientClass.
        termsConditions.loadUrl(uRL);           // Urls Loading
        webViewClient = new WebClientClass();
        termsConditions.setWebViewClient(webViewClient);

        termsConditions.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        termsConditions.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        termsConditions.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webChromeClient = new WebChromeClient();
        termsConditions.setWebChromeClient(webChromeClient);
        termsConditions.loadUrl(uRL);

        termsConditions.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Returning true consumes back while the page has
                // history, and returning false lets the activity handle back otherwise.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        termsConditions.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no selection or
                // context menu.
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (termsConditions != null) {
            termsConditions = null;
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
        if (webViewClient != null) {
            webViewClient = null;
        }
        if (i != null) {
            i = null;
        }
        if (mailToString != null) {
            mailToString = null;
        }
        if (webChromeClient != null) {
            webChromeClient = null;
        }

    }

    public class WebClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(Constants.mailto)) {
                MailTo mailTo = MailTo.parse(url);
                i = new Intent(Intent.ACTION_SEND);
                i.setType(Constants.textplain);
                mailToString = new String[]{mailTo.getTo()};
                i.putExtra(Intent.EXTRA_EMAIL, mailToString);
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                if (mailTo.getCc() != null) {
                    i.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
                }
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(i);
                view.reload();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen-entry analytics event each time the screen comes to the foreground.
        FirebaseAnalyticsInstance.sendEvent(TermsOfServiceActivity.this,
                getString(R.string.terms_of_service_screen), getString(R.string.terms_of_service_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
