/*
 * Builds a SearchPresenterImpl from a SearchView2 passed by the caller plus the TokenService and
 * KlassRepository from the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.search.SearchPresenter;
import com.melroren.airklass.ui.search.SearchPresenterImpl;
import com.melroren.airklass.ui.search.SearchView2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SearchViewModelFactory extends Lambda<SearchPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SearchPresenter> {
    /**
     * Stateless shared instance.
     */
    public static final SearchViewModelFactory INSTANCE = new SearchViewModelFactory();

    SearchViewModelFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final SearchPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Rejects a null parameters holder; an empty one passes and fails at elementAt.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // Constructor order is view, TokenService, KlassRepository; the view must be at slot 0 of
        // the caller's parameters, and a value of another type fails at the cast.
        return new SearchPresenterImpl((SearchView2) params.elementAt(0, Reflection.getOrCreateKotlinClass(SearchView2.class)), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (KlassRepository) scope.get(Reflection.getOrCreateKotlinClass(KlassRepository.class), null, null));
    }
}
