package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.login.service.LoginServiceImpl;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.repository.UserRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a LoginServiceImpl from six scope dependencies and ignores the passed parameters.
 */
final class ClassDetailsDefinition extends m_2<LoginService> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, LoginService> {
    public static final ClassDetailsDefinition INSTANCE = new ClassDetailsDefinition();

    ClassDetailsDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final LoginService m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$single");
        l_2.e(parameters, "it");
        // The argument order must follow the LoginServiceImpl constructor: context, helper, token
        // service, user repository, device token repository, then agreement repository.
        return new LoginServiceImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (TokenService) scope.c(s.b(TokenService.class), null, null), (UserRepository) scope.c(s.b(UserRepository.class), null, null), (DeviceTokenRepository) scope.c(s.b(DeviceTokenRepository.class), null, null), (AgreementRepository) scope.c(s.b(AgreementRepository.class), null, null));
    }
}
