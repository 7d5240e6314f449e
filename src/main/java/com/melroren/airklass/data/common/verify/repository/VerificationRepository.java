package com.melroren.airklass.data.common.verify.repository;

import io.reactivex.Single;

/**
 * E-mail activation: sending the activation code, checking it and activating the address.
 */
public interface VerificationRepository {

    /**
     * Emits true when a new activation code was sent to the address.
     */
    Single<Boolean> sendActivationCode(String email, String name);

    /**
     * Emits true when the code is the one sent to the address; nothing is activated yet.
     */
    Single<Boolean> checkActivationCode(String email, String code);

    /**
     * Emits true when the address was activated with the code.
     */
    Single<Boolean> activateEmail(String code, String email);
}
