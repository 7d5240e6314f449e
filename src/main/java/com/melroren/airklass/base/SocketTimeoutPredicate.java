/*
 * Function1 predicate that reports whether a Throwable is a SocketTimeoutException. Its shared
 * INSTANCE is one of the two default retry predicates, and invoke boxes the result of matches.
 */
package com.melroren.airklass.base;

import java.net.SocketTimeoutException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SocketTimeoutPredicate extends Lambda implements Function1 {
  public static final SocketTimeoutPredicate INSTANCE = new SocketTimeoutPredicate();

  public final boolean matches(final Throwable it) {
    return it instanceof SocketTimeoutException;
  }

  @Override
  public Object invoke(final Object o) {
    return matches((Throwable) o);
  }

  SocketTimeoutPredicate() {
    super(1);
  }
}
