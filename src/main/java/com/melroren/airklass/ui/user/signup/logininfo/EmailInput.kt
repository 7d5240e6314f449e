/*
 * Callers pass every new email text to onEmailChanged; as a Clearable it can be cleared.
 */
package com.melroren.airklass.ui.user.signup.logininfo

import com.melroren.airklass.base.Clearable

/**
 * Checks whether an email typed in the first sign-up step can still be used.
 */
interface EmailInput : Clearable {
    fun onEmailChanged(email: String)
}
