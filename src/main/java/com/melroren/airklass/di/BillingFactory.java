/*
 * Builds a BannerRepositoryImpl from the NetworkUtil and AirKlassHelper that the scope already
 * provides; nothing from the caller is needed.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.banner.repository.BannerRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class BillingFactory extends Lambda<BannerRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, BannerRepository> {
    /**
     * Stateless, so the one shared instance is reused for every lookup.
     */
    public static final BillingFactory INSTANCE = new BillingFactory();

    BillingFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final BannerRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // The parameters are only null-checked and never read, so any values a caller passes are
        // ignored.
        Intrinsics.checkNotNullParameter(params, "it");
        // Dependencies are resolved left to right, so a missing NetworkUtil definition fails
        // before AirKlassHelper is looked up.
        return new BannerRepositoryImpl((NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null));
    }
}
