package com.melroren.airklass.base;

import n.e0.c.l_2;

/**
 * Carries the raw response text with the failure; it cannot be null.
 */
public final class ResponseException extends Throwable
{
    private final String responseStr;

    public ResponseException(String responseStr)
    {
        l_2.e(responseStr, "responseStr");
        this.responseStr = responseStr;
    }

    public final String getResponseStr() {
        return responseStr;
    }
}
