package com.melroren.airklass.base;

/**
 * Singleton used as a signal; one shared instance, never created elsewhere.
 */
public final class ExitSignal extends Throwable
{
    public static final ExitSignal instance = new ExitSignal();

    private ExitSignal() {
    }
}
