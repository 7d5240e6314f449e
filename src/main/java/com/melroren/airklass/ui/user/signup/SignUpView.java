/*
 * Screen operations a sign-up presenter calls: relaunching with Facebook data, opening the
 * agreements, finishing with a login result, and switching between the content, progress and
 * reload views.
 */
package com.melroren.airklass.ui.user.signup;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

public interface SignUpView {
    void openSignUpWithFacebook(String name, String email, String sns_personal_id, boolean alreadyRegistered);

    void openAgreement(List<AgreementDataDetail> data);

    void finishWithLoginResult();

    void showContent();

    void showProgress();

    void showReloadView();
}
