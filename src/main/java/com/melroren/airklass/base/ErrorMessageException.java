/*
 * Wraps a plain error message as a Throwable; getMessage() returns it.
 */
package com.melroren.airklass.base;

public final class ErrorMessageException extends Throwable {
  public ErrorMessageException(final String errorMessage) {
    super(errorMessage);
  }
}
