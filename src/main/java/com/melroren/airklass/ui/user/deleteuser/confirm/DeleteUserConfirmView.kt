/*
 * Implemented by DeleteUserConfirmFragment; the presenter calls at most one of these for each
 * finished request.
 */
package com.melroren.airklass.ui.user.deleteuser.confirm

/**
 * Outcome of the deletion request, called on the main thread.
 */
interface DeleteUserConfirmView {
    fun showInvalidPasswordView()

    /**
     * The server refused to delete the account.
     */
    fun showDeleteUserFailView()
    fun showSuccessToDeleteUserView()
}
