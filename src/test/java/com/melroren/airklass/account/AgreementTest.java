/*
 * Tests the agreement screen that a log-in with pending agreements leads to. Setup types the seed
 * credentials into a new LoginActivity, waits until AgreementActivity has been started and opens
 * it. One test checks that Agree does nothing until the list has been swiped through, and that it
 * then records ids 1 and 2 on the replacement and leaves none pending. The other declines and
 * checks the log-out. Touches are dispatched to the activity as MotionEvents, so both the cover
 * over the button and the scrolling react as they would to a finger.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
        // The log-in is expected to start the agreement screen instead of finishing.
        assertTrue(await(() -> started(AgreementActivity.class), 10000));
        agreements = opened(AgreementActivity.class);
    }

    @Test
    public void agreeToThePendingAgreements() {
        View list = agreements.findViewById(R.id.scroll_view);
        assertTrue(texts(agreements).containsAll(List.of("Terms of Service", "Privacy Policy")));
        assertTrue(list.getHeight() > agreements.findViewById(R.id.agree).getHeight());

        // Agree stays covered until the user has swiped through the agreements.
        tap(agreements.findViewById(R.id.agree));
        settle(500);
        assertTrue(shown(agreements.findViewById(R.id.agree_disable)));
        // Nothing has been recorded on the replacement yet.
        assertNull(server.accepted.get(101));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // Drags along the list's vertical middle from 80% down to 20% of its height, an upward
        // swipe; example: a list at y 100 with height 500 is dragged from y 500 to y 200.
        touch(x, at[1] + list.getHeight() * 0.8f, x, at[1] + list.getHeight() * 0.2f);
        assertFalse(shown(agreements.findViewById(R.id.agree_disable)));
        tap(agreements.findViewById(R.id.agree));

        assertTrue(await(agreements::isFinishing, 10000));
        assertEquals(List.of(1, 2), server.accepted.get(101));
        assertTrue(KoinJavaComponent.<AgreementRepository>get(AgreementRepository.class).getAgreements().blockingGet().isEmpty());
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Start and end are the same point, so touch sends no move events.
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger on the screen from one point to another (a tap when they are the same). */
    private void touch(float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        agreements.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up to four evenly spaced moves 20 ms apart; example: from y 500 to 200 the moves go to
        // 425, 350, 275 and 200, and none are sent when the two y values are equal.
        for (int step = 1; step <= 4 && y != toY; step++) {
            agreements.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 4, y + (toY - y) * step / 4, 0));
        }
        // The up event comes 100 ms after the down, and the settle afterwards lets the views
        // react.
        agreements.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        settle(100);
    }

    @Test
    public void disagreeingLogsOutAndGoesToTheMainScreen() {
        click(agreements.findViewById(R.id.disagree));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the decline.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(await(() -> started(MainActivity.class), 10000));
        assertFalse(KoinJavaComponent.<TokenService>get(TokenService.class).hasAccessToken());
        // getOrDefault with an empty list also covers the case where the account has no entry at
        // all.
        assertTrue(server.accepted.getOrDefault(101, List.of()).isEmpty());
    }
}
