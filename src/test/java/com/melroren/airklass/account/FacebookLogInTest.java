/*
 * Runs the Facebook log-in on the log-in screen with no network. In setup, the SDK's executor is
 * swapped for a list that only collects tasks, so the Graph requests never leave the device.
 * facebookLogIn then plays Facebook's part by hand: it builds the FacebookActivity the button
 * asked for and answers its web dialog's redirect. It then hands that activity's result back to
 * the log-in screen and completes the app's "me" request through graphRequest. The tests check
 * where the app goes next: a known user is logged in, an unknown one goes to sign-up, and one
 * whose e-mail already has an account goes to the connect screen.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.user.signup.SignUpActivity;
import com.melroren.airklass.ui.user.signup.view.SignUpFacebookConnectFragment;
import com.melroren.airklass.user.repository.UserRepository;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * J2, Facebook log-in. Facebook itself can't be reached: the log-in button starts the SDK's own
 * FacebookActivity, whose web log-in page is answered as Facebook answers it (the redirect to
 * fbconnect://success with the token of a user of backend.json's "facebook_users"), and the app's
 * Graph "me" request is answered in Facebook's place with that user's id, name and e-mail. From
 * there the SDK and the app's own code run.
 */
@RunWith(AppRunner.class)
public class FacebookLogInTest extends AccountTestBase {

    /** Tasks handed to the Facebook SDK's executor (the Graph requests among them), not run. */
    private final List<Runnable> facebookTasks = new ArrayList<>();

    @Before
    public void holdFacebookRequests() {
        // The executor is SDK-wide state. From here on, every task the SDK would run is only
        // appended to facebookTasks, so a Graph callback runs only when a test calls it.
        FacebookSdk.setExecutor(facebookTasks::add);
        // As on a device: the manifest's install-time permissions are granted, and starting an
        // app that is not installed (Facebook's own) fails, so that the SDK falls back to its web log-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void releaseFacebookRequests() {
        // Restores the executor because the setting is static and would otherwise reach every
        // later test in the same process.
        FacebookSdk.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void aKnownFacebookAccountLogsIn() {
        acceptAllAgreements(102);
        Activity main = StartScreen.launch(server);
        shadowOf(main).clickMenuItem(R.id.action_login);
        LoginActivity login = opened(LoginActivity.class);

        // The id must belong to an entry of backend.json's facebook_users, since facebookLogIn
        // looks the user's token and fields up by it.
        facebookLogIn(login, "7002");

        assertTrue(await(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(userInfo().getString("accessToken", null));
        // The stored token is enough for UserRepository to load this account's profile from the
        // server, which proves the log-in belongs to the Facebook user's account.
        assertEquals("Joon Seo", KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet().getName());
    }

    @Test
    public void anUnknownFacebookAccountGoesToSignUpWithFacebook() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        facebookLogIn(login, "7003");

        // The app does not finish here; it starts SignUpActivity with the Facebook fields as
        // extras. The check polls because that happens after the Graph callback's own work.
        assertTrue(await(() -> started(SignUpActivity.class), 10000));
        Intent signUp = startedIntent(SignUpActivity.class);
        assertEquals("hana@example.com", signUp.getStringExtra("email"));
        assertEquals("Hana Kim", signUp.getStringExtra("name"));
        assertEquals("7003", signUp.getStringExtra("sns_personal_id"));
        // The default of true makes the assertion fail if the extra is missing, not only if it is
        // true.
        assertFalse(signUp.getBooleanExtra("already_registered_facebook_email", true));
        // No access token is stored, so nobody is logged in by an unknown Facebook account.
        assertNull(userInfo().getString("accessToken", null));
        // The sign-up opens at its first step with the Facebook e-mail filled in.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        assertEquals("hana@example.com", text(activity, R.id.et_email));
    }

    @Test
    public void theEmailOfAnAccountGoesToTheConnectScreenWhichConnectsWithItsPassword() {
        // The account's address has a "+", which reaches the replacement only when encoded.
        addAccount(133, "sora+fb@example.com", "pebble-77", "Sora Lee");
        acceptAllAgreements(133);
        // This facebook_users entry carries the same e-mail as the account added above, so the
        // server sees the Facebook e-mail as already registered.
        JsonObject fbUser = new JsonObject();
        fbUser.addProperty("token", "fb-token-7033");
        fbUser.addProperty("id", "7033");
        fbUser.addProperty("name", "Sora Lee");
        fbUser.addProperty("email", "sora+fb@example.com");
        server.data.getAsJsonArray("facebook_users").add(fbUser);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        facebookLogIn(login, "7033");

        assertTrue(await(() -> started(SignUpActivity.class), 10000));
        Intent signUp = startedIntent(SignUpActivity.class);
        // The default of false makes a missing extra fail the check.
        assertTrue(signUp.getBooleanExtra("already_registered_facebook_email", false));
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("connect_facebook") instanceof SignUpFacebookConnectFragment);
        assertEquals("sora+fb@example.com", text(activity, R.id.tv_email_detail));

        // A wrong password is refused, said so, and nothing is connected.
        type(activity.findViewById(R.id.et_password), "pebble-78");
        // Connect sends the typed password; pebble-78 differs from the account's pebble-77.
        click(activity.findViewById(R.id.btn_connect));
        assertTrue(await(() -> shown(activity.findViewById(R.id.tv_error)), 10000));
        assertEquals(activity.getString(R.string.sign_up_facebook_connect_login_fail_message), text(activity, R.id.tv_error));
        assertFalse(server.account("sora+fb@example.com").has("facebook_id"));

        type(activity.findViewById(R.id.et_password), "pebble-77");
        click(activity.findViewById(R.id.btn_connect));
        assertTrue(await(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the right password links the Facebook id 7033 to the account, which the earlier
        // wrong attempt did not.
        assertEquals("7033", server.account("sora+fb@example.com").get("facebook_id").getAsString());
        assertNotNull(userInfo().getString("accessToken", null));
    }

    /**
     * Facebook's part of a log-in: the button starts FacebookActivity for a result (Android opens
     * it with its caller), Facebook's log-in page in its web dialog redirects with the user's token
     * and a signed request naming the user, the activity's result returns to the log-in screen,
     * and the Graph "me" request that the app then makes gets the user's fields.
     */
    private void facebookLogIn(LoginActivity login, String id) {
        // Scans every entry, so if two share the id, the last one wins.
        JsonObject user = null;
        for (var e : server.data.getAsJsonArray("facebook_users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) user = e.getAsJsonObject();
        }
        click(login.findViewById(R.id.login_fb));
        // Takes the intent the button started for a result. receiveResult later needs the same
        // intent to match the request.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        // The caller is set before setup so that FacebookActivity, when it is created, sees the
        // log-in screen as the activity that started it.
        shadowOf(controller.get()).setCallingActivity(login.getComponentName());
        FacebookActivity facebook = controller.setup().get();
        // Runs the main-thread work posted during creation, so the web log-in dialog exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The newest dialog is taken to be the web log-in dialog, and its view tree is searched
        // for the page's WebView.
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Only the part after the dot carries data. For id 7002 it is the standard Base64 of
        // {"user_id":"7002"}, and it is URL-encoded below because Base64 output may contain +, /
        // and =.
        String signedRequest = "signature." + Base64.getEncoder().encodeToString(("{\"user_id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        // Calling the page's WebViewClient directly plays Facebook's redirect; the fragment
        // carries the user's token, a one-hour expiry, both granted scopes with the comma encoded
        // as %2C, and the signed request.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + user.get("token").getAsString()
                + "&expires_in=3600&granted_scopes=public_profile%2Cemail&signed_request=" + URLEncoder.encode(signedRequest, StandardCharsets.UTF_8));
        // Lets the SDK handle the redirect on the main thread, after which FacebookActivity must
        // be finishing with its result set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(facebook.isFinishing());
        // Activities built separately get no results from each other, so FacebookActivity's result
        // code and data are delivered to the log-in screen by hand.
        shadowOf(login).receiveResult(started.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        // Looks the request up only now, because the log-in screen makes it while handling the
        // result just delivered.
        GraphRequest me = graphRequest("me");
        try {
            // A copy of the user's entry without the token leaves exactly the Graph fields id,
            // name and email, which become both the raw body and the parsed object of the
            // response.
            JSONObject fields = new JSONObject(user.toString());
            fields.remove("token");
            me.getCallback().onCompleted(new GraphResponse(me, null, fields.toString(), fields));
        } catch (JSONException e) {
            // Rethrown unchecked so the helper needs no throws clause.
            throw new IllegalStateException(e);
        }
        // Runs the main-thread work the callback posted before the caller starts waiting on its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order: returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last Graph request for the path that was handed to the Facebook SDK (the app's, after the SDK's own). */
    private GraphRequest graphRequest(String path) {
        // Later matches overwrite earlier ones, so when the SDK's own request for the same path
        // was queued first, the app's later one is returned.
        GraphRequest last = null;
        for (Runnable task : facebookTasks) {
            try {
                // A submitted task's class keeps its enclosing object in the synthetic this$0
                // field. Tasks without that field throw and are skipped by the catch below.
                Field owner = task.getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                Object asyncTask = owner.get(task);
                // Skips tasks whose enclosing object is not a Graph request task, so other SDK
                // work is ignored.
                if (!(asyncTask instanceof GraphRequestAsyncTask)) continue;
                for (GraphRequest request : ((GraphRequestAsyncTask) asyncTask).getRequests()) {
                    if (path.equals(request.getGraphPath())) last = request;
                }
            } catch (ReflectiveOperationException e) {
                // not an async task's work
            }
        }
        // Fails with the missing path named, not with a null pointer later in facebookLogIn.
        if (last == null) throw new AssertionError("no Graph request for " + path);
        return last;
    }
}
