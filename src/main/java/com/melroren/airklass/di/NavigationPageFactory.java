/*
 * Builds a FavoriteKlassPresenterImpl from a FavoriteKlassView supplied by the caller and the
 * KlassRepository resolved from the scope, the same repository lookup NavigationItemFactory makes.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassPresenter;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassPresenterImpl;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class NavigationPageFactory extends Lambda<FavoriteKlassPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, FavoriteKlassPresenter> {
    /**
     * Shared stateless instance; each invoke yields a new presenter.
     */
    public static final NavigationPageFactory INSTANCE = new NavigationPageFactory();

    NavigationPageFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final FavoriteKlassPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // A null holder is rejected here, before the repository is looked up.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // The view must be the first value the caller passes; with no values elementAt throws
        // instead of returning null.
        return new FavoriteKlassPresenterImpl((FavoriteKlassView) params.elementAt(0, Reflection.getOrCreateKotlinClass(FavoriteKlassView.class)), (KlassRepository) scope.get(Reflection.getOrCreateKotlinClass(KlassRepository.class), null, null));
    }
}
