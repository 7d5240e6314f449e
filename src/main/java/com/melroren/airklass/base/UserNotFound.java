/*
 * Provides one shared Throwable; the private constructor keeps other classes from making more.
 */
package com.melroren.airklass.base;

/**
 * Singleton thrown when the server knows no user for the given email.
 */
public final class UserNotFound extends Throwable
{
    public static final UserNotFound INSTANCE = new UserNotFound();

    private UserNotFound() {
    }
}
