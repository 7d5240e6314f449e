package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordPresenter;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordPresenterImpl;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds the new-password presenter. The ResetPasswordView comes from call-time parameter 0, and
 * the repository and login service come from the container.
 */
final class ResetPasswordViewModelFactory extends Lambda<ResetPasswordPresenter>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, ResetPasswordPresenter> {
    public static final ResetPasswordViewModelFactory INSTANCE = new ResetPasswordViewModelFactory();

    ResetPasswordViewModelFactory() {
        super(2);
    }

    @Override
    public final ResetPasswordPresenter invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 params) {
        // The value at index 0 must be a ResetPasswordView, or the lookup fails here.
        ResetPasswordView view = (ResetPasswordView)params.a(0, Reflection.getOrCreateKotlinClass(ResetPasswordView.class));
        // The constructor order is view, PasswordResetRepository, LoginService. Both services are
        // resolved unqualified.
        return new ResetPasswordPresenterImpl(view, (PasswordResetRepository)factory.c(Reflection.getOrCreateKotlinClass(PasswordResetRepository.class), null, null), (LoginService)factory.c(Reflection.getOrCreateKotlinClass(LoginService.class), null, null));
    }

}
