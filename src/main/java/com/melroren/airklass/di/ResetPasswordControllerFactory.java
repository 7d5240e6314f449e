/*
 * Builds a VerificationCodePresenterImpl for a CheckPasswordView the caller supplies and returns
 * it as VerificationCodePresenter. It is wired to the VerificationRemoteSource from the Koin
 * scope. A new presenter is created per call, so each view gets its own.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.verification.remote.VerificationRemoteSource;
import com.melroren.airklass.ui.user.resetpassword.verify.CheckPasswordView;
import com.melroren.airklass.ui.user.resetpassword.verify.VerificationCodePresenter;
import com.melroren.airklass.ui.user.resetpassword.verify.VerificationCodePresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ResetPasswordControllerFactory extends Lambda<VerificationCodePresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VerificationCodePresenter> {
    public static final ResetPasswordControllerFactory INSTANCE = new ResetPasswordControllerFactory();

    ResetPasswordControllerFactory() {
        super(2);
    }

    @Override
    public final VerificationCodePresenter invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // Position 0 of the injection parameters must hold the CheckPasswordView; resolving
        // without parameters leaves no element to read.
        CheckPasswordView view = (CheckPasswordView)params.elementAt(0, Reflection.getOrCreateKotlinClass(CheckPasswordView.class));
        return new VerificationCodePresenterImpl(view, (VerificationRemoteSource)factory.get(Reflection.getOrCreateKotlinClass(VerificationRemoteSource.class), null, null));
    }

}
