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

/**
 * J5, reset a forgotten password: from the log-in screen's link through the three steps (the
 * e-mail, the code sent to it, the new password) to the main screen, logged in with it.
 */
@RunWith(AppRunner.class)
public class ResetPasswordTest extends AccountTestBase {
    private static final String NEW_PASSWORD = "meadow-lamp-31";

    private ResetPasswordActivity openReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.password_reset));
        return opened(ResetPasswordActivity.class);
    }

    /** Step 1 and the sending of step 2: the e-mail, then the code sent to it. */
    private ResetPasswordActivity codeSent() {
        ResetPasswordActivity reset = openReset();
        type(reset.findViewById(R.id.et_email), EMAIL);
        click(reset.findViewById(R.id.btn_next));
        assertTrue(await(() -> reset.findViewById(R.id.btn_send_email_verification_code) != null, 10000));
        click(reset.findViewById(R.id.tv_email_verify)); // the code goes by e-mail
        click(reset.findViewById(R.id.btn_send_email_verification_code));
        assertTrue(await(() -> lastCode(EMAIL, "reset") != null && shown(reset.findViewById(R.id.layout_email_verify_detail)), 10000));
        return reset;
    }

    @Test
    public void resetAForgottenPassword() {
        acceptAllAgreements(101);
        ResetPasswordActivity reset = codeSent();
        type(reset.findViewById(R.id.et_email_verification_code), lastCode(EMAIL, "reset"));
        Button next = reset.findViewById(R.id.btn_next);
        assertTrue(await(next::isEnabled, 10000));
        click(next);
        assertTrue(await(() -> reset.findViewById(R.id.et_new_password) != null, 10000));

        type(reset.findViewById(R.id.et_new_password), NEW_PASSWORD);
        type(reset.findViewById(R.id.et_new_password_confirm), NEW_PASSWORD);
        Button save = reset.findViewById(R.id.btn_save);
        assertTrue(await(save::isEnabled, 10000));
        click(save);

        assertTrue(await(() -> started(MainActivity.class), 10000));
        Intent main = startedIntent(MainActivity.class);
        assertEquals("reset_password", main.getStringExtra("reset_password"));
        assertEquals(NEW_PASSWORD, server.account(EMAIL).get("password").getAsString());
        assertNotNull(KoinJavaComponent.<TokenService>get(TokenService.class).getAccessToken());
    }

    @Test
    public void anUnknownEmailAndAWrongCodeAreRefused() {
        ResetPasswordActivity reset = openReset();
        type(reset.findViewById(R.id.et_email), "nobody@example.com");
        click(reset.findViewById(R.id.btn_next));
        assertTrue(await(() -> shown(reset.findViewById(R.id.tv_email_error)), 10000));

        ResetPasswordActivity again = codeSent();
        String right = lastCode(EMAIL, "reset");
        type(again.findViewById(R.id.et_email_verification_code), right.equals("000000") ? "111111" : "000000");
        TextInputLayout wrapper = again.findViewById(R.id.layout_email_verify_form);
        assertTrue(await(() -> wrapper.getError() != null, 10000));
        assertFalse(again.findViewById(R.id.btn_next).isEnabled());
        assertEquals("lantern-42", server.account(EMAIL).get("password").getAsString());
    }
}
