/*
 * Turns login and Facebook login calls into server requests and maps each outcome to one LoginView
 * screen. Each public call pushes its parameters into a PublishSubject. The pipeline built in init
 * checks connectivity and runs the request through switchMap. It wraps success or error in a
 * ResponseForLoginTask, moves to the main thread, hides the progress bar and hands the result to
 * showLoginResult. Both pipelines are subscribed once, in the constructor, and added to the
 * inherited disposables.
 */
package com.melroren.airklass.ui.login

import com.melroren.airklass.auth.token.TokenService
import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.ExitSignal
import com.melroren.airklass.base.ItemListException
import com.melroren.airklass.base.SignalEndException
import com.melroren.airklass.base.SignalSkipException
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.login.service.LoginService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Each request goes through a subject: offline requests are dropped after showing the offline
 * view, a newer request replaces one still running, and errors come back as part of the result so
 * the subjects keep serving later requests.
 */
class LoginPresenterImpl(
  private val loginView: LoginView,
  private val loginDataSource: LoginService,
  private val tokenDataSource: TokenService
) : BaseKoinObject(), LoginPresenter {

  /**
   * A PublishSubject passes on only values sent after subscription; init subscribes during
   * construction, so every later login2 call reaches the pipeline.
   */
  private val loginSubject = PublishSubject.create<ParamsForLogin>()
  private val facebookLoginSubject = PublishSubject.create<ParamsForFacebookLogin>()

  init {
    loginSubject
      .filter { checkNetworkAndShowProgress() }
      .switchMap {
        loginDataSource.login(it.email, it.password, "")
          .map { success -> ResponseForLoginTask(successToEntireLoginProcess = success) }
          .onErrorReturn { error -> ResponseForLoginTask(throwable = error) }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { loginView.hideProgressBar() }
      .subscribe({ showLoginResult(it, null) }, { it.printStackTrace() })
      .addToComposite(disposables)

    facebookLoginSubject
      .filter { checkNetworkAndShowProgress() }
      .switchMap { params ->
        loginDataSource.loginWithFacebook(params.email, params.accessTokenFb)
          .map { success -> ResponseForLoginTask(successToEntireLoginProcess = success, facebookParams = params) }
          .onErrorReturn { error -> ResponseForLoginTask(throwable = error, facebookParams = params) }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { loginView.hideProgressBar() }
      .subscribe({ showLoginResult(it, it.facebookParams) }, { it.printStackTrace() })
      .addToComposite(disposables)
  }

  private fun checkNetworkAndShowProgress(): Boolean {
    val connected = isNetworkConnected()
    if (connected) {
      loginView.showProgressBar()
    } else {
      loginView.showNetworkNotView()
    }
    return connected
  }

  /**
   * A Facebook user unknown to the server goes to sign-up, and so does one whose email is
   * already registered without Facebook (to connect the accounts). Every other failure shows the
   * login error.
   */
  private fun showLoginResult(response: ResponseForLoginTask, facebookParams: ParamsForFacebookLogin?) {
    when (val error = response.throwable) {
      null -> if (response.successToEntireLoginProcess) {
        loginView.showSuccessToLoginView()
      } else {
        loginView.showFailToLoginView()
      }
      is ItemListException -> loginView.moveToAgreementUI(error.data)
      is ExitSignal -> loginView.showNetworkNotView()
      is SignalSkipException, is SignalEndException -> if (facebookParams != null) {
        loginView.moveToFacebookSignUp(
          facebookParams.name,
          facebookParams.email,
          facebookParams.snsPersonalId,
          error is SignalEndException
        )
      } else {
        // An email login gets no sign-up path for these signals and sees only the login error.
        loginView.showFailToLoginView()
      }
      else -> {
        error.printStackTrace()
        loginView.showFailToLoginView()
      }
    }
  }

  override fun login2(email: String, password: String) {
    loginSubject.onNext(ParamsForLogin(email, password))
  }

  override fun loginWithFacebook(accessTokenFb: String, name: String, email: String, sns_personal_id: String) {
    facebookLoginSubject.onNext(ParamsForFacebookLogin(accessTokenFb, name, email, sns_personal_id))
  }

  /**
   * Login state is only the presence of a stored access token; no server check is made.
   */
  override fun isAutoLogin(): Boolean = tokenDataSource.hasAccessToken()

  data class ParamsForLogin(val email: String, val password: String)

  data class ParamsForFacebookLogin(
    val accessTokenFb: String,
    val name: String,
    val email: String,
    val snsPersonalId: String
  )

  /**
   * The defaults let one class carry both outcomes. A null throwable means the request completed
   * and successToEntireLoginProcess decides the result, while a non-null throwable selects an
   * error branch in showLoginResult.
   */
  data class ResponseForLoginTask(
    val successToEntireLoginProcess: Boolean = false,
    val throwable: Throwable? = null,
    val facebookParams: ParamsForFacebookLogin? = null
  )
}
