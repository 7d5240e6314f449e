/*
 * Throwable kept as a single instance behind a private constructor.
 */
package com.melroren.airklass.base;

public final class DismissSignal extends Throwable
{
    public static final DismissSignal instance = new DismissSignal();

    private DismissSignal() {
    }
}
