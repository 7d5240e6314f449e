/*
 * Sends a verification code for an account and checks a code the user enters, each as one
 * asynchronous result.
 */
package com.melroren.airklass.verification.remote;

import com.melroren.airklass.verification.data.PasswordVerificationCodeDataDetail;
import com.melroren.airklass.verification.data.SendVerificationCodeDataDetail;

import io.reactivex.Single;

public interface VerificationRemoteSource {
    Single<SendVerificationCodeDataDetail> sendVerificationCode(String email, String method);

    Single<PasswordVerificationCodeDataDetail> verifyCode(String email, String verificationCode);
}
