/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalRetryException extends Throwable {
  public static final SignalRetryException instance = new SignalRetryException();

  private SignalRetryException() {
  }
}
