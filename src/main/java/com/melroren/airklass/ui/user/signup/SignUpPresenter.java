/*
 * Presenter for sign-up; it registers a Facebook user from the token and profile fields.
 */
package com.melroren.airklass.ui.user.signup;

import com.melroren.airklass.base.Clearable;

public interface SignUpPresenter extends Clearable {
    void registerSnsUser(String accessToken, String name, String email, String sns_personal_id);
}
