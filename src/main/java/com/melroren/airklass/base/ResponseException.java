/*
 * Throwable that holds a response string, required non-null at construction and returned by
 * getResponseStr.
 */
package com.melroren.airklass.base;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseException extends Throwable
{
    private final String responseStr;

    public ResponseException(String responseStr)
    {
        Intrinsics.checkNotNullParameter(responseStr, "responseStr");
        this.responseStr = responseStr;
    }

    public final String getResponseStr() {
        return responseStr;
    }
}
