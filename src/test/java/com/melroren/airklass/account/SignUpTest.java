/*
 * Signs up with an e-mail address through SignUpActivity. The first step takes the e-mail, the
 * password and the agreement, the second the name, and the flow ends on the sign-up complete
 * screen. enterEmail moves the focus off the e-mail field because the address is checked when the
 * field loses focus. A used address then gets the server's duplicate error, while a malformed one
 * gets the invalid error with no server call.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.user.signup.SignUpActivity;
import com.melroren.airklass.ui.user.signup.SignUpCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J3, sign up with e-mail: from the log-in screen's sign-up link to the sign-up complete screen. */
@RunWith(AppRunner.class)
public class SignUpTest extends AccountTestBase {

    private SignUpActivity openSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opens sign-up through the log-in screen's link, the same way a user reaches it.
        click(login.findViewById(R.id.signup));
        return opened(SignUpActivity.class);
    }

    /** Types the e-mail, then moves on to the password field, where the e-mail is checked. */
    private static void enterEmail(SignUpActivity signUp, String email) {
        EditText field = signUp.findViewById(R.id.et_email);
        field.requestFocus();
        type(field, email);
        // Moving the focus to the password field is what triggers the e-mail check.
        signUp.findViewById(R.id.password).requestFocus();
    }

    @Test
    public void signUpWithEmail() {
        SignUpActivity signUp = openSignUp();
        enterEmail(signUp, "hana@example.com");
        type(signUp.findViewById(R.id.password), "maple-sky-88");
        click(signUp.findViewById(R.id.chb_agreement));
        Button next = signUp.findViewById(R.id.btn_next);
        // Next becomes enabled only once the e-mail has passed its check and the agreement is
        // ticked.
        assertTrue(await(next::isEnabled, 10000));
        click(next);
        // Gives the step change time to happen before the name field of step 2 is used.
        settle(100);

        type(signUp.findViewById(R.id.et_name), "Hana Kim");
        click(signUp.findViewById(R.id.btn_signup));

        assertTrue(await(() -> started(SignUpCompleteActivity.class), 10000));
        JsonObject account = server.account("hana@example.com");
        assertNotNull(account);
        assertEquals("Hana Kim", account.get("name").getAsString());
        // The new account is not activated yet; activation comes later, with the code sent by
        // e-mail.
        assertEquals("", account.get("activated").getAsString());
        SignUpCompleteActivity complete = opened(SignUpCompleteActivity.class);
        // The complete screen shows the signed-up address somewhere in its texts.
        assertTrue(texts(complete).stream().anyMatch(t -> t.contains("hana@example.com")));
    }

    @Test
    public void aUsedEmailIsRefused() {
        SignUpActivity signUp = openSignUp();
        enterEmail(signUp, EMAIL);
        type(signUp.findViewById(R.id.password), "maple-sky-88");
        click(signUp.findViewById(R.id.chb_agreement));

        TextInputLayout wrapper = signUp.findViewById(R.id.email_layout);
        String duplicate = signUp.getString(R.string.sign_up_duplicate_email_error);
        // String.valueOf turns a null error into "null", which never equals the message, so the
        // check keeps polling until the server's answer arrives.
        assertTrue(await(() -> duplicate.equals(String.valueOf(wrapper.getError())), 10000));
        assertFalse(((Button) signUp.findViewById(R.id.btn_next)).isEnabled());

        // A mistyped address is caught before it reaches the server.
        enterEmail(signUp, "hana@");
        // No waiting here: the invalid-address error is set as soon as the focus leaves the field,
        // before any server call.
        assertEquals(signUp.getString(R.string.sign_up_invalid_email_error), String.valueOf(wrapper.getError()));
    }
}
