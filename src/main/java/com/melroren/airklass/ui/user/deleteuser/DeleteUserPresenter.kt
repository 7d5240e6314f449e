/*
 * Turns each checkMasterInfo call into an AccountService request and routes the reply to the view:
 * a non-empty masterId shows the failure fragment, and an empty one shows the agreement fragment.
 * Triggers go through a subject, so the single chain built in init and held in disposables serves
 * them all.
 */
package com.melroren.airklass.ui.user.deleteuser;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.addToComposite;
import com.melroren.airklass.account.model.CheckMasterInfoDataDetail;
import com.melroren.airklass.account.api.AccountService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.subjects.PublishSubject;

class DeleteUserPresenter(private val deleteUserView: DeleteUserView, private val deleteUserDataSource: AccountService) :
    BaseKoinObject(), DeleteUserPresenterContract {

    private val checkMasterInfoSubject = PublishSubject.create<Unit>()

    init {
        // Offline triggers are dropped with no callback. onErrorReturn turns request errors into
        // values so the chain outlives a failed request, and switchMapSingle drops a pending reply
        // once a newer trigger arrives.
        checkMasterInfoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isNetworkConnected() }
            .switchMapSingle {
                deleteUserDataSource
                    .checkMasterInfo()
                    .map { ResponseCheckMasterInfo(checkMasterInfoDataDetail = it) }
                    .onErrorReturn { ResponseCheckMasterInfo(throwable = it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Errors are only logged; the view is not told.
                if (it.throwable != null) {
                    it.throwable.printStackTrace()
                } else {
                    it.checkMasterInfoDataDetail?.let {
                        if (it.masterId.isNotEmpty()) { // When user has master_id
                            deleteUserView.showDeleteUserFailFragment()
                        } else { // When user don't have master_id
                            deleteUserView.showDeleteUserAgreementFragment(it)
                        }
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun checkMasterInfo() {
        checkMasterInfoSubject.onNext(Unit)
    }

    /**
     * Exactly one field is set: the detail by map, or throwable by onErrorReturn.
     */
    data class ResponseCheckMasterInfo(val throwable: Throwable? = null, val checkMasterInfoDataDetail: CheckMasterInfoDataDetail? = null)

}
