/*
 * Checks how the token service keeps a session going against the test server.
 * logInWithTokensLasting issues one pair of tokens with the lifetimes given and then restores long
 * lifetimes, so any refresh that follows gets working tokens. The server's expireTokens switch
 * makes its next answers refuse the current tokens, which drives the app's refresh path through
 * screens or direct service calls. The refresh counter and flag on the AirKlassHelper singleton
 * hold state between calls; the tests read them to show a good refresh resets them, and set the
 * counter to test the limit.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.base.RetrySignal;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The session the account jobs rest on: an expired access token is refreshed and the call run
 * again; an expired refresh token ends the session and reopens the main screen; at most 20
 * refreshes in a row.
 */
@RunWith(AppRunner.class)
public class TokenRefreshTest extends AccountTestBase {

    private TokenService tokens() {
        // This is looked up from Koin on each use rather than kept in a field.
        return KoinJavaComponent.get(TokenService.class);
    }

    private void logInWithTokensLasting(Duration access, Duration refresh) {
        // The lifetimes apply only to the tokens of this log-in. With Duration.ZERO for access,
        // the first call after it finds its token expired and must refresh.
        server.setTokenLifetimes(access, refresh);
        assertTrue(tokens().loginWithPassword(EMAIL, PASSWORD, "").blockingGet());
        // After the restore, refreshed tokens last an hour and their refresh tokens 30 days, so a
        // refresh doesn't expire again at once.
        server.setTokenLifetimes(Duration.ofHours(1), Duration.ofDays(30));
    }

    /** The account's notification, and the account logged in from the start; the main screen it returns to. */
    private MainActivity loggedInWithANotification() {
        // Account 131 is added fresh with every agreement accepted, so its log-in isn't held up by
        // an agreement screen.
        addAccount(131, "sora@example.com", "pebble-77", "Sora Lee");
        acceptAllAgreements(131);
        JsonObject n = new JsonObject();
        n.addProperty("id", 31);
        n.addProperty("account", 131);
        n.addProperty("class", 2);
        n.addProperty("title", "Python from Scratch has a new section");
        n.addProperty("created", "2021-04-01T09:00:00Z");
        // The notification belongs to account 131, so only this account's bell list shows its
        // title.
        server.data.getAsJsonArray("notifications").add(n);
        return logInFromTheStart("sora@example.com", "pebble-77");
    }

    private static NotificationActivity openNotifications(MainActivity main) {
        ((View) main.findViewById(R.id.badge).getParent()).performClick();
        return opened(NotificationActivity.class);
    }

    @Test
    public void theBellsListIsRefusedForTheExpiredAccessTokenWhichIsRefreshedAndTheListShown() {
        MainActivity main = loggedInWithANotification();
        String expired = tokens().getAccessToken();
        // With false, the refresh still succeeds, as the changed access token checked below shows.
        server.expireTokens(false);

        NotificationActivity notifications = openNotifications(main);

        assertTrue(await(() -> texts(notifications).contains("Python from Scratch has a new section"), 10000));
        // A different token proves the refused call was followed by a refresh and not just a retry
        // with the old token.
        assertNotEquals(expired, tokens().getAccessToken());
    }

    @Test
    public void aRetrofitCallRefusedWithAnExpiredRefreshTokenLogsOutAndReopensTheMainScreen() {
        MainActivity main = loggedInWithANotification();
        // With true, the refresh is refused as well, so the session must end.
        server.expireTokens(true);

        NotificationActivity notifications = openNotifications(main);

        // Ending the session starts the main screen again and drops the access token.
        assertTrue(await(() -> started(MainActivity.class), 10000));
        assertFalse(tokens().hasAccessToken());
        MainActivity again = opened(MainActivity.class);
        // The host has no Play services, so their error dialog may stand over this one.
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).anyMatch(dialog ->
                texts(dialog.getWindow().getDecorView()).contains(again.getString(R.string.expired_login_info))));
        // The refused list never shows the notification's title.
        assertFalse(texts(notifications).contains("Python from Scratch has a new section"));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallRunAgain() {
        logInWithTokensLasting(Duration.ZERO, Duration.ofDays(30));
        String expired = tokens().getAccessToken();

        // The account information of the deletion screen: refused with 403 first, then answered.
        assertEquals("0", KoinJavaComponent.<AccountService>get(AccountService.class).checkMasterInfo().blockingGet().getCredit());

        // The call returned its answer and the token changed, so the call was refused once,
        // refreshed and run again.
        assertNotEquals(expired, tokens().getAccessToken());
        // A refresh that works must reset both the counter and the refreshing flag, or later
        // refreshes would count from a stale value or wait behind it.
        assertEquals(0, AirKlassHelper.getInstance().refreshAttempts);
        assertFalse(AirKlassHelper.getInstance().refreshing);
    }

    /** A refresh the token endpoint fails (here 401) leaves none running: the next expired token is refreshed. */
    @Test
    public void aFailedRefreshDoesNotStopTheNextOne() {
        logInWithTokensLasting(Duration.ZERO, Duration.ofDays(30));
        JsonObject client = server.data.getAsJsonObject("client");
        String secret = client.get("secret").getAsString();
        client.addProperty("secret", "rotated"); // the endpoint refuses the app's client once
        // A changed client secret makes the token endpoint refuse this refresh; blockingGet
        // returns without throwing.
        tokens().refreshAccessToken().blockingGet();
        // The secret is restored so the following log-in and refresh go through.
        client.addProperty("secret", secret);

        // Without the ten-second timeout, a refresh left marked as running would hang the call
        // instead of failing the test.
        logInWithTokensLasting(Duration.ZERO, Duration.ofDays(30));
        String expired = tokens().getAccessToken();
        assertEquals("0", KoinJavaComponent.<AccountService>get(AccountService.class).checkMasterInfo()
                .timeout(10, TimeUnit.SECONDS).blockingGet().getCredit());
        assertNotEquals(expired, tokens().getAccessToken());
    }

    @Test
    public void anExpiredRefreshTokenLogsOutAndReopensTheMainScreen() {
        // Both lifetimes are zero, so the refresh token itself is refused when used.
        logInWithTokensLasting(Duration.ZERO, Duration.ZERO);

        // The refused refresh clears the access token and the stored refresh token, and starts the
        // main screen with TAG_EXPIRED_REFRESH_TOKEN set to true.
        tokens().refreshAccessToken().blockingGet();

        assertFalse(tokens().hasAccessToken());
        assertNull(userInfo().getString("refreshToken", null));
        Intent main = startedIntent(MainActivity.class);
        assertNotNull(main);
        assertTrue(main.getBooleanExtra("TAG_EXPIRED_REFRESH_TOKEN", false));
    }

    @Test
    public void theTwentiethRefreshInARowIsTheLast() {
        logInWithTokensLasting(Duration.ofHours(1), Duration.ofDays(30));
        String refreshToken = userInfo().getString("refreshToken", null);

        // At 20 the refresh isn't attempted at all, so the stored refresh token is unchanged; at
        // 19 it runs.
        AirKlassHelper.getInstance().refreshAttempts = 20;
        tokens().refreshAccessToken().blockingGet();
        assertEquals("no refresh past the limit", refreshToken, userInfo().getString("refreshToken", null));

        AirKlassHelper.getInstance().refreshAttempts = 19;
        tokens().refreshAccessToken().blockingGet();
        assertNotEquals(refreshToken, userInfo().getString("refreshToken", null));
        // A refresh that works resets the counter to 0 and replaces the stored refresh token.
        assertEquals("a refresh that works starts the count again", 0, AirKlassHelper.getInstance().refreshAttempts);

        // A call refused for its token after 20 refreshes ends with the retry signal, unrefreshed.
        logInWithTokensLasting(Duration.ZERO, Duration.ofDays(30));
        String expired = tokens().getAccessToken();
        AirKlassHelper.getInstance().refreshAttempts = 20;
        // ignoreElement().blockingGet() returns the error instead of throwing it, so its type can
        // be checked.
        Throwable error = KoinJavaComponent.<AccountService>get(AccountService.class).checkMasterInfo()
                .ignoreElement().blockingGet();
        assertTrue(String.valueOf(error), error instanceof RetrySignal);
        // The token is unchanged, so no refresh was tried past the limit.
        assertEquals(expired, tokens().getAccessToken());
    }
}
