/*
 * Shows a titled page from the url extra in a WebView with JavaScript and popup windows enabled,
 * and routes the links the page opens. Every navigation goes through the client: intent: URLs are
 * launched as apps, sent to a store page for one share link, or followed through their browser
 * fallback. Store links and certain path links open outside with ACTION_VIEW, and everything else
 * is loaded in the same WebView. The progress bar hides once the first page finishes.
 */
package com.melroren.airklass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DebugLog;

import java.net.URISyntaxException;

public class InAppBrowserActivity extends BaseActivity {

    /**
     * Used here only for its log tag.
     */
    private final AirKlassHelper appSettings = AirKlassHelper.getInstance();

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_browser);

        TextView title = (TextView)findViewById(R.id.title);
        ImageView close = (ImageView)findViewById(R.id.close);
        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.pb);

        final Intent intent = getIntent();
        final String titleText = intent.getStringExtra("title");
        final String urlString = intent.getStringExtra("url");

        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));
        }

        title.setText(titleText);
        close.setOnClickListener(v -> onCloseClicked(v));

        // Cached content is cleared so each visit fetches the page fresh.
        webView.clearCache(true);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        webView.loadUrl(urlString);

    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();

        } else {

            finish();
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private class BrowserWebViewClient extends WebViewClient {

        // Store links and video paths are opened outside the web view
        boolean shouldLoadInWebView(String url){

            // Matches by substring anywhere in the URL, so any address containing /k/ or /v/, such
            // as one ending in /v/12, opens in another app and returns false.
            if(url.contains("https://play.google.com/store") || url.contains("/k/") || url.contains("/v/")){

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return false;
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The String overload serves older platforms; both overloads always return true, so
            // the WebView never loads a URL on its own and loadUrlIfAllowed decides.
            if (handleIntentUrl(view, isIntentUrl(url), url))
                return true;

            loadUrlIfAllowed(view, url);

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Intent detection here uses the parsed scheme rather than a prefix check.
            boolean isIntentRequest = isIntentRequest(request);
            if (handleIntentUrl(view, isIntentRequest, request.getUrl().toString()))
                return true;

            loadUrlIfAllowed(view, request.getUrl().toString());

            return true;
        }

        private void loadUrlIfAllowed(WebView view, String url) {

            // External links have already been started by shouldLoadInWebView, so nothing is
            // loaded here.
            if (!shouldLoadInWebView(url))
                return;

            view.loadUrl(url);
        }
        private boolean isIntentRequest(WebResourceRequest request) {
            return request.getUrl().getScheme().equals("intent");
        }
        private boolean isIntentUrl(String url) {
            return url.startsWith("intent:");
        }
        private boolean handleIntentUrl(WebView view, boolean shouldOverrideUrlLoading, String urlString) {
            // Non-intent URLs return false so that the caller loads them normally.
            if (!shouldOverrideUrlLoading)
                return false;

            Intent intent;
            try {
                intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
            }
            catch (URISyntaxException e) {
                DebugLog.e(appSettings.logTag, "Invalid intent request" + e);
                return false;
            }

            // An installed app that resolves the intent is launched directly.
            if (intent.resolveActivity( getPackageManager() ) != null) {
                startActivity(intent);
                return true;
            }

            // The send link checked here, when no app handles it, goes to its app's store page,
            // started from the base context with FLAG_ACTIVITY_NEW_TASK.
            if(urlString.contains("kakaolink://send")) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id="+ "com.kakao.talk"));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getBaseContext().startActivity(marketIntent);

                return true;
            }

            // Fall back to the browser URL carried by the intent
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // The browser_fallback_url extra carried by the intent URI is loaded in place of the
            // app.
            if (fallbackUrl != null) {
                view.loadUrl(fallbackUrl);
                return true;
            }
            // Returning false makes the caller pass the original URL to loadUrlIfAllowed.
            DebugLog.e(appSettings.logTag, "Could not parse anythings");
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The spinner is hidden after the first finished page and never shown again.
            progressBar.setVisibility(View.GONE);
        }
    }
}
