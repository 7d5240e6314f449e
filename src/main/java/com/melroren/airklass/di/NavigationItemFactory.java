/*
 * Builds a CategoryPresenterImpl, returned as MenuListener, from a MenuView passed by the caller
 * and the KlassRepository registered in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.main.navigation.category.CategoryPresenterImpl;
import com.melroren.airklass.ui.main.navigation.category.MenuListener;
import com.melroren.airklass.ui.main.navigation.category.MenuView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class NavigationItemFactory extends Lambda<MenuListener>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, MenuListener> {
    /**
     * Stateless, so one instance serves all resolutions.
     */
    public static final NavigationItemFactory INSTANCE = new NavigationItemFactory();

    NavigationItemFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final MenuListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Throws, naming the label, if the parameters holder is null.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // MenuView must be at slot 0; elementAt throws when the caller passed nothing, and a value
        // of another type fails at the cast.
        return new CategoryPresenterImpl((MenuView) params.elementAt(0, Reflection.getOrCreateKotlinClass(MenuView.class)), (KlassRepository) scope.get(Reflection.getOrCreateKotlinClass(KlassRepository.class), null, null));
    }
}
