/*
 * Immutable reply to a code-sending request, filled once by its constructor; only the success flag
 * is exposed through a getter.
 */
package com.melroren.airklass.verification.data;

/**
 * Answer to a request for a verification code: whether the code was sent and the number of
 * seconds it stays valid.
 */
public final class SendVerificationCodeDataDetail {

    private final boolean success;

    /**
     * Seconds of validity exactly as given; there is no range check, so zero or negative values
     * are kept as passed.
     */
    private final int totalTime;

    public SendVerificationCodeDataDetail(boolean success, int totalTime) {
        this.success = success;
        this.totalTime = totalTime;
    }

    public final boolean getSuccess() {
        return this.success;
    }
}
