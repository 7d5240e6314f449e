/*
 * Drives the e-mail activation screen against the test server. Before each test, SignUpRepository
 * signs a new account up, which leaves an activation code in the server's outbox. The setup then
 * opens the sign-up complete screen and follows its confirm link to EmailVerifyActivity, which it
 * keeps in verify. The tests read the sent code back with lastCode and type it, so what the screen
 * accepts always depends on what the server actually sent.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyActivity;
import com.melroren.airklass.ui.user.signup.SignUpCompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

/**
 * J4, verify the e-mail address: from the sign-up complete screen's link, the code the replacement
 * sent activates the account.
 */
@RunWith(AppRunner.class)
public class EmailVerifyTest extends AccountTestBase {
    private static final String NEW_EMAIL = "hana@example.com";

    private EmailVerifyActivity verify;

    @Before
    public void signedUp() {
        // blockingGet waits for the sign-up call to finish, so the activation code is already in
        // the outbox before any test reads it. A false answer fails the setup here.
        assertTrue(KoinJavaComponent.<SignUpRepository>get(SignUpRepository.class)
                .signUp("Hana Kim", NEW_EMAIL, "maple-sky-88", "2000-3-7", "").blockingGet());
        Intent completeIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SignUpCompleteActivity.class)
                .putExtra("email", NEW_EMAIL).putExtra("name", "Hana Kim");
        SignUpCompleteActivity complete = Robolectric.buildActivity(SignUpCompleteActivity.class, completeIntent).setup().get();
        // The confirm link starts EmailVerifyActivity, and opened returns that activity for the
        // tests to use.
        clickLink(complete.findViewById(R.id.tv_confirm_email));
        verify = opened(EmailVerifyActivity.class);
    }

    @Test
    public void verifyTheEmailAddress() {
        assertEquals(NEW_EMAIL, text(verify, R.id.tv_email));
        type(verify.findViewById(R.id.et_email_verification_code), lastCode(NEW_EMAIL, "activation"));
        Button save = verify.findViewById(R.id.btn_save);
        assertTrue(await(save::isEnabled, 10000));
        click(save);

        // After a correct code, Save finishes the screen with RESULT_OK, and the server's account
        // gets a non-empty activated value.
        assertTrue(await(verify::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertFalse(server.account(NEW_EMAIL).get("activated").getAsString().isEmpty());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndResendMakesANewCode() {
        String first = lastCode(NEW_EMAIL, "activation");
        EditText code = verify.findViewById(R.id.et_email_verification_code);
        TextInputLayout wrapper = verify.findViewById(R.id.layout_email_verification);
        Button save = verify.findViewById(R.id.btn_save);
        // The wrong code must differ from the one sent: if the sent code happens to be 000000,
        // 111111 is typed, otherwise 000000.
        String wrong = first.equals("000000") ? "111111" : "000000";
        type(code, wrong);
        assertTrue(await(() -> wrapper.getError() != null, 10000));
        assertFalse(save.isEnabled());

        // Resend: a new code comes, and the first one no longer activates.
        clickLink(verify.findViewById(R.id.tv_email_verification_info));
        // The outbox now holds the sign-up's activation mail and the resend's. Two entries
        // therefore means the new code has arrived before lastCode reads it.
        assertTrue(await(() -> server.data.getAsJsonArray("outbox").size() == 2, 10000));
        String second = lastCode(NEW_EMAIL, "activation");
        // The field is emptied between codes so each typed code is checked on its own; an empty
        // field clears the error, as asserted below.
        type(code, "");
        type(code, first);
        assertTrue(await(() -> wrapper.getError() != null, 10000));
        type(code, "");
        assertNull(wrapper.getError());
        type(code, second);
        assertTrue(await(save::isEnabled, 10000));
    }
}
