/*
 * The steps that UserInfoPresenterImpl shows while it signs the user up and logs them in.
 */
package com.melroren.airklass.ui.user.signup.userinfo

import com.melroren.airklass.agreement.model.AgreementDataDetail

/**
 * Callbacks of the sign-up request and of the login that follows it, called on the main thread.
 */
interface SignUpUserInfoView {
    fun showProgressBar()
    fun hideProgressBar()
    /**
     * Disabled when a request starts, and enabled again only when sign-up itself fails.
     */
    fun disableNameEditText()
    fun enableNameEditText()
    fun showSuccessToSignUpView()

    /**
     * The account was created but the login after it failed.
     */
    fun showSuccessToSignUpViewNeedLoginStatus()
    fun showResponseErrorView()
    fun moveToAgreementUI(data: List<AgreementDataDetail>)
}
