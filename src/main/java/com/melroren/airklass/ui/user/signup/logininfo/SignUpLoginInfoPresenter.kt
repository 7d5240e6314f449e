/*
 * Checks whether an email typed during sign-up is still free. Each change passed to onEmailChanged
 * goes into a subject whose chain is built once in the constructor; the chain asks
 * SignUpRepository and reports the answer to the view on the main thread. Failures are wrapped
 * into ResponseToCheckEmail, so the chain never ends and keeps serving later emails.
 */
package com.melroren.airklass.ui.user.signup.logininfo

import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.signup.data.SignUpRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class SignUpLoginInfoPresenter(
    private val signUpLoginInfoView: SignUpLoginInfoView,
    private val signUpDataSource: SignUpRepository
) : BaseKoinObject(), EmailInput {

    private val checkEmailSubject = PublishSubject.create<String>()

    init {
        // Checks made while offline are dropped; a newer email discards the answer for an older
        // one, and a failed check is only printed so later checks still run.
        checkEmailSubject
            .filter { isNetworkConnected() }
            .switchMapSingle {
                signUpDataSource
                    .isUsableEmail(it)
                    .map { usable -> ResponseToCheckEmail(usable = usable) }
                    .onErrorReturn { error -> ResponseToCheckEmail(throwable = error) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The error is tested first because an error result also leaves usable false, and
                // would otherwise show the email as taken.
                if (it.throwable != null) {
                    it.throwable.printStackTrace()
                } else if (it.usable) {
                    signUpLoginInfoView.showUsableEmailView()
                } else {
                    signUpLoginInfoView.showDuplicateEmailView()
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun onEmailChanged(email: String) {
        checkEmailSubject.onNext(email)
    }

    data class ResponseToCheckEmail(val usable: Boolean = false, val throwable: Throwable? = null)
}
