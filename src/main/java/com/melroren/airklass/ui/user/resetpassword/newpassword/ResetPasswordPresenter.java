/*
 * Declares the password reset request taking a token, an email and a password.
 */
package com.melroren.airklass.ui.user.resetpassword.newpassword;

import com.melroren.airklass.base.Clearable;

public interface ResetPasswordPresenter extends Clearable {
    void resetPassword(String token, String email, String password);
}
