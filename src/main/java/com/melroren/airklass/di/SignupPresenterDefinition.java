package com.melroren.airklass.di;

import com.melroren.airklass.data.common.account.repository.AccountRepository;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.data.config.repository.ConfigRepository;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoPresenter;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoView;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Koin factory for the user info step of sign-up, built anew on each request.
 */
final class SignupPresenterDefinition extends Lambda<UserInfoPresenter> implements Function2<Scope, ParametersHolder, UserInfoPresenter> {
    public static final SignupPresenterDefinition INSTANCE = new SignupPresenterDefinition();

    SignupPresenterDefinition() {
        super(2);
    }

    /**
     * Slot 0 must hold the UserInfoView; the sign-up, account and config repositories are resolved
     * from the scope.
     */
    @Override
    public final UserInfoPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        // Argument order follows the constructor: view, SignUpRepository, AccountRepository, then
        // ConfigRepository.
        return new UserInfoPresenterImpl((UserInfoView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(UserInfoView.class)), (SignUpRepository) scope.get(Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, null), (AccountRepository) scope.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null), (ConfigRepository) scope.get(Reflection.getOrCreateKotlinClass(ConfigRepository.class), null, null));
    }
}
