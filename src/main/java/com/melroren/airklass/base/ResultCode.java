/*
 * Enumerates response result codes, each mapped to an int from 0 to 19 in declaration order, so
 * every code equals its ordinal(). getCode and getResponseCode return the same value.
 */
package com.melroren.airklass.base;

public enum ResultCode {
  Error(0),
  OK(1),
  NotFound(2),
  NotEnough(3),
  InvalidParameter(4),
  InvalidFBPermission(5),
  UserNotFound(6),
  AlreadyProcessed(7),
  InAppReceiptCheckError(8),
  InvalidSignature(9),
  InvalidState(10),
  InvalidPassword(11),
  HasNotPermission(12),
  AuthRequired(13),
  NotProcessed(14),
  AlreadyPurchased(15),
  DuplicateEmail(16),
  InvalidCode(17),
  TimeOut(18),
  Expired(19);

  private ResultCode(final int code) {
    this.code = code;
  }

  private final int code;

  public final int getCode() {
    return this.code;
  }

  public final int getResponseCode() {
    return this.code;
  }
}
