/*
 * Singleton throwable; its private constructor stops further instances.
 */
package com.melroren.airklass.base;

public final class HomeSignal extends Throwable
{
    public static final HomeSignal instance = new HomeSignal();

    private HomeSignal() {
    }
}
