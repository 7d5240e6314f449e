/*
 * Creates a ResetPasswordPresenterImpl for a ResetPasswordView given by the caller and returns it
 * as ResetPasswordPresenter. The view is combined with the PasswordResetRepository and
 * LoginService from the Koin scope. The repository is resolved before the login service, matching
 * the constructor's argument order.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordPresenter;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordPresenterImpl;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ResetPasswordViewModelFactory extends Lambda<ResetPasswordPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ResetPasswordPresenter> {
    public static final ResetPasswordViewModelFactory INSTANCE = new ResetPasswordViewModelFactory();

    ResetPasswordViewModelFactory() {
        super(2);
    }

    @Override
    public final ResetPasswordPresenter invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // The caller must pass the ResetPasswordView as parameter 0; only this one position is
        // read.
        ResetPasswordView view = (ResetPasswordView)params.elementAt(0, Reflection.getOrCreateKotlinClass(ResetPasswordView.class));
        // Both scope lookups are unqualified, so the presenter receives whatever the default
        // PasswordResetRepository and LoginService definitions produce.
        return new ResetPasswordPresenterImpl(view, (PasswordResetRepository)factory.get(Reflection.getOrCreateKotlinClass(PasswordResetRepository.class), null, null), (LoginService)factory.get(Reflection.getOrCreateKotlinClass(LoginService.class), null, null));
    }

}
