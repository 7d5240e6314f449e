/*
 * Walks the password-reset screen's three steps against the test server. The steps appear in turn
 * inside one ResetPasswordActivity, so the helpers wait for a step's view to exist before using
 * it. codeSent covers the e-mail and asking for a code, codeVerified types the code from the
 * server's outbox, and newPasswordSaved sends the new password. The tests chain these helpers for
 * a full reset, for the refusal of an unknown e-mail and of a wrong code, and for a reset the
 * server refuses after the code's token is taken away.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.user.resetpassword.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * J5, reset a forgotten password: from the log-in screen's link through the three steps (the
 * e-mail, the code sent to it, the new password) to the main screen, logged in with it.
 */
@RunWith(AppRunner.class)
public class ResetPasswordTest extends AccountTestBase {
    private static final String NEW_PASSWORD = "meadow-lamp-31";

    /**
     * Opens the reset screen through the log-in screen's link, the same way a user reaches it.
     */
    private ResetPasswordActivity openReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.password_reset));
        return opened(ResetPasswordActivity.class);
    }

    /** Step 1 and the sending of step 2: the e-mail, then the code sent to it. */
    private ResetPasswordActivity codeSent(String email) {
        ResetPasswordActivity reset = openReset();
        type(reset.findViewById(R.id.et_email), email);
        click(reset.findViewById(R.id.btn_next));
        // The code button belongs to step 2, so findViewById returns null until the server has
        // accepted the e-mail and step 2 has replaced step 1.
        assertTrue(await(() -> reset.findViewById(R.id.btn_send_email_verification_code) != null, 10000));
        click(reset.findViewById(R.id.tv_email_verify)); // the code goes by e-mail
        click(reset.findViewById(R.id.btn_send_email_verification_code));
        // Waits for both the reset code in the outbox and the code form on screen, so the caller
        // can read the code and type it at once.
        assertTrue(await(() -> lastCode(email, "reset") != null && shown(reset.findViewById(R.id.layout_email_verify_detail)), 10000));
        return reset;
    }

    /** Step 2's code typed and Next: step 3 opens. */
    private void codeVerified(ResetPasswordActivity reset, String email) {
        type(reset.findViewById(R.id.et_email_verification_code), lastCode(email, "reset"));
        Button next = reset.findViewById(R.id.btn_next);
        // Next becomes enabled only once the typed code has been accepted; the helper fails the
        // test if that never happens.
        assertTrue(await(next::isEnabled, 10000));
        click(next);
        // The new-password field exists only once step 3 is showing.
        assertTrue(await(() -> reset.findViewById(R.id.et_new_password) != null, 10000));
    }

    /** Step 3: the new password typed twice and Save. */
    private void newPasswordSaved(ResetPasswordActivity reset) {
        type(reset.findViewById(R.id.et_new_password), NEW_PASSWORD);
        type(reset.findViewById(R.id.et_new_password_confirm), NEW_PASSWORD);
        Button save = reset.findViewById(R.id.btn_save);
        // Save becomes enabled once both password fields are filled with the same value.
        assertTrue(await(save::isEnabled, 10000));
        click(save);
    }

    @Test
    public void resetAForgottenPassword() {
        acceptAllAgreements(101);
        ResetPasswordActivity reset = codeSent(EMAIL);
        codeVerified(reset, EMAIL);
        newPasswordSaved(reset);

        assertTrue(await(() -> started(MainActivity.class), 10000));
        Intent main = startedIntent(MainActivity.class);
        // The main screen is started with an extra whose value equals its own key.
        assertEquals("reset_password", main.getStringExtra("reset_password"));
        // The server now holds the new password, and a token is stored, so the user is logged in
        // with it.
        assertEquals(NEW_PASSWORD, server.account(EMAIL).get("password").getAsString());
        assertNotNull(KoinJavaComponent.<TokenService>get(TokenService.class).getAccessToken());
    }

    @Test
    public void anUnknownEmailAndAWrongCodeAreRefused() {
        ResetPasswordActivity reset = openReset();
        type(reset.findViewById(R.id.et_email), "nobody@example.com");
        click(reset.findViewById(R.id.btn_next));
        assertTrue(await(() -> shown(reset.findViewById(R.id.tv_email_error)), 10000));
        // The refusal shows the "e-mail does not exist" message, and the flow stays at step 1.
        assertTrue(texts(reset).contains(reset.getString(R.string.sign_up_not_exist_email_error)));

        ResetPasswordActivity again = codeSent(EMAIL);
        String right = lastCode(EMAIL, "reset");
        // The wrong code must differ from the sent one: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(again.findViewById(R.id.et_email_verification_code), right.equals("000000") ? "111111" : "000000");
        TextInputLayout wrapper = again.findViewById(R.id.layout_email_verify_form);
        assertTrue(await(() -> wrapper.getError() != null, 10000));
        assertFalse(again.findViewById(R.id.btn_next).isEnabled());
        // The refused code leaves the account's password as it was, still lantern-42.
        assertEquals("lantern-42", server.account(EMAIL).get("password").getAsString());
    }

    @Test
    public void aRefusedResetSaysWhyGivesTheFormBackAndLogsNobodyIn() {
        addAccount(134, "yuna@example.com", "willow-58", "Yuna Choi");
        ResetPasswordActivity reset = codeSent("yuna@example.com");
        codeVerified(reset, "yuna@example.com");
        // Meanwhile the code's token is spent: the replacement refuses the reset.
        server.data.getAsJsonArray("outbox").forEach(e -> e.getAsJsonObject().remove("token"));
        // Every outbox entry had its token removed just above, so the save reaches the server
        // after step 2 had already passed, and the server refuses it.
        newPasswordSaved(reset);

        // The refusal appears as a dialog with the time-over text, so the check polls for the
        // newest dialog until it shows that text.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(reset.getString(R.string.find_password_time_over_dialog)), 10000));
        // The new-password form is given back enabled, with nothing changed on the server and no
        // one logged in.
        assertTrue(reset.findViewById(R.id.et_new_password).isEnabled());
        assertEquals("willow-58", server.account("yuna@example.com").get("password").getAsString());
        assertFalse(KoinJavaComponent.<TokenService>get(TokenService.class).hasAccessToken());
        assertFalse(started(MainActivity.class));

        // Back at step 2, a new code is asked for.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_close));
        // Back returns to step 2, where the code button must again be shown and enabled.
        click(reset.findViewById(R.id.back));
        int sent = server.data.getAsJsonArray("outbox").size();
        Button getCode = reset.findViewById(R.id.btn_send_email_verification_code);
        assertTrue(getCode.isShown() && getCode.isEnabled());
        click(getCode);
        // One more outbox entry than before proves that a new code was sent.
        assertTrue(await(() -> server.data.getAsJsonArray("outbox").size() == sent + 1, 10000));
    }
}
