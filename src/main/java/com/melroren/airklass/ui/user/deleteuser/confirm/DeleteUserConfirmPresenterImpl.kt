/*
 * Turns each password from deleteUser into one request chain on a subject: a password check, then
 * the server deletion, then the local cleanup. The combined result is mapped to one call on the
 * view. switchMapSingle drops the result of an older chain when a newer password arrives.
 */
package com.melroren.airklass.ui.user.deleteuser.confirm

import com.melroren.airklass.account.api.AccountService
import com.melroren.airklass.account.delete.AccountDeleter
import com.melroren.airklass.base.ConfirmSignal
import com.melroren.airklass.base.RefreshSignal
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.BaseKoinObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.component.inject

/**
 * The password is checked first; only a right password is sent for the deletion. After the server
 * deleted the account, the local session is cleared without contacting the server again.
 */
class DeleteUserConfirmPresenterImpl(
    private val deleteUserConfirmView: DeleteUserConfirmView,
    private val deleteUserDataSource: AccountService
) : BaseKoinObject(), DeleteUserConfirmPresenter {

    private val accountDeleter: AccountDeleter by inject()

    /**
     * Declared before init so that the chain built there can subscribe to it.
     */
    private val deleteUserSubject = PublishSubject.create<String>()

    init {
        // Requests made while offline are dropped; errors come back inside the result so later
        // requests still run.
        deleteUserSubject
            .filter { isNetworkConnected() }
            .switchMapSingle { password ->
                deleteUserDataSource
                    .checkUserPassword(password)
                    .flatMap {
                        if (!it.validPassword) {
                            // For a wrong password the deletion is never attempted.
                            Single.just(ResponseToDeleteUser(validPassword = false))
                        } else {
                            deleteUserDataSource
                                .deleteUserData(password)
                                .flatMap { deleted ->
                                    if (deleted.successToDeleteUser) {
                                        // The cleanup's own result is ignored; finishing it is
                                        // what counts as success.
                                        accountDeleter.deleteAccountAsync().map { ResponseToDeleteUser(successToDeleteUser = true) }
                                    } else {
                                        Single.just(ResponseToDeleteUser())
                                    }
                                }
                        }
                    }
                    .onErrorReturn { ResponseToDeleteUser(throwable = it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Order matters: an error result keeps validPassword true by default, so only a
                // false answer or a RefreshSignal reaches the first branch. For example, a
                // ConfirmSignal error has validPassword true and successToDeleteUser false, so it
                // lands on the third branch.
                when {
                    !it.validPassword || it.throwable is RefreshSignal -> deleteUserConfirmView.showInvalidPasswordView()
                    it.successToDeleteUser -> deleteUserConfirmView.showSuccessToDeleteUserView()
                    it.throwable is ConfirmSignal -> deleteUserConfirmView.showDeleteUserFailView()
                    else -> it.throwable?.printStackTrace()
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun deleteUser(password: String) {
        deleteUserSubject.onNext(password)
    }

    data class ResponseToDeleteUser(
        val validPassword: Boolean = true,
        val successToDeleteUser: Boolean = false,
        val throwable: Throwable? = null
    )
}
