/*
 * Builds an Rx SingleTransformer that resubscribes to a failing Single. Each error goes through
 * retryWhen. Once maxRetries errors have arrived, the error stream completes. Reload and 403
 * errors are handled first, as the inner comment describes. An error matched by at least one
 * predicate resubscribes after a timer, and any other error is rethrown. When the error stream
 * completes, a missing or not-connected network type ends the chain with ExitSignal.instance. The
 * mask overload fills in the predicates, count, delay and unit.
 */
package com.melroren.airklass.base;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;

public final class NetworkRetryKt {
  private static final Function1<Throwable, Boolean> socketTimeoutPredicate;
  private static final Function1<Throwable, Boolean> ioErrorPredicate;

  static {
    socketTimeoutPredicate = SocketTimeoutPredicate.INSTANCE;
    ioErrorPredicate = IoErrorPredicate.INSTANCE;
  }

  public static final <T> io.reactivex.SingleTransformer<T, T> retryTransformer(
      final AirKlassHelper mGlobals,
      final NetworkUtil networkUtil,
      final Function1<? super Throwable, Boolean>[] predicates,
      final long maxRetries,
      final long delay,
      final TimeUnit unit) {
    return (final io.reactivex.Single<T> single) -> single.retryWhen(
        (Function<Flowable<Throwable>, Publisher<?>>) (final Flowable<Throwable> errors) -> {
          // retryWhen calls this function once per subscription, so every subscriber gets a fresh
          // counter.
          final AtomicInteger counter = new AtomicInteger();
          // takeWhile compares before incrementing. With maxRetries 5, errors one to five pass
          // with counts 0 to 4, and the sixth completes the stream instead of being handled.
          // Refresh-path errors use up this count too.
          return errors.takeWhile(
            (final Throwable t) ->
              counter.getAndIncrement() < maxRetries
          )
          .flatMap(
            (Function<Throwable, Publisher<?>>) (final Throwable error) ->
            {
                // Reload signals and Retrofit calls answered 403 get special handling: they trigger
                // a token refresh instead of a delayed retry. After 20 refresh attempts, the retry
                // signal is thrown instead.
                if (error instanceof ReloadSignal || error instanceof HttpException && ((HttpException) error).code() == 403) {
                  // The refresh counter lives on the shared AirKlassHelper, so its limit spans
                  // every call that uses the same helper; this block only reads it.
                  if (mGlobals.refreshAttempts >= 20) {
                    throw sneakyThrow(RetrySignal.instance);
                  }
                  DebugLog.log(mGlobals.logTag, "start refresh token task in retry when");
                  return mGlobals.getPurchasedVideoList().toFlowable();
                }

                // Every predicate is invoked, with no early exit. With an empty array nothing
                // matches, so the error is rethrown. A SocketTimeoutException matches both default
                // predicates, because it is also an IOException.
                int predicateCount = 0;
                for (Function1<? super Throwable, Boolean> predicate : predicates) {
                  final boolean matched = predicate.invoke(error).booleanValue();
                  if (matched)
                    predicateCount++;
                }

                if (predicateCount <= 0) {
                  throw sneakyThrow(error);
                }
                else {
                  // The counter has already been incremented, so the first error logs 1.
                  DebugLog.log(mGlobals.logTag, Intrinsics.stringPlus("Retry network call retry count = ", counter));
                  // The timer's single emission after delay is what makes retryWhen resubscribe.
                  return Flowable.timer(delay, unit);
                }
            }
          )
          .doOnComplete(() -> {
              // Runs only when the error stream completes, after takeWhile has cut it off. A null
              // type is treated the same as the not-connected type.
              final String status = networkUtil.getNetworkType();
              if (status == null ||
                  Intrinsics.areEqual(status, mGlobals.notConnectedType)) {
                DebugLog.log(mGlobals.logTag, "On networkNotStatus");
                throw sneakyThrow(ExitSignal.instance);
              }
          });
        }
    );
  }

  // Default-argument form: mask bits 4, 8, 16 and 32 select the default predicates,
  // retry count, delay and time unit.
  public static <T> io.reactivex.SingleTransformer<T, T> retryTransformer(
      AirKlassHelper mGlobals,
      NetworkUtil networkUtil,
      Function1[] predicates,
      long maxRetries,
      long delay,
      TimeUnit unit,
      int mask, Object marker) {
    // Bits left clear keep the caller's values, and marker is never read. Example: mask 12 uses
    // both default predicates and five retries but keeps the caller's delay and unit.
    return retryTransformer(
        mGlobals,
        networkUtil,
        (mask & 4) != 0 ? new Function1[]{socketTimeoutPredicate, ioErrorPredicate} : predicates,
        (mask & 8) != 0 ? 5L : maxRetries,
        (mask & 16) != 0 ? 1L : delay,
        (mask & 32) != 0 ? TimeUnit.SECONDS : unit
    );
  }

  // The default-argument form under the names the callers use.
  public static <T> io.reactivex.SingleTransformer<T, T> applyLogicToRetryNetworkCall$default(AirKlassHelper mGlobals, NetworkUtil networkUtil, Function1[] predicates, long maxRetries, long delay, TimeUnit unit, int mask, Object marker) {
    return retryTransformer(mGlobals, networkUtil, predicates, maxRetries, delay, unit, mask, marker);
  }

  public static <T> io.reactivex.SingleTransformer<T, T> retry$default(AirKlassHelper mGlobals, NetworkUtil networkUtil, Function1[] predicates, long maxRetries, long delay, TimeUnit unit, int mask, Object marker) {
    return retryTransformer(mGlobals, networkUtil, predicates, maxRetries, delay, unit, mask, marker);
  }

  // Rethrows any Throwable unchanged, also where only Exception may be thrown.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
    // Declaring a RuntimeException return lets callers write throw sneakyThrow(...) so the lambda
    // visibly ends. The cast to E is unchecked and erased, so the original Throwable propagates
    // unwrapped.
    throw (E) thrown;
  }
}
