/*
 * Declares one call taking an email, a password and an snsId, and extends Clearable.
 */
package com.melroren.airklass.ui.user.signup.view;

import com.melroren.airklass.base.Clearable;

public interface ConnectFacebookContract extends Clearable {
    void connectFacebook2(String email, String password, String snsId);
}
