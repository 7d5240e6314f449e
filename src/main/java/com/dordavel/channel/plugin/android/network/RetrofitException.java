package com.dordavel.channel.plugin.android.network;

/**
 * Failure of a REST call: an HTTP error answer (with its status code and the server's message) or
 * a network failure (status code 0).
 */
public class RetrofitException extends RuntimeException {

  private final int statusCode;

  public RetrofitException(int statusCode, String message, Throwable cause) {
    super(message, cause);
    this.statusCode = statusCode;
  }

  public static RetrofitException of(Throwable throwable) {
    if (throwable instanceof RetrofitException) {
      return (RetrofitException) throwable;
    }
    return new RetrofitException(0, throwable.getMessage(), throwable);
  }

  public int getStatusCode() {
    return statusCode;
  }
}
