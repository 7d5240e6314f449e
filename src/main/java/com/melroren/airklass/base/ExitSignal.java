/*
 * Singleton throwable that implements NetworkNotStatus; instance and INSTANCE name one object.
 */
package com.melroren.airklass.base;

public final class ExitSignal extends Throwable implements NetworkNotStatus
{
    public static final ExitSignal instance = new ExitSignal();
    public static final ExitSignal INSTANCE = instance;

    private ExitSignal() {
    }
}
