/*
 * Throwable with a single shared instance; the private constructor keeps it unique.
 */
package com.melroren.airklass.base;

public final class BackSignal extends Throwable
{
    public static final BackSignal instance = new BackSignal();

    private BackSignal() {
    }
}
