/*
 * Singleton throwable; instance and INSTANCE hold the same object.
 */
package com.melroren.airklass.base;

public final class ReloadSignal extends Throwable
{
    public static final ReloadSignal instance = new ReloadSignal();
    public static final ReloadSignal INSTANCE = instance;

    private ReloadSignal() {
    }
}
