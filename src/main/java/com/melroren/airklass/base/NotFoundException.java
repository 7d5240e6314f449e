/*
 * The private constructor leaves INSTANCE as the only object, so catchers can compare by identity.
 */
package com.melroren.airklass.base;

/**
 * Singleton thrown when the requested content does not exist.
 */
public final class NotFoundException extends Throwable
{
    public static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
    }
}
