/*
 * Runs sign-up and then login as one reactive chain, built in the constructor. signUp packs its
 * arguments into ParamsToSignUp and pushes them into signUpSubject. The repository then creates
 * the account, and LoginService logs in with the same credentials. The outcome ends on the main
 * thread as a single call on SignUpUserInfoView. Each stage turns its failure into a result object
 * (ResponseToSignUp, then ResponseForLoginTask), and the final when picks the view call from that
 * object.
 */
package com.melroren.airklass.ui.user.signup.userinfo

import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.ItemListException
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.login.service.LoginService
import com.melroren.airklass.signup.data.SignUpRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Sign-up then login with the same email and password. Requests made while offline are dropped;
 * errors come back inside the result, so the subject keeps serving later requests.
 */
class UserInfoPresenterImpl(
    private val userInfoView: SignUpUserInfoView,
    private val signUpDataSource: SignUpRepository,
    private val loginDataSource: LoginService
) : BaseKoinObject(), UserInfoInput {

    private val signUpSubject = PublishSubject.create<ParamsToSignUp>()

    init {
        // A newer request replaces one that is still waiting for its sign-up answer, and the older
        // result is dropped. Logins are merged once started, so each one runs to its end.
        signUpSubject
            .filter { isNetworkConnected() }
            .doOnNext {
                // These run on the thread that called signUp, before the request starts. The
                // progress bar is hidden again for every result that reaches the subscriber.
                userInfoView.showProgressBar()
                userInfoView.disableNameEditText()
            }
            .switchMapSingle { params ->
                signUpDataSource
                    .signUp(params.name, params.email, params.password, params.birthday, params.snsPersonalId)
                    .map { ResponseToSignUp(params, successToSignUp = it) }
                    .onErrorReturn { ResponseToSignUp(params, throwable = it) }
            }
            .flatMap { response ->
                if (!response.successToSignUp) {
                    // A failed sign-up skips login. Its throwable is null when the repository
                    // answered false rather than failing.
                    Observable.just(ResponseForLoginTask(successToSignUp = false, throwable = response.throwable))
                } else {
                    // Log in right after the account is created
                    loginDataSource.login(response.params.email, response.params.password, response.params.name)
                        .map { ResponseForLoginTask(successToSignUp = true, successToLogin = it) }
                        .onErrorReturn { ResponseForLoginTask(successToSignUp = true, throwable = it) }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { userInfoView.hideProgressBar() }
            .subscribe({
                when {
                    !it.successToSignUp -> {
                        it.throwable?.printStackTrace()
                        userInfoView.enableNameEditText()
                        userInfoView.showResponseErrorView()
                    }
                    // Only a login failure can reach this branch, because the first branch catches
                    // any sign-up failure, even an ItemListException. The exception carries the
                    // agreement list to show.
                    it.throwable is ItemListException -> userInfoView.moveToAgreementUI(it.throwable.data)
                    it.successToLogin -> userInfoView.showSuccessToSignUpView()
                    else -> {
                        // The account was created, but login either returned false (throwable
                        // null) or failed with another error.
                        it.throwable?.printStackTrace()
                        userInfoView.showSuccessToSignUpViewNeedLoginStatus()
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun signUp(name: String, email: String, password: String, birthday: String, snsPersonalId: String) {
        signUpSubject.onNext(ParamsToSignUp(name, email, password, birthday, snsPersonalId))
    }

    data class ParamsToSignUp(
        val name: String,
        val email: String,
        val password: String,
        val birthday: String,
        val snsPersonalId: String
    )

    data class ResponseToSignUp(
        val params: ParamsToSignUp,
        val successToSignUp: Boolean = false,
        val throwable: Throwable? = null
    )

    data class ResponseForLoginTask(
        val successToSignUp: Boolean = false,
        val successToLogin: Boolean = false,
        val throwable: Throwable? = null
    )
}
