/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalEndException extends Throwable {
  public static final SignalEndException instance = new SignalEndException();

  private SignalEndException() {
  }
}
