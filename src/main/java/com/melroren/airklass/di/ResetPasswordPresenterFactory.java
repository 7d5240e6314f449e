package com.melroren.airklass.di;

import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoPresenter;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoPresenterImpl;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoView;
import com.melroren.airklass.userinfo.remote.UserInfoRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds the reset-password user-check presenter. The CheckUserInfoView must be supplied by the
 * caller as parameter 0.
 */
final class ResetPasswordPresenterFactory extends Lambda<CheckUserInfoPresenter>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, CheckUserInfoPresenter> {
    public static final ResetPasswordPresenterFactory INSTANCE = new ResetPasswordPresenterFactory();

    ResetPasswordPresenterFactory() {
        super(2);
    }

    @Override
    public final CheckUserInfoPresenter invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 params) {
        // The cast and type check use CheckUserInfoView. Passing another view type at index 0
        // fails here.
        CheckUserInfoView view = (CheckUserInfoView)params.a(0, Reflection.getOrCreateKotlinClass(CheckUserInfoView.class));
        // The repository is resolved unqualified, after the view has been read from the
        // parameters.
        return new CheckUserInfoPresenterImpl(view, (UserInfoRepository)factory.c(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), null, null));
    }

}
