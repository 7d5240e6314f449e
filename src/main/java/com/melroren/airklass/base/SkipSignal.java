/*
 * Throwable kept to one shared instance by its private constructor.
 */
package com.melroren.airklass.base;

public final class SkipSignal extends Throwable
{
    public static final SkipSignal instance = new SkipSignal();

    private SkipSignal() {
    }
}
