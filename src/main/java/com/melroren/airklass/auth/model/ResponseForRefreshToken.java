/*
 * Immutable result of one refresh attempt; the no-argument constructor is the ordinary success
 * case, with the flag false.
 */
package com.melroren.airklass.auth.model;

/**
 * Outcome of one access-token refresh; expiredTokenException is true when the refresh token was
 * rejected and the user has been logged out.
 */
public final class ResponseForRefreshToken {

    private final boolean expiredTokenException;

    public ResponseForRefreshToken(boolean expiredTokenException) {
        this.expiredTokenException = expiredTokenException;
    }

    public ResponseForRefreshToken() {
        this(false);
    }

    public final boolean getExpiredTokenException() {
        return this.expiredTokenException;
    }
}
