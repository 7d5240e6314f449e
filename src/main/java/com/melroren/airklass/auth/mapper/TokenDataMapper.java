/*
 * Both entry points end in the same constructor call, and toTokenData ignores its userName
 * argument, so the two give equal results for the same JSON.
 */
package com.melroren.airklass.auth.mapper;

import com.melroren.airklass.auth.model.TokenDataDetail;

import org.json.JSONObject;

/**
 * Stateless mapper from a token JSON object ("access_token", "refresh_token") to TokenDataDetail;
 * use the shared INSTANCE. Missing keys become empty strings, which saveTokens rejects.
 */
public final class TokenDataMapper {
    public static final TokenDataMapper INSTANCE = new TokenDataMapper();

    private TokenDataMapper() {
    }

    /**
     * Maps the OAuth password-grant answer; the user name is not part of the stored token pair.
     */
    public final TokenDataDetail toTokenData(JSONObject tokenData, String userName) {
        return toTokenDataWithoutUserName(tokenData);
    }

    public final TokenDataDetail toTokenDataWithoutUserName(JSONObject tokenData) {
        // optString gives an empty string, not null, for a missing key and turns a non-string
        // value into its text, so a numeric token 42 becomes "42".
        return new TokenDataDetail(tokenData.optString("access_token"), tokenData.optString("refresh_token"));
    }
}
