package com.melroren.airklass.di;

import com.melroren.airklass.verification.remote.VerificationRemoteSource;
import com.melroren.airklass.ui.user.resetpassword.verify.CheckPasswordView;
import com.melroren.airklass.ui.user.resetpassword.verify.VerificationCodePresenter;
import com.melroren.airklass.ui.user.resetpassword.verify.VerificationCodePresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds the verification-code presenter. The CheckPasswordView must be supplied at call time as
 * parameter 0.
 */
final class ResetPasswordControllerFactory extends Lambda<VerificationCodePresenter>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, VerificationCodePresenter> {
    public static final ResetPasswordControllerFactory INSTANCE = new ResetPasswordControllerFactory();

    ResetPasswordControllerFactory() {
        super(2);
    }

    @Override
    public final VerificationCodePresenter invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 params) {
        // A parameter at index 0 that is not a CheckPasswordView fails here.
        CheckPasswordView view = (CheckPasswordView)params.a(0, Reflection.getOrCreateKotlinClass(CheckPasswordView.class));
        // The VerificationRemoteSource binding is resolved unqualified and comes from
        // RemoteStoreFactory.
        return new VerificationCodePresenterImpl(view, (VerificationRemoteSource)factory.c(Reflection.getOrCreateKotlinClass(VerificationRemoteSource.class), null, null));
    }

}
