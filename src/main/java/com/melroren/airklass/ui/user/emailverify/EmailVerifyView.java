/*
 * Callbacks the presenter uses to set the screen's field state, button, toast and exit.
 */
package com.melroren.airklass.ui.user.emailverify;

public interface EmailVerifyView {
    void onVerificationFailed();

    void finishWithResult();

    void showResendToast();

    void onInputValid();

    void onSaveReady();

    void onResendReady();
}
