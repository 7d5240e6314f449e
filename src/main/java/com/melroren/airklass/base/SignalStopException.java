/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalStopException extends Throwable {
  public static final SignalStopException instance = new SignalStopException();

  private SignalStopException() {
  }
}
