/*
 * Singleton throwable that also implements EndOfData; the private constructor keeps one.
 */
package com.melroren.airklass.base;

public final class CancelSignal extends Throwable implements EndOfData
{
    public static final CancelSignal instance = new CancelSignal();

    private CancelSignal() {
    }
}
