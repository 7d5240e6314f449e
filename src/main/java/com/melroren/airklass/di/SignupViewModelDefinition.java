/*
 * Koin definition that builds a FacebookConnectPresenter, returned as ConnectFacebookContract,
 * from a FacebookConnectView supplied by the caller and the SignUpRepository and LoginService in
 * the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.ui.user.signup.view.ConnectFacebookContract;
import com.melroren.airklass.ui.user.signup.view.FacebookConnectPresenter;
import com.melroren.airklass.ui.user.signup.view.FacebookConnectView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SignupViewModelDefinition extends Lambda<ConnectFacebookContract> implements Function2<Scope, ParametersHolder, ConnectFacebookContract> {
    public static final SignupViewModelDefinition INSTANCE = new SignupViewModelDefinition();

    SignupViewModelDefinition() {
        super(2);
    }

    /**
     * The caller must put the FacebookConnectView at parameter index 0. Because that argument is
     * evaluated first, a missing or wrong value fails the call before any scope lookup runs. Both
     * services are resolved by type with no qualifier, repository first and then login service, to
     * match the constructor.
     */
    @Override
    public final ConnectFacebookContract invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new FacebookConnectPresenter((FacebookConnectView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(FacebookConnectView.class)), (SignUpRepository) scope.get(Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, null), (LoginService) scope.get(Reflection.getOrCreateKotlinClass(LoginService.class), null, null));
    }
}
