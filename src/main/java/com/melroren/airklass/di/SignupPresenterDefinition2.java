/*
 * Creates a SignUpLoginInfoPresenter, typed as EmailInput, from a SignUpLoginInfoView passed by
 * the caller and the SignUpRepository in the Koin scope. A new presenter results from every
 * invoke.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.ui.user.signup.logininfo.EmailInput;
import com.melroren.airklass.ui.user.signup.logininfo.SignUpLoginInfoPresenter;
import com.melroren.airklass.ui.user.signup.logininfo.SignUpLoginInfoView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SignupPresenterDefinition2 extends Lambda<EmailInput> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, EmailInput> {
    public static final SignupPresenterDefinition2 INSTANCE = new SignupPresenterDefinition2();

    SignupPresenterDefinition2() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final EmailInput invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // A null holder throws here. The label names the parameter in the error.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // The view must be at parameter index 0. The repository is requested by its interface type
        // with no qualifier.
        return new SignUpLoginInfoPresenter((SignUpLoginInfoView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(SignUpLoginInfoView.class)), (SignUpRepository) scope.get(Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, null));
    }
}
