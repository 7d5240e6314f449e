/*
 * Function1 predicate that reports whether a Throwable is an IOException or any subclass of it.
 * Its shared INSTANCE is one of the two default retry predicates, and invoke boxes the result of
 * matches.
 */
package com.melroren.airklass.base;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IoErrorPredicate extends Lambda implements Function1 {
  public static final IoErrorPredicate INSTANCE = new IoErrorPredicate();

  public final boolean matches(final Throwable it) {
    return it instanceof IOException;
  }

  @Override
  public Object invoke(final Object o) {
    return matches((Throwable) o);
  }

  IoErrorPredicate() {
    super(1);
  }
}
