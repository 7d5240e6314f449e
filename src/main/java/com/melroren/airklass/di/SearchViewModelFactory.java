package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.search.SearchPresenter;
import com.melroren.airklass.ui.search.SearchPresenterImpl;
import com.melroren.airklass.ui.search.SearchView2;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the search presenter from a caller-supplied view, the token service and the klass
 * repository.
 */
final class SearchViewModelFactory extends m_2<SearchPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SearchPresenter> {
    public static final SearchViewModelFactory INSTANCE = new SearchViewModelFactory();

    SearchViewModelFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final SearchPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a SearchView2. The other two dependencies are resolved from the scope
        // in constructor order.
        return new SearchPresenterImpl((SearchView2) params.a(0, s.b(SearchView2.class)), (TokenService) scope.c(s.b(TokenService.class), null, null), (KlassRepository) scope.c(s.b(KlassRepository.class), null, null));
    }
}
