/*
 * Callbacks through which the presenter reports each support-case send outcome.
 */
package com.melroren.airklass.ui.support.email;

interface SendEmailView {
    fun showSuccessToSendSupportCase()
    fun showFailToSendSupportCase()
    fun showNeedLoginDialog()
}
