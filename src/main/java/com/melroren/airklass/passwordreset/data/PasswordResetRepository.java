package com.melroren.airklass.passwordreset.data;

import io.reactivex.Single;

/**
 * Sets a new password with the token given by a proper verification code.
 */
public interface PasswordResetRepository {

    /**
     * Emits true when the password was changed; an expired token fails with SignalStopException.
     */
    Single<Boolean> resetPassword(String token, String email, String password);
}
