/*
 * Checks the Rx retry transformer that server calls are composed with, run under a plain
 * Application rather than the app's own. failing builds a Single that counts its subscriptions and
 * throws a given error a set number of times, so the counter shows how many times the transformer
 * resubscribed. One test takes the default arguments and retries I/O errors until the call
 * succeeds. The other shows that other errors end the call at once, and that running out of
 * retries with no active network ends it with ExitSignal.instance.
 */
package com.melroren.airklass.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import kotlin.jvm.functions.Function1;

/** The retry that every server call of the app goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRetryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AirKlassHelper helper = AirKlassHelper.getInstance();
    private final NetworkUtil networkUtil = new NetworkUtil(context);

    /** A call that fails with an I/O error the first `failures` times. */
    private static Single<String> failing(AtomicInteger calls, int failures, Throwable error) {
        return Single.fromCallable(() -> {
            // The count is raised before the check, so with failures at 2, calls 1 and 2 throw and
            // call 3 returns the answer.
            if (calls.incrementAndGet() <= failures) throw (Exception) error;
            return "answer";
        });
    }

    @Test
    public void ioErrorsAreRetriedUntilTheCallSucceeds() {
        AtomicInteger calls = new AtomicInteger();
        // The form the repositories use: the default predicates, retries and delay.
        String answer = failing(calls, 2, new IOException())
                .compose(NetworkRetryKt.<String>retryTransformer(helper, networkUtil, null, 0L, 0L, null, 60, null))
                .blockingGet();
        assertEquals("answer", answer);
        // Three subscriptions mean the two I/O errors were each retried once.
        assertEquals(3, calls.get());
    }

    @Test
    public void otherErrorsAndExhaustedRetriesEndTheCall() {
        AtomicInteger calls = new AtomicInteger();
        Throwable other = catchError(failing(calls, 5, new IllegalStateException())
                .compose(NetworkRetryKt.<String>retryTransformer(helper, networkUtil, null, 0L, 0L, null, 60, null)));
        // An IllegalStateException isn't retried: one call, and the error passes through
        // unchanged.
        assertTrue(other instanceof IllegalStateException);
        assertEquals(1, calls.get());

        // With no network left when the retries run out, the call ends with the exit signal.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This overload takes only the I/O predicate, 2 retries and a 1 ms delay, so ten failures
        // are more than it will try.
        AtomicInteger offline = new AtomicInteger();
        Throwable exit = catchError(failing(offline, 10, new IOException())
                .compose(NetworkRetryKt.<String>retryTransformer(helper, networkUtil,
                        new Function1[]{IoErrorPredicate.INSTANCE}, 2L, 1L, TimeUnit.MILLISECONDS)));
        assertSame(ExitSignal.instance, exit);
        // One first call and two retries give three calls, then ExitSignal because no network is
        // active.
        assertEquals(3, offline.get());
    }

    private static Throwable catchError(Single<String> single) {
        TestObserver<String> observer = single.test();
        // This waits up to ten seconds, since retries with a delay finish off the test thread; the
        // first error is the one that ended the call.
        observer.awaitTerminalEvent(10, TimeUnit.SECONDS);
        observer.assertNoValues();
        return observer.errors().get(0);
    }
}
