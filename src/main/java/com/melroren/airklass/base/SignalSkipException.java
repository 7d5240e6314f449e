/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalSkipException extends Throwable {
  public static final SignalSkipException instance = new SignalSkipException();

  private SignalSkipException() {
  }
}
