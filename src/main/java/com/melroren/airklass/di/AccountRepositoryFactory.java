/*
 * Builds the agreement repository for Koin. invoke pulls the AirKlassHelper and NetworkUtil
 * definitions from the calling scope and passes them to a new AgreementRepositoryImpl on each
 * call, returned as the AgreementRepository interface. The class holds no state, so the single
 * INSTANCE can serve every resolution.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.agreement.repository.AgreementRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class AccountRepositoryFactory extends Lambda<AgreementRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AgreementRepository> {
    public static final AccountRepositoryFactory INSTANCE = new AccountRepositoryFactory();

    AccountRepositoryFactory() {
        // Arity 2 matches Function2: the scope and the parameter holder.
        super(2);
    }

    @Override
    public final AgreementRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        return new AgreementRepositoryImpl((AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
