/*
 * Callbacks a presenter uses to pick which deletion fragment, failure or agreement, the screen
 * shows.
 */
package com.melroren.airklass.ui.user.deleteuser;

import com.melroren.airklass.account.model.CheckMasterInfoDataDetail;

interface DeleteUserView {
    fun showDeleteUserFailFragment()
    fun showDeleteUserAgreementFragment(checkMasterInfoDataDetail: CheckMasterInfoDataDetail)
}
