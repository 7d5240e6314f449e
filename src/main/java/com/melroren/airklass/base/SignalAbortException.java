/*
 * A message-free Throwable, reachable only through its shared instance.
 */
package com.melroren.airklass.base;

public final class SignalAbortException extends Throwable {
  public static final SignalAbortException instance = new SignalAbortException();

  private SignalAbortException() {
  }
}
