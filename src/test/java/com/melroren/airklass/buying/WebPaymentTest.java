/*
 * Covers IamportActivity, the web payment screen. Opened with a products JSON and a subscription
 * flag, it loads the server's purchase page, hands both values over as cookies and records no
 * purchase. Opened from a payment app's return link, it loads the page that the link carries.
 */
package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.IamportActivity;
import com.melroren.airklass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** J19, web payment: the payment page of the web base, and the payment apps' return link. */
@RunWith(AppRunner.class)
public class WebPaymentTest extends BuyingTestBase {
    /**
     * A single class product, in the JSON form the activity receives in its products extra and
     * passes on unchanged in the products cookie.
     */
    private static final String PRODUCTS = "[{\"pcode\":\"K2\",\"kind\":\"klass\",\"id\":2,\"title\":\"Python from Scratch\",\"period\":180,\"price\":59000}]";

    @Test
    public void webPaymentOpensThePaymentPageWithTheProductsAndTakesNoPayment() {
        logIn();
        IamportActivity activity = open(IamportActivity.class, new Intent().putExtra("products", PRODUCTS).putExtra("is_subscription", false));
        settle(activity);

        String token = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null);
        WebView web = activity.findViewById(R.id.webview);
        // The token is the one stored in user_info by logIn, and it is appended after popup.
        assertEquals(server.baseUrl() + "/purchase?popup&token=" + token, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(server.baseUrl());
        // The cookies are set for the server's base URL, so the page there can read what to sell;
        // opening the page charges nothing.
        assertTrue(cookies, cookies.contains("products=" + PRODUCTS) && cookies.contains("is_subscription=false"));
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void theReturnLinkOfAPaymentAppOpensItsPageInThePaymentScreen() {
        logIn();
        String page = server.baseUrl() + "/purchase?popup&imp_uid=imp_0001";
        // The return link is the iamportairklass scheme followed by the full page URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iamportairklass://" + page));
        // Resolving the link through the package manager checks that the manifest routes this
        // scheme to IamportActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(IamportActivity.class.getName(), handler.activityInfo.name);

        IamportActivity activity = open(IamportActivity.class, link);
        // The activity drops the scheme and loads the page URL exactly as the link gave it.
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
