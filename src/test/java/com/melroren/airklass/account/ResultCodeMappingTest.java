/*
 * Calls AccountService and VerificationRemoteSource directly, with no screens, and checks what
 * each server result code becomes: either a value in the returned Single or an error of a signal
 * type. ignoreElement().blockingGet() turns the call into a Completable and returns its error, or
 * null on success, so each instanceof check also fails when no error came.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.base.HomeSignal;
import com.melroren.airklass.base.RefreshSignal;
import com.melroren.airklass.base.TimeOut;
import com.melroren.airklass.verification.remote.VerificationRemoteSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;

import java.time.Instant;

/**
 * The server's result codes (base/ResultCode) as the account calls turn them into outcomes: a
 * wrong password, an account that is gone, a wrong and an expired code.
 */
@RunWith(AppRunner.class)
public class ResultCodeMappingTest extends AccountTestBase {

    @Test
    public void theAccountCallsTurnTheServersCodesIntoTheirSignals() {
        // The account calls act on a logged-in account, so the test logs in first.
        logIn();
        AccountService account = KoinJavaComponent.get(AccountService.class);

        // InvalidPassword (11) on deleting: the refresh signal, which the screen shows as a wrong password.
        assertTrue(account.deleteUserData("lantern-24").ignoreElement().blockingGet() instanceof RefreshSignal);
        // OK (1) with the check's answer.
        assertFalse(account.checkUserPassword("lantern-24").blockingGet().getValidPassword());

        // The order matters: the wrong-password calls come before the real delete, and
        // checkMasterInfo comes after it, when the account no longer exists.
        assertTrue(account.deleteUserData(PASSWORD).blockingGet().getSuccessToDeleteUser());
        // UserNotFound (6) once the account is gone: the home signal.
        assertTrue(account.checkMasterInfo().ignoreElement().blockingGet() instanceof HomeSignal);
    }

    @Test
    public void aWrongResetCodeIsAnAnswerAndAnExpiredOneATimeOut() {
        VerificationRemoteSource verification = KoinJavaComponent.get(VerificationRemoteSource.class);
        // Asks for the code by e-mail; the server files it in the outbox under "reset", where
        // lastCode finds it.
        assertTrue(verification.sendVerificationCode(EMAIL, "email").blockingGet().getSuccess());
        // The wrong code below is 111111 if the sent code happens to be 000000, otherwise 000000,
        // so it always differs from the real one.
        String code = lastCode(EMAIL, "reset");

        // InvalidCode (17): an answer, not an error.
        assertFalse(verification.verifyCode(EMAIL, code.equals("000000") ? "111111" : "000000").blockingGet().getSuccess());

        // TimeOut (18): the code was sent longer ago than it lasts.
        JsonObject sent = server.data.getAsJsonArray("outbox").get(0).getAsJsonObject();
        // The outbox holds only the code just sent, so entry 0 is that code; its send time is
        // moved 181 seconds into the past, written as an ISO-8601 instant.
        sent.addProperty("sent", Instant.now().minusSeconds(181).toString());
        assertTrue(verification.verifyCode(EMAIL, code).ignoreElement().blockingGet() instanceof TimeOut);
    }
}
