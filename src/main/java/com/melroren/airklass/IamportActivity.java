package com.melroren.airklass;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.model.AirKlassHelper;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IamportActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Raw products JSON from the launching intent; it is reused as a cookie value and parsed again
     * when a purchase is reported.
     */
    private String products;
    /**
     * Main-thread handler; bridge methods run on a WebView background thread and post their UI
     * work here.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iamport);

        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.pb);
        ImageView close = (ImageView)findViewById(R.id.close);

        final Intent intent = getIntent();
        products = intent.getStringExtra("products");
        boolean isSubscription = intent.getBooleanExtra("is_subscription", false);

        AirKlassHelper appSettings = AirKlassHelper.getInstance();
        SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // May be null, in which case the URL carries token=null.
        String accessToken = userInfo.getString("accessToken", null);

        webView.clearCache(true);
        webView.setWebViewClient(new PaymentWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new PurchaseJsBridge(), "Android");

        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));
        }

        close.setOnClickListener(v -> onCloseClicked(v));

        appSettings.clearCookies();

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        // Both choices are set as cookies on webBaseUrl, after the clear above, so the loaded page
        // can read the products and whether they are a subscription.
        CookieManager.getInstance().setCookie(appSettings.webBaseUrl, "products=" + products);
        CookieManager.getInstance().setCookie(appSettings.webBaseUrl, "is_subscription=" + isSubscription);

        final Uri data = intent.getData();
        if (data == null) {
            // Without a data URI, the purchase page opens with a popup parameter followed by the
            // token.
            webView.loadUrl(appSettings.buildUrl("/purchase", "popup&token=" + accessToken));

        } else {

            final String uri = data.toString();

            // Everything after the scheme prefix is loaded as the URL; any other data URI loads
            // nothing, leaving the WebView empty.
            if(uri.startsWith("iamportairklass://")) {
                final String redirectUrl = uri.substring("iamportairklass://".length());
                webView.loadUrl(redirectUrl);

            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final Uri data = intent.getData();
        // Intents without data are ignored; otherwise the same prefix stripping as in onCreate
        // applies.
        if (data == null) {
            return;
        }

        final String uri = data.toString();
        if(uri.startsWith("iamportairklass://")) {
            final String redirectUrl = uri.substring("iamportairklass://".length());
            webView.loadUrl(redirectUrl);
        }
    }

    private void onCloseClicked(View v) {
        finish();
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

    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Web and javascript: URLs stay in the WebView, and returning false lets it load them.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                return false;
            }
            // Otherwise allow the OS to handle it
            else {

                Intent intent = null;
                try {
                    // Other schemes are parsed as intent URIs, and their data string is opened
                    // with ACTION_VIEW by whatever app handles it.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    Uri uri = Uri.parse(intent.getDataString());

                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;

                } catch (URISyntaxException ex) {
                    // A URL that cannot be parsed is left to the WebView.
                    return false;

                } catch (ActivityNotFoundException e) {

                    if (intent == null)
                        return false;

                    // Two known schemes go to fixed store pages first; otherwise an intent that
                    // names a package opens that package's store page.
                    if (handleCustomScheme(intent.getScheme()))
                        return true;

                    final String packageName = intent.getPackage();

                    if (packageName != null) { // generic 처리

                        Intent pintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(pintent);
                        return true;
                    }
                    // Returning false lets the WebView try the URL itself.
                    return false;
                }
            }
        }

        /**
         * Compares the scheme case-insensitively; true means a store intent was started.
         */
        private boolean handleCustomScheme(String scheme) {
            Uri uri;
            if ("ispmobile".equalsIgnoreCase(scheme)){
                uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } else if ("kftc-bankpay".equalsIgnoreCase(scheme)) {
                uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The spinner is hidden after the first finished page and never shown again.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Methods exposed to page JavaScript as the Android object.
     */
    private class PurchaseJsBridge {

        @JavascriptInterface public void backTransaction() {
            // Posted to the main thread because onBackPressed touches the WebView.
            handler.post(()->{
                onBackPressed();
            });
        }

        @JavascriptInterface public void finishTransaction() {
            // The caller receives RESULT_OK only if sendPurchaseEvent has already run; otherwise
            // it gets the default result.
            finish();
        }

        /**
         * Called with the payment id, currency and amount once the page reports a payment; the
         * reporting is posted to the main thread.
         */
        @JavascriptInterface public void updateTransaction(String imp_uid, String currency, int amount) {
            handler.post(()->{
                sendPurchaseEvent(imp_uid, currency, amount);
            });
        }

        private void sendPurchaseEvent(String transactionId, String currency, int amount) {
            try {

                // Only the first product is reported, so
                // [{"id":7,"kind":"k","title":"t","period":3}] logs item_id 7 and item_period 3; a
                // missing id or period is logged as 0.
                JSONArray array = new JSONArray(products);
                JSONObject product = array.getJSONObject(0);

                int itemId = product.optInt("id");
                String kind = product.optString("kind");
                String title = product.optString("title");
                int periodMonth = product.optInt("period");

                FirebaseAnalytics firebaseInstance = FirebaseAnalytics.getInstance(IamportActivity.this);

                Bundle bundle = new Bundle();

                bundle.putString("transaction_id", transactionId);
                bundle.putString("currency", currency);
                // The whole-number amount is logged as a double, so 9900 becomes 9900.0.
                bundle.putDouble("value", amount);
                bundle.putString("item_id", String.valueOf(itemId));
                bundle.putString("item_category", kind);
                bundle.putString("item_name", title);
                bundle.putString("item_period", String.valueOf(periodMonth));

                firebaseInstance.logEvent("purchase", bundle);

                // Clearing history makes a later back press close the activity instead of
                // returning to earlier payment pages.
                webView.clearHistory();

                Intent intent = new Intent();
                // RESULT_OK with an empty intent tells the caller that a purchase completed.
                setResult(RESULT_OK, intent);

            } catch (JSONException e) {
                // Products JSON that cannot be parsed skips the event and leaves the result unset.
                e.printStackTrace();
            }
        }
    }
}
