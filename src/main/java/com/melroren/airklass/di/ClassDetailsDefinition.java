/*
 * Builds a LoginServiceImpl for Koin from six dependencies that it looks up by type in the scope
 * it is given. Koin calls invoke with the resolving scope and a parameters holder. The holder is
 * checked for null but never read, so callers pass nothing when resolving. The one stateless
 * INSTANCE serves every resolution.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.login.service.LoginServiceImpl;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Typed as LoginService, so callers see the implementation only through that interface.
 */
final class ClassDetailsDefinition extends Lambda<LoginService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, LoginService> {
    public static final ClassDetailsDefinition INSTANCE = new ClassDetailsDefinition();

    ClassDetailsDefinition() {
        // An arity of 2 matches the two arguments of Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final LoginService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        // Throws if scope is null. The string only labels the parameter in the error message and
        // does not decide how often Koin calls invoke.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Arguments resolve left to right, each with no qualifier and no parameters of its own. If
        // any of the six types has no definition in the scope, resolution fails and no service is
        // built.
        return new LoginServiceImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (UserRepository) scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (DeviceTokenRepository) scope.get(Reflection.getOrCreateKotlinClass(DeviceTokenRepository.class), null, null), (AgreementRepository) scope.get(Reflection.getOrCreateKotlinClass(AgreementRepository.class), null, null));
    }
}
