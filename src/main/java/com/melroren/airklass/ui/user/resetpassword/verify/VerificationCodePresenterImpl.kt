/*
 * Each public call wraps its arguments in a params object and pushes it into one of two subjects.
 * init builds one chain per subject, which calls the remote source and folds the answer or the
 * error into a response object. The response is dispatched on the main thread to the email or
 * phone callback of CheckPasswordView. The method string travels with each request only to choose
 * that callback.
 */
package com.melroren.airklass.ui.user.resetpassword.verify

import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.TimeOut
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.verification.remote.VerificationRemoteSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Requests made while offline are dropped; a newer request discards the answer to an older one,
 * and errors come back inside the result so the subjects keep serving later requests.
 */
class VerificationCodePresenterImpl(
    private val checkPasswordView: CheckPasswordView,
    private val verificationDataSource: VerificationRemoteSource
) : BaseKoinObject(), VerificationCodePresenter {

    private val sendCodeSubject = PublishSubject.create<ParamsToSendCode>()
    private val checkCodeSubject = PublishSubject.create<ParamsToCheckCode>()

    init {
        sendCodeSubject
            .filter { isNetworkConnected() }
            .switchMapSingle { params ->
                verificationDataSource
                    .sendVerificationCode(params.email, params.method)
                    .map { ResponseToSendCode(params.method, successToSend = it.success) }
                    .onErrorReturn { ResponseToSendCode(params.method, throwable = it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed send and a refused send both show nothing; only a success reaches the
                // view.
                if (it.throwable != null) {
                    it.throwable.printStackTrace()
                } else if (it.successToSend) {
                    // Only the exact string phone picks the phone callback; any other method, such
                    // as email, falls to the email callback.
                    if (it.method == "phone") {
                        checkPasswordView.showSuccessCodeByPhone()
                    } else {
                        checkPasswordView.showSuccessCodeByEmail()
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)

        // The method is carried in the params but not sent: verifyCode gets only the email and the
        // code.
        checkCodeSubject
            .filter { isNetworkConnected() }
            .switchMapSingle { params ->
                verificationDataSource
                    .verifyCode(params.email, params.verificationCode)
                    .map { ResponseToCheckCode(params.method, properCode = it.success, token = it.token) }
                    .onErrorReturn { ResponseToCheckCode(params.method, throwable = it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Copied to a local val so that the null check below makes it a non-null String.
                val token = it.token
                // An expired code counts as an improper one; other errors are only printed.
                if (it.throwable != null && it.throwable !is TimeOut) {
                    it.throwable.printStackTrace()
                } else if (it.properCode && token != null) {
                    if (it.method == "phone") {
                        checkPasswordView.showProperCodeByPhone(token)
                    } else {
                        checkPasswordView.showProperCodeByEmail(token)
                    }
                } else if (it.method == "phone") {
                    checkPasswordView.showImproperCodeByPhone()
                } else {
                    checkPasswordView.showImproperCodeByEmail()
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun sendVerificationCodeToUser(email: String, method: String) {
        sendCodeSubject.onNext(ParamsToSendCode(email, method))
    }

    override fun checkVerificationCode(email: String, verificationCode: String, method: String) {
        checkCodeSubject.onNext(ParamsToCheckCode(email, verificationCode, method))
    }

    /**
     * The params and responses are plain data holders; apart from its throwable, an error result
     * carries the response defaults: no success, no token.
     */
    data class ParamsToSendCode(val email: String, val method: String)

    data class ParamsToCheckCode(val email: String, val verificationCode: String, val method: String)

    data class ResponseToSendCode(
        val method: String,
        val successToSend: Boolean = false,
        val throwable: Throwable? = null
    )

    data class ResponseToCheckCode(
        val method: String,
        val properCode: Boolean = false,
        val token: String? = null,
        val throwable: Throwable? = null
    )
}
