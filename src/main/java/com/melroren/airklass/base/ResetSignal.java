/*
 * Singleton like the other signals, but a checked Exception rather than a bare Throwable.
 */
package com.melroren.airklass.base;

public final class ResetSignal extends Exception
{
    public static final ResetSignal instance = new ResetSignal();

    private ResetSignal() {
    }
}
