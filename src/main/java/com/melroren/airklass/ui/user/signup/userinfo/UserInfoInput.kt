package com.melroren.airklass.ui.user.signup.userinfo

import com.melroren.airklass.base.Clearable

/**
 * Creates the account from the sign-up steps and logs the new user in.
 */
interface UserInfoInput : Clearable {
    /**
     * snsPersonalId is empty for a plain email sign-up.
     */
    fun signUp(name: String, email: String, password: String, birthday: String, snsPersonalId: String)
}
