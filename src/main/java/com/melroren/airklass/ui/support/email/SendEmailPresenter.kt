package com.melroren.airklass.ui.support.email;

import android.net.Uri;

import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.NotFound;
import com.melroren.airklass.base.addToComposite;
import com.melroren.airklass.support.repository.SupportCaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.subjects.PublishSubject;

class SendEmailPresenter(private val sendEmailView: SendEmailView, private val supportCaseDataSource: SupportCaseRepository) :
    BaseKoinObject(), SupportCasePresenter {

    private val sendSupportCaseSubject = PublishSubject.create<ParamsToSendSupportCase>()

    init {
        // Sends made while offline are dropped here, and the view is told the send failed.
        // switchMapSingle discards the result of a send still in flight once a newer one arrives.
        sendSupportCaseSubject
            .filter { isNetworkConnected().also { connected -> if (!connected) sendEmailView.showFailToSendSupportCase() } }
            .switchMapSingle {
                // Errors are turned into a response value so the subscription survives and later
                // sends still run.
                supportCaseDataSource
                    .sendSupportCase(it.params,it.imageUris)
                    .map { ResponseToSendSupportCase(successToSendSupportCase = it) }
                    .onErrorReturn { ResponseToSendSupportCase(throwable = it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.throwable != null) {
                    // AuthRequired asks the user to log in; any other error is reported to the
                    // view as a failure.
                    when (it.throwable) {
                        is NotFound -> {
                            sendEmailView.showFailToSendSupportCase()
                        }
                        is AuthRequired -> {
                            sendEmailView.showNeedLoginDialog()
                        }
                        else -> {
                            it.throwable.printStackTrace()
                            sendEmailView.showFailToSendSupportCase()
                        }
                    }
                } else {
                    // A completed call that reports false still counts as a failure.
                    if (it.successToSendSupportCase) {
                        sendEmailView.showSuccessToSendSupportCase()
                    } else {
                        sendEmailView.showFailToSendSupportCase()
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun sendSupportCase2(params: HashMap<String, String>, imageUris:ArrayList<Uri>) {
        sendSupportCaseSubject.onNext(ParamsToSendSupportCase(params, imageUris))
    }

    /**
     * Holds the params and images of a support case to send
     */
    data class ParamsToSendSupportCase(val params: HashMap<String, String>,val imageUris: ArrayList<Uri>)

    /**
     * Result of sending a support case, fed back to the view
     */
    data class ResponseToSendSupportCase(val successToSendSupportCase: Boolean = false, val throwable: Throwable? = null)
}
