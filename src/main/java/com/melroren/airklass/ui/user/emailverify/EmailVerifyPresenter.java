/*
 * Operations the verification screen asks for: resend a code, check typed code, activate the
 * email.
 */
package com.melroren.airklass.ui.user.emailverify;

import com.melroren.airklass.base.Clearable;

public interface EmailVerifyPresenter extends Clearable {

    void resendActivationCode(String email, String name);

    void checkActivationCode(String inputCode, String email);

    void activateEmail(String inputCode, String email);
}
