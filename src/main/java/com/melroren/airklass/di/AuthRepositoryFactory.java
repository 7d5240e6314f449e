/*
 * Supplies KlassAnnouncementRepository to Koin by building a KlassAnnouncementRepositoryImpl from
 * the scope's AirKlassHelper and NetworkUtil, creating a new object on each invoke. Passed
 * parameters are ignored, so callers need not supply any.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepository;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class AuthRepositoryFactory extends Lambda<KlassAnnouncementRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassAnnouncementRepository> {
    public static final AuthRepositoryFactory INSTANCE = new AuthRepositoryFactory();

    AuthRepositoryFactory() {
        super(2);
    }

    @Override
    public final KlassAnnouncementRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Both lookups use no qualifier and no parameters, so the unnamed definitions are taken.
        // The helper is resolved before the network utility, following argument order.
        return new KlassAnnouncementRepositoryImpl((AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
