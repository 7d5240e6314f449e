/*
 * Builds a NavigationPresenterImpl for one NavigationView2 each time it is invoked, combining the
 * view passed by the caller with SchoolDataSource, UserRepository and TokenService taken
 * unqualified from the Koin scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.ui.main.navigation.NavigationPresenter;
import com.melroren.airklass.ui.main.navigation.NavigationPresenterImpl;
import com.melroren.airklass.ui.main.navigation.NavigationView2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class NavigationFactory extends Lambda<NavigationPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NavigationPresenter> {
    public static final NavigationFactory INSTANCE = new NavigationFactory();

    /**
     * Unlike the other definitions here, it takes input from the parameters: element 0 must be the
     * NavigationView2, or elementAt fails when that parameter is absent or of another type.
     */
    @Override public final NavigationPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        final NavigationView2 view = (NavigationView2) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(NavigationView2.class));
        // Each get fails if no matching unqualified definition is registered in the scope's graph.
        return new NavigationPresenterImpl(view, (SchoolDataSource) scope.get(Reflection.getOrCreateKotlinClass(SchoolDataSource.class), null, null),
                (UserRepository) scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
                (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null));
    }

    NavigationFactory() {
        super(2);
    }
}
