/*
 * A single shared throwable, its constructor private so none other exists.
 */
package com.melroren.airklass.base;

public final class RefreshSignal extends Throwable
{
    public static final RefreshSignal instance = new RefreshSignal();

    private RefreshSignal() {
    }
}
