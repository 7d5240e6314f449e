/*
 * A message-free Throwable with one shared object exposed under two names, instance and INSTANCE.
 */
package com.melroren.airklass.base;

public final class SignalResetException extends Throwable {
  public static final SignalResetException instance = new SignalResetException();
  public static final SignalResetException INSTANCE = instance;

  private SignalResetException() {
  }
}
