/*
 * Immutable holder of the two token strings, set once in the constructor; it checks nothing, so
 * empty values from TokenDataMapper pass straight through.
 */
package com.melroren.airklass.auth.model;

/**
 * Access and refresh token pair returned by the token endpoints.
 */
public final class TokenDataDetail {

    private final String accessToken;

    private final String refreshToken;

    public TokenDataDetail(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }
}
