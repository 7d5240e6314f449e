/*
 * Each outcome has an email variant and a phone variant; VerificationCodePresenterImpl calls the
 * phone variant only when the method is exactly phone.
 */
package com.melroren.airklass.ui.user.resetpassword.verify

/**
 * Callbacks of the verification code step, called on the main thread.
 */
interface CheckPasswordView {
    fun showSuccessCodeByEmail()
    fun showSuccessCodeByPhone()

    /**
     * The token allows the password to be reset in the next step.
     */
    fun showProperCodeByEmail(token: String)
    fun showProperCodeByPhone(token: String)
    fun showImproperCodeByEmail()
    fun showImproperCodeByPhone()
}
