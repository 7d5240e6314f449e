/*
 * Lets SignUpLoginInfoPresenter show whether the typed email is free or taken.
 */
package com.melroren.airklass.ui.user.signup.logininfo

/**
 * Answers of the email check, called on the main thread.
 */
interface SignUpLoginInfoView {
    fun showDuplicateEmailView()
    fun showUsableEmailView()
}
