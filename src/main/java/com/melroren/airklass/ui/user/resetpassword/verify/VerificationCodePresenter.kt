/*
 * Both calls return at once; the answers come later through CheckPasswordView callbacks.
 */
package com.melroren.airklass.ui.user.resetpassword.verify

import com.melroren.airklass.base.Clearable

/**
 * Second password reset step: a verification code is sent by e-mail or to the phone and checked.
 */
interface VerificationCodePresenter : Clearable {
    /**
     * method is "email" or "phone".
     */
    fun sendVerificationCodeToUser(email: String, method: String)

    /**
     * The method is not sent with the check; it only picks which callback reports the answer.
     */
    fun checkVerificationCode(email: String, verificationCode: String, method: String)
}
