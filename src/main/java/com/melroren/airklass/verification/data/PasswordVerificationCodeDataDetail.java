/*
 * Immutable result of checking a password-reset code; the four-argument constructor follows
 * Kotlin's default-argument calling convention and delegates to the two-argument one, so every
 * instance gets its fields from the same two assignments.
 */
package com.melroren.airklass.verification.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Result of checking a verification code: whether it was proper and the token that allows the
 * password to be reset.
 */
public final class PasswordVerificationCodeDataDetail {

    private final boolean success;

    private final String token;

    public PasswordVerificationCodeDataDetail(boolean success, String token) {
        this.success = success;
        this.token = token;
    }

    // Default-argument constructor: bit 2 of mask leaves the token null.
    public PasswordVerificationCodeDataDetail(boolean success, String token, int mask, DefaultConstructorMarker marker) {
        // Example: mask 3 has bit 2 set (3 & 2 = 2), so the token is dropped; mask 1 gives 1 & 2 =
        // 0 and keeps the token as passed.
        this(success, (mask & 2) != 0 ? null : token);
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getToken() {
        return this.token;
    }
}
