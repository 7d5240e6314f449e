/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalPauseException extends Throwable {
  public static final SignalPauseException instance = new SignalPauseException();

  private SignalPauseException() {
  }
}
