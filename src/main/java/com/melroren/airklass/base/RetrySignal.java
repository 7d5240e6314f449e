/*
 * Only one instance of this throwable exists; the constructor is private.
 */
package com.melroren.airklass.base;

public final class RetrySignal extends Throwable
{
    public static final RetrySignal instance = new RetrySignal();

    private RetrySignal() {
    }
}
