/*
 * Koin definition that builds a UserInfoPresenterImpl, returned as UserInfoInput, from a
 * SignUpUserInfoView supplied by the caller plus the SignUpRepository and LoginService in the
 * scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.ui.user.signup.userinfo.SignUpUserInfoView;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoInput;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SignupPresenterDefinition extends Lambda<UserInfoInput> implements Function2<Scope, ParametersHolder, UserInfoInput> {
    public static final SignupPresenterDefinition INSTANCE = new SignupPresenterDefinition();

    SignupPresenterDefinition() {
        super(2);
    }

    /**
     * Only index 0 of the parameters is read, and it must hold the SignUpUserInfoView. The
     * repository and login service are resolved by type with no qualifier and passed in that
     * order. SignupViewModelDefinition resolves the same two types for its own presenter.
     */
    @Override
    public final UserInfoInput invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new UserInfoPresenterImpl((SignUpUserInfoView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(SignUpUserInfoView.class)), (SignUpRepository) scope.get(Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, null), (LoginService) scope.get(Reflection.getOrCreateKotlinClass(LoginService.class), null, null));
    }
}
