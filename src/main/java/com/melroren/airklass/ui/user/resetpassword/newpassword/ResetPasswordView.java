/*
 * Callbacks that ResetPasswordPresenterImpl calls on the main thread, one for each outcome of a
 * reset and the login that follows it.
 */
package com.melroren.airklass.ui.user.resetpassword.newpassword;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

public interface ResetPasswordView {
    void showTimeOutErrorView();

    void moveToAgreementUI(List<AgreementDataDetail> agreementInfo);

    void afterLoginSuccessView();

    void showResetRefusedView();
}
