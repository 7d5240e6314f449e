/*
 * Presenter contract DeleteUserActivity calls to start a master-info check; it also extends
 * Clearable.
 */
package com.melroren.airklass.ui.user.deleteuser;

import com.melroren.airklass.base.Clearable;

interface DeleteUserPresenterContract : Clearable {
    fun checkMasterInfo()
}
