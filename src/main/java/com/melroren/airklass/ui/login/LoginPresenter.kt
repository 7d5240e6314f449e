/*
 * Contract between the login screen and its presenter. Each login call only starts a request and
 * returns nothing, and the result reaches the screen later through LoginView.
 */
package com.melroren.airklass.ui.login

/**
 * Logs in with email and password or with a Facebook login; the outcome comes back through
 * LoginView.
 */
interface LoginPresenter {
  fun login2(email: String, password: String)

  /**
   * The name, email and id come from the Graph "me" request of the Facebook login; they are
   * handed to sign-up when the server does not know the user yet.
   */
  fun loginWithFacebook(accessTokenFb: String, name: String, email: String, sns_personal_id: String)

  /**
   * True when a login is stored, so the login form is not needed.
   */
  fun isAutoLogin(): Boolean
}
