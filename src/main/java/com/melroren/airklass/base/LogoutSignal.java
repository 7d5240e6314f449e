/*
 * Throwable with just one instance, made behind a private constructor.
 */
package com.melroren.airklass.base;

public final class LogoutSignal extends Throwable
{
    public static final LogoutSignal instance = new LogoutSignal();

    private LogoutSignal() {
    }
}
