package com.melroren.airklass.ui.search;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

import l.c.k0.b;

import n.e0.c.g_2;
import n.e0.c.l_2;
import n.o_2;

/**
 * Search requests flow through one long-lived chain. A keyword and page pair is pushed per
 * request.
 */
public final class SearchPresenterImpl extends BaseKoinObject implements SearchPresenter {

    private final SearchView2 searchView;
    private final TokenService tokenDataSource;
    private final KlassRepository verticalKlassDataSource;
    private final b<o_2<String, Integer>> searchKeywordSubject;

    public SearchPresenterImpl(SearchView2 searchView,
                               TokenService tokenDataSource,
                               KlassRepository verticalKlassDataSource) {

        super();

        l_2.e(searchView, "searchView");
        l_2.e(tokenDataSource, "tokenDataSource");
        l_2.e(verticalKlassDataSource, "verticalKlassDataSource");

        this.searchView = searchView;
        this.tokenDataSource = tokenDataSource;
        this.verticalKlassDataSource = verticalKlassDataSource;

        this.searchKeywordSubject = b.c0();

        // Search requests pass only while the network is connected
        l.c.b0.b searchDisposable = searchKeywordSubject.s((o_2<String, Integer> it)-> {
                    boolean isNetworkConnected = isNetworkConnected();

                    if (!isNetworkConnected) {
                        searchView.showNetworkNotView();
                    } else {
                        searchView.showProgressBar();
                    }

                    return isNetworkConnected;

                // Request the list of klasses
                }).z((o_2<String, Integer> it) -> {
                    return verticalKlassDataSource
                            .getSearchKlass(it.c(), it.d().intValue())
                            .u(list -> ToSearchResponse(list))
                            .y(error -> ToSearchErrorResponse(error));
                })
                // Update the state of view
                .H(l.c.a0.c.a_2.a())
                .q(it -> {
                    searchView.hideProgressBar();

                })
                // Notify the user of the result of requesting data
                .P(it -> {
                    if (it.getThrowable() != null) {
                        it.getThrowable().printStackTrace();
                    } else {
                        List<VerticalKlassDataDetail> list = it.getVerticalKlassDataDetailList();
                        // A null list means the result was an error. An empty list means the end
                        // of the data, so no items are added.
                        if (list != null) {
                            boolean isEmptyKlassList = list.isEmpty();

                            // The scroll listener is added again on every non-error result.
                            searchView.addScrollListenerOfKlassCardList();

                            if (isEmptyKlassList) {
                                searchView.showEndOfDataView();
                            } else {
                                searchView.addKlassList(list);
                            }
                        }
                    }

                }, it -> {
                    it.printStackTrace();
                });

        ExtensionsKt.addToComposite(searchDisposable, disposables);
    }

    private static final ResponseToGetKlassListAfterSearch ToSearchResponse(
            List<VerticalKlassDataDetail> it) {

        // The repository's list must not be null; a null fails this check.
        l_2.e(it, "it");
        return new ResponseToGetKlassListAfterSearch(it, null);
    }

    private static final ResponseToGetKlassListAfterSearch ToSearchErrorResponse(
            Throwable it) {

        l_2.e(it, "it");
        // The error result always carries a null list, which the subscriber uses to tell it apart
        // from a success.
        return new ResponseToGetKlassListAfterSearch(null, it);
    }

    @Override
    public boolean isLoggedIn() {
        return tokenDataSource.hasAccessToken();
    }

    @Override
    public void searchKlass(String searchKeyword, int page) {

        l_2.e(searchKeyword, "searchKeyword");
        // The keyword must not be null. The page is forwarded unchanged.
        searchKeywordSubject.onNext(new o_2<>(searchKeyword, page));
    }

    /**
     * Search outcome value type. The mappers set exactly one of the list or the error.
     */
    public final static class ResponseToGetKlassListAfterSearch {

        private final List<VerticalKlassDataDetail> verticalKlassDataDetailList;
        private final Throwable throwable;

        public ResponseToGetKlassListAfterSearch(List<VerticalKlassDataDetail> verticalKlassDataDetailList,
                                                 Throwable throwable) {

            this.verticalKlassDataDetailList = verticalKlassDataDetailList;
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        public final List<VerticalKlassDataDetail> getVerticalKlassDataDetailList() {
            return verticalKlassDataDetailList;
        }

        /**
         * Bit 1 of mask clears the list and bit 2 clears the error; mask 3 gives (null, null).
         */
        public ResponseToGetKlassListAfterSearch(List verticalKlassDataDetailList,
                                                 Throwable throwable,
                                                 int mask,
                                                 g_2 defaultConstructorMarker) {

            this((mask & 1) != 0 ? null : verticalKlassDataDetailList,
                    (mask & 2) != 0 ? null : throwable);
        }

        public ResponseToGetKlassListAfterSearch() {
            this(null, null, 3, null);
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ResponseToGetKlassListAfterSearch)) {
                return false;
            } else {
                ResponseToGetKlassListAfterSearch other = (ResponseToGetKlassListAfterSearch) o;
                if (!l_2.a(this.verticalKlassDataDetailList, other.verticalKlassDataDetailList)) {
                    return false;
                } else if (!l_2.a(this.throwable, other.throwable)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        public int hashCode() {
            int listHash;
            if (this.verticalKlassDataDetailList != null) {
                listHash = this.verticalKlassDataDetailList.hashCode();
            } else {
                listHash = 0;
            }

            int hash = listHash * 31;
            Throwable throwable = this.throwable;
            return hash + (throwable != null ? throwable.hashCode() : 0);
        }

        public String toString() {
            return "ResponseToGetKlassListAfterSearch(verticalKlassDataDetailList=" + this.verticalKlassDataDetailList + ", throwable=" + this.throwable + ")";
        }
    }
}
