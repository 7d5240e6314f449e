/*
 * Koin definition that builds a FacebookLoginPresenter, returned as SignUpPresenter, from a
 * SignUpView supplied by the caller and the LoginService in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.ui.user.signup.SignUpPresenter;
import com.melroren.airklass.ui.user.signup.SignUpView;
import com.melroren.airklass.ui.user.signup.FacebookLoginPresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SignupStateDefinition extends Lambda<SignUpPresenter> implements Function2<Scope, ParametersHolder, SignUpPresenter> {
    public static final SignupStateDefinition INSTANCE = new SignupStateDefinition();

    SignupStateDefinition() {
        super(2);
    }

    /**
     * Index 0 must hold the SignUpView, and the LoginService is the default definition of its
     * type. Unlike the other signup definitions, this one resolves no SignUpRepository, so the
     * presenter receives only the login service.
     */
    @Override
    public final SignUpPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new FacebookLoginPresenter((SignUpView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(SignUpView.class)), (LoginService) scope.get(Reflection.getOrCreateKotlinClass(LoginService.class), null, null));
    }
}
