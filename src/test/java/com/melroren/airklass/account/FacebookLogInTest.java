package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * J2, Facebook log-in. Facebook itself is not rebuilt: each run begins at the app's own Facebook
 * callback with the login result Facebook would hand it (a token of backend.json's
 * "facebook_users"), and the app's Graph "me" request, which can't reach Facebook, is answered in
 * Facebook's place with that user's id, name and e-mail. From there the app's own code runs.
 */
@RunWith(AppRunner.class)
public class FacebookLogInTest extends AccountTestBase {

    /** Tasks handed to the Facebook SDK's executor (the Graph requests among them), not run. */
    private final List<Runnable> facebookTasks = new ArrayList<>();

    @Before
    public void holdFacebookRequests() {
        FacebookSdk.setExecutor(facebookTasks::add);
    }

    @After
    public void releaseFacebookRequests() {
        FacebookSdk.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void aKnownFacebookAccountLogsIn() {
        acceptAllAgreements(102);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        facebookLogIn(login, "7002");

        assertTrue(await(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(userInfo().getString("accessToken", null));
        assertEquals("Joon Seo", KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet().getName());
    }

    @Test
    public void anUnknownFacebookAccountGoesToSignUpWithFacebook() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        facebookLogIn(login, "7003");

        assertTrue(await(() -> started(SignUpActivity.class), 10000));
        Intent signUp = startedIntent(SignUpActivity.class);
        assertEquals("hana@example.com", signUp.getStringExtra("email"));
        assertEquals("Hana Kim", signUp.getStringExtra("name"));
        assertEquals("7003", signUp.getStringExtra("sns_personal_id"));
        assertFalse(signUp.getBooleanExtra("already_registered_facebook_email", true));
        assertNull(userInfo().getString("accessToken", null));
        // The sign-up opens at its first step with the Facebook e-mail filled in.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        assertEquals("hana@example.com", text(activity, R.id.et_email));
    }

    @Test
    public void theEmailOfAnAccountGoesToTheConnectScreenWhichConnectsWithItsPassword() {
        acceptAllAgreements(101);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        facebookLogIn(login, "7001");

        assertTrue(await(() -> started(SignUpActivity.class), 10000));
        Intent signUp = startedIntent(SignUpActivity.class);
        assertTrue(signUp.getBooleanExtra("already_registered_facebook_email", false));
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("connect_facebook") instanceof SignUpFacebookConnectFragment);
        assertEquals(EMAIL, text(activity, R.id.tv_email_detail));

        // A wrong password is refused and nothing is connected.
        type(activity.findViewById(R.id.et_password), "lantern-24");
        click(activity.findViewById(R.id.btn_connect));
        assertTrue(await(() -> shown(activity.findViewById(R.id.tv_error)), 10000));
        assertFalse(server.account(EMAIL).has("facebook_id"));

        type(activity.findViewById(R.id.et_password), PASSWORD);
        click(activity.findViewById(R.id.btn_connect));
        assertTrue(await(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("7001", server.account(EMAIL).get("facebook_id").getAsString());
        assertNotNull(userInfo().getString("accessToken", null));
    }

    /** The Facebook user of backend.json's "facebook_users" with the id. */
    private JsonObject facebookUser(String id) {
        for (var e : server.data.getAsJsonArray("facebook_users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * Facebook's part of a log-in: the activity's registered callback gets the login result, and
     * the Graph "me" request it makes gets the user's fields.
     */
    private void facebookLogIn(Activity activity, String id) {
        JsonObject user = facebookUser(id);
        AccessToken token = new AccessToken(user.get("token").getAsString(), "YOUR_FACEBOOK_APP_ID", id,
                List.of("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        facebookCallback(activity).onSuccess(new LoginResult(token, Set.of("public_profile", "email"), Set.of()));

        GraphRequest me = graphRequest("me");
        try {
            JSONObject fields = new JSONObject(user.toString());
            fields.remove("token");
            me.getCallback().onCompleted(new GraphResponse(me, null, fields.toString(), fields));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The callback the activity registered with the Facebook LoginManager. */
    @SuppressWarnings("unchecked")
    private static FacebookCallback<LoginResult> facebookCallback(Activity activity) {
        try {
            Object manager = null;
            for (Field f : activity.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(activity);
                if (value instanceof kotlin.Lazy) value = ((kotlin.Lazy<?>) value).getValue();
                if (value instanceof CallbackManagerImpl) manager = value;
            }
            Field callbacks = CallbackManagerImpl.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            for (Object registered : ((Map<Integer, Object>) callbacks.get(manager)).values()) {
                Field callback = registered.getClass().getDeclaredField("val$callback");
                callback.setAccessible(true);
                return (FacebookCallback<LoginResult>) callback.get(registered);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no Facebook callback registered");
    }

    /** The Graph request for the path that the app handed to the Facebook SDK. */
    private GraphRequest graphRequest(String path) {
        for (Runnable task : facebookTasks) {
            try {
                Field owner = task.getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                Object asyncTask = owner.get(task);
                if (!(asyncTask instanceof GraphRequestAsyncTask)) continue;
                for (GraphRequest request : ((GraphRequestAsyncTask) asyncTask).getRequests()) {
                    if (path.equals(request.getGraphPath())) return request;
                }
            } catch (ReflectiveOperationException e) {
                // not an async task's work
            }
        }
        throw new AssertionError("no Graph request for " + path);
    }
}
