/*
 * Tests deleting the account, reached from the settings screen while logged in as the seed
 * account. Setup clicks the settings preference, opens the DeleteUserActivity it starts and waits
 * for the agreement step's checkbox, which appears once the account's information has loaded.
 * agree completes that step and leads to the password step: the right password deletes the account
 * on the replacement, logs out and goes back to the main screen, while a wrong one changes
 * nothing. One test instead gives the account credit and builds the screen directly to check the
 * refund choice.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * J29, delete the account: from the settings, through the agreement step (the account's credit)
 * and the password step, to the deletion and the log-out that follows.
 */
@RunWith(AppRunner.class)
public class DeleteUserTest extends AccountTestBase {
    private DeleteUserActivity delete;

    @Before
    public void openFromTheSettingsLoggedIn() {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings fragment is expected in the container with id R.id.view.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.view);
        fragment.findPreference("setting_delete_user").performClick();
        delete = opened(DeleteUserActivity.class);
        // The agreement step comes with the account's information.
        assertTrue(await(() -> delete.findViewById(R.id.chb_impossibility_video) != null, 10000));
    }

    /** The agreement step: both consequences acknowledged, on to the password. */
    private void agree() {
        assertFalse(shown(delete.findViewById(R.id.layout_refund))); // a new account has no credit
        Button next = delete.findViewById(R.id.btn_next);
        // Next starts disabled and is expected to turn on only after both boxes are checked.
        assertFalse(next.isEnabled());
        click(delete.findViewById(R.id.chb_impossibility_video));
        click(delete.findViewById(R.id.chb_impossibility_restore));
        assertTrue(next.isEnabled());
        click(next);
        // The delete button appearing marks the password step.
        assertTrue(await(() -> delete.findViewById(R.id.btn_delete) != null, 10000));
    }

    @Test
    public void deleteTheAccount() {
        agree();
        type(delete.findViewById(R.id.et_password), PASSWORD);
        click(delete.findViewById(R.id.btn_delete));

        // Waits until a dialog exists and is shown, for up to 10 seconds.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(delete.getString(R.string.delete_user_complete_message),
                ((TextView) done.findViewById(R.id.tv_without_title_dialog_msg)).getText().toString());
        // server.account gives null once the account is gone from the replacement.
        assertNull(server.account(EMAIL));
        assertFalse(KoinJavaComponent.<TokenService>get(TokenService.class).hasAccessToken());

        click(done.findViewById(R.id.btn_dialog_close));
        // Closing the dialog is expected to start MainActivity.
        assertNotNull(startedIntent(MainActivity.class));
    }

    /** With credit the refund choice shows, and Next stays disabled until a choice and both agreements. */
    @Test
    public void withCreditNextWaitsForTheRefundChoiceAndTheAgreements() {
        // The credit is set on the replacement first, so the account information the new screen
        // loads includes it.
        server.account(EMAIL).addProperty("credit", 5000);
        // Built directly rather than from the settings, since only the screen's reaction to the
        // loaded credit is checked.
        delete = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();
        assertTrue(await(() -> shown(delete.findViewById(R.id.layout_refund)), 10000));
        Button next = delete.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        click(delete.findViewById(R.id.chb_impossibility_video));
        click(delete.findViewById(R.id.chb_impossibility_restore));
        assertFalse(next.isEnabled());
        // Choosing no refund is the last missing condition, so Next turns on.
        click(delete.findViewById(R.id.rb_without_refund));
        assertTrue(next.isEnabled());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingDeleted() {
        agree();
        // A password that differs from the seed account's.
        type(delete.findViewById(R.id.et_password), "lantern-24");
        click(delete.findViewById(R.id.btn_delete));

        assertTrue(await(() -> shown(delete.findViewById(R.id.tv_error)), 10000));
        assertNotNull(server.account(EMAIL));
        // The failed attempt leaves the user logged in.
        assertTrue(KoinJavaComponent.<TokenService>get(TokenService.class).hasAccessToken());
        // Typing again hides the message and the button works again.
        type(delete.findViewById(R.id.et_password), PASSWORD);
        assertFalse(shown(delete.findViewById(R.id.tv_error)));
        // After new typing the button is enabled again.
        assertTrue(delete.findViewById(R.id.btn_delete).isEnabled());
    }
}
