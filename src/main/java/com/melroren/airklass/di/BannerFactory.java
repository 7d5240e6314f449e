/*
 * Builds a BannerDataPresenter when Koin resolves a BannerPresenter: the view comes from the
 * caller's parameters, while the BannerRepository and TokenService are looked up in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.ui.banner.BannerDataPresenter;
import com.melroren.airklass.ui.banner.BannerPresenter;
import com.melroren.airklass.ui.banner.BannerView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class BannerFactory extends Lambda<BannerPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, BannerPresenter> {
    /**
     * Carries no state, so this one instance can serve every resolution.
     */
    public static final BannerFactory INSTANCE = new BannerFactory();

    BannerFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final BannerPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        // Throws, naming the label, if Koin passes null for either argument.
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // Slot 0 must hold a BannerView; with no parameters passed, elementAt fails instead of
        // returning null.
        return new BannerDataPresenter((BannerView) params.elementAt(0, Reflection.getOrCreateKotlinClass(BannerView.class)), (BannerRepository) scope.get(Reflection.getOrCreateKotlinClass(BannerRepository.class), null, null), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null));
    }
}
