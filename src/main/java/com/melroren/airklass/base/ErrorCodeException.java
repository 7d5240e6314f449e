/*
 * Throwable that carries only an integer code, read back through getCode.
 */
package com.melroren.airklass.base;

public final class ErrorCodeException extends Throwable
{
    private final int code;

    public ErrorCodeException(int code)
    {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
