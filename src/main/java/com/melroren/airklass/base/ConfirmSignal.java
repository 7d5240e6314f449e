/*
 * One shared throwable instance; the private constructor allows no other.
 */
package com.melroren.airklass.base;

public final class ConfirmSignal extends Throwable
{
    public static final ConfirmSignal instance = new ConfirmSignal();

    private ConfirmSignal() {
    }
}
