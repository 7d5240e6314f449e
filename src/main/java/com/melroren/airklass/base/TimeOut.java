/*
 * Keeps one shared Throwable, whose stack trace is recorded once, when the class initialises.
 */
package com.melroren.airklass.base;

/**
 * Singleton thrown when a verification code has expired.
 */
public final class TimeOut extends Throwable
{
    public static final TimeOut INSTANCE = new TimeOut();

    private TimeOut() {
    }
}
