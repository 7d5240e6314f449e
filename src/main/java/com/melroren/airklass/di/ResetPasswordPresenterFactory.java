/*
 * Creates a CheckUserInfoPresenterImpl from a CheckUserInfoView passed at resolution time and the
 * UserInfoRepository resolved from the scope, and returns it as CheckUserInfoPresenter. Each call
 * builds a separate presenter bound to the given view.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoPresenter;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoPresenterImpl;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoView;
import com.melroren.airklass.userinfo.remote.UserInfoRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ResetPasswordPresenterFactory extends Lambda<CheckUserInfoPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, CheckUserInfoPresenter> {
    public static final ResetPasswordPresenterFactory INSTANCE = new ResetPasswordPresenterFactory();

    ResetPasswordPresenterFactory() {
        super(2);
    }

    @Override
    public final CheckUserInfoPresenter invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // The view is the first and only parameter read, so any further parameters are ignored.
        CheckUserInfoView view = (CheckUserInfoView)params.elementAt(0, Reflection.getOrCreateKotlinClass(CheckUserInfoView.class));
        // The repository lookup uses the unnamed definition and passes no parameters of its own.
        return new CheckUserInfoPresenterImpl(view, (UserInfoRepository)factory.get(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), null, null));
    }

}
