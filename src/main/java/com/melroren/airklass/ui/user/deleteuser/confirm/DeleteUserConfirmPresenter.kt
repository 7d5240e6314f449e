/*
 * The fragment calls deleteUser on each accepted tap; results come back through
 * DeleteUserConfirmView.
 */
package com.melroren.airklass.ui.user.deleteuser.confirm

import com.melroren.airklass.base.Clearable

interface DeleteUserConfirmPresenter : Clearable {
    /**
     * Checks the password and, when it is right, deletes the account and the local session.
     */
    fun deleteUser(password: String)
}
