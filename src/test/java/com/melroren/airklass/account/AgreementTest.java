package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.agreement.AgreementActivity;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J6, agreements: the ones pending after log-in are listed and agreed to. */
@RunWith(AppRunner.class)
public class AgreementTest extends AccountTestBase {
    private AgreementActivity agreements;

    @Before
    public void logInWithAgreementsPending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        click(login.findViewById(R.id.login));
        assertTrue(await(() -> started(AgreementActivity.class), 10000));
        agreements = opened(AgreementActivity.class);
    }

    @Test
    public void agreeToThePendingAgreements() {
        assertTrue(texts(agreements).containsAll(List.of("Terms of Service", "Privacy Policy")));

        // The agree button is uncovered once the user has touched the agreements' text.
        long now = SystemClock.uptimeMillis();
        agreements.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(shown(agreements.findViewById(R.id.agree_disable)));
        click(agreements.findViewById(R.id.agree));

        assertTrue(await(agreements::isFinishing, 10000));
        assertEquals(List.of(1, 2), server.accepted.get(101));
        assertTrue(KoinJavaComponent.<AgreementRepository>get(AgreementRepository.class).getAgreements().blockingGet().isEmpty());
    }

    @Test
    public void disagreeingLogsOutAndGoesToTheMainScreen() {
        click(agreements.findViewById(R.id.disagree));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(await(() -> started(MainActivity.class), 10000));
        assertFalse(KoinJavaComponent.<TokenService>get(TokenService.class).hasAccessToken());
        assertTrue(server.accepted.getOrDefault(101, List.of()).isEmpty());
    }
}
