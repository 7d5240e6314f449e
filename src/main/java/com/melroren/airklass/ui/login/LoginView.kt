/*
 * Screen side of the login flow. A request shows the progress bar, and hideProgressBar comes
 * before its result method; an offline request gets only showNetworkNotView.
 */
package com.melroren.airklass.ui.login

import com.melroren.airklass.agreement.model.AgreementDataDetail

/**
 * Callbacks of the login presenter, called on the main thread.
 */
interface LoginView {
  fun showNetworkNotView()
  fun showProgressBar()
  fun hideProgressBar()
  fun showSuccessToLoginView()
  fun showFailToLoginView()
  fun moveToAgreementUI(data: List<AgreementDataDetail>)
  fun moveToFacebookSignUp(
    name: String,
    email: String,
    sns_personal_id: String,
    alreadyRegisteredFacebook: Boolean
  )
}
