/*
 * Logs in with e-mail and password through LoginActivity against the test server and checks what
 * is stored afterwards. The first test starts from the main screen's menu, hands the log-in result
 * back to the main screen, and checks the drawer for the account's name. The second shows that a
 * wrong password and an empty one are both refused with the error view, and no access token is
 * stored.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J1, log in with e-mail and password, from the main screen's menu back to the main screen. */
@RunWith(AppRunner.class)
public class LogInTest extends AccountTestBase {

    @Test
    public void logInWithEmailAndPassword() {
        acceptAllAgreements(101);
        Activity main = StartScreen.launch(server);
        shadowOf(main).clickMenuItem(R.id.action_login);
        // The log-in screen is built from the very intent the main screen started, so that
        // receiveResult can match it to the main screen's request later.
        Intent loginIntent = startedIntent(LoginActivity.class);
        LoginActivity login = (LoginActivity) org.robolectric.Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        click(login.findViewById(R.id.login));

        // A successful log-in finishes the screen with RESULT_OK and leaves both an access token
        // and a refresh token in the stored user info.
        assertTrue(await(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(userInfo().getString("accessToken", null));
        assertNotNull(userInfo().getString("refreshToken", null));

        // The main screen takes the result and opens again, now with the account in its drawer.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        // The result is delivered by hand above because separately built activities don't pass
        // results to each other; the main screen then opens itself again, and opened returns that
        // new instance.
        MainActivity again = opened(MainActivity.class);
        TextView name = again.findViewById(R.id.nav_view).findViewById(R.id.name);
        // The drawer's name is filled in asynchronously, so the check polls instead of reading it
        // once.
        assertTrue(await(() -> name.getText().toString().equals("Mina Park"), 10000));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheErrorAndStoresNoToken() {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.email), EMAIL);
        // A password that differs from the account's own.
        type(login.findViewById(R.id.password), "lantern-24");
        click(login.findViewById(R.id.login));

        assertTrue(await(() -> shown(login.findViewById(R.id.error)), 10000));
        // The log-in screen shows the same string resource that the Facebook connect screen uses
        // for a failed log-in.
        assertTrue(texts(login).contains(login.getString(R.string.sign_up_facebook_connect_login_fail_message)));
        assertFalse(login.isFinishing());
        assertNull(userInfo().getString("accessToken", null));

        // An empty password field is refused the same way (the server checks it, the form does not).
        LoginActivity again = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh screen is used, so the first attempt's error and state can't carry over; the
        // password field is left untouched, so it stays empty.
        type(again.findViewById(R.id.email), EMAIL);
        click(again.findViewById(R.id.login));
        assertTrue(await(() -> shown(again.findViewById(R.id.error)), 10000));
        assertNull(userInfo().getString("accessToken", null));
    }
}
