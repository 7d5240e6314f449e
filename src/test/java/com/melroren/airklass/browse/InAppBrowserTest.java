/*
 * Checks the in-app browser: its title and first page come from the intent's "title" and "url"
 * extras. Its WebViewClient decides which links leave the app. `open` builds the activity directly
 * from such an intent. Each test then calls `shouldOverrideUrlLoading` on the shadow's client and
 * looks at two things: whether an activity was started, and which URL the web view loaded last.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J31: the in-app browser shows a page of the web base under its title; some links go outside. */
@RunWith(AppRunner.class)
public class InAppBrowserTest extends BrowseTestBase {

    @Test
    public void browserShowsTheTitleAndThePageOfTheWebBase() {
        InAppBrowserActivity browser = open("Terms", server.baseUrl() + "/terms?popup");
        assertEquals("Terms", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        WebView web = browser.findViewById(R.id.webview);
        // The page must be loaded exactly as given, query included.
        assertEquals(server.baseUrl() + "/terms?popup", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void classAndStoreLinksGoOutsideAndOtherLinksStay() {
        InAppBrowserActivity browser = open("Support", server.baseUrl() + "/support?popup");
        WebView web = browser.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The three outside links are a class page (/k/), a /v/ page and the Play Store page of
        // the app's own package.
        for (String outside : new String[]{server.baseUrl() + "/k/k3c9d2", server.baseUrl() + "/v/v101aa",
                "https://play.google.com/store/apps/details?id=" + browser.getPackageName()}) {
            // The return value is not checked; the test checks the effects.
            client.shouldOverrideUrlLoading(web, outside);
            Intent view = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(outside), view.getData());
            // Handing a link outside must leave the web view on the support page.
            assertEquals(server.baseUrl() + "/support?popup", shadowOf(web).getLastLoadedUrl());
        }

        // Any other page of the web base stays inside: no activity starts and the web view loads
        // it.
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "/privacy?popup");
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(server.baseUrl() + "/privacy?popup", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anIntentLinkNoAppCanOpenFallsBackToItsWebAddress() {
        InAppBrowserActivity browser = open("Share", server.baseUrl() + "/support?popup");
        WebView web = browser.findViewById(R.id.webview);
        String fallback = server.baseUrl() + "/terms";
        // The intent link names a package and scheme that no activity handles, so the browser must
        // fall back to the URL-encoded S.browser_fallback_url instead of starting anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://share#Intent;scheme=nothing;package=org.example.absent;S.browser_fallback_url=" + Uri.encode(fallback) + ";end");
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(fallback, shadowOf(web).getLastLoadedUrl());
    }

    private static InAppBrowserActivity open(String title, String url) {
        // The activity reads its extras as "title" and "url".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
    }
}
