/*
 * Runs klass searches by keyword and page and feeds the results to the search view. searchKlass
 * pushes a (keyword, page) Pair into a PublishSubject. The constructor's single subscription drops
 * requests while offline and shows the no-network view. Otherwise it shows a progress bar and
 * fetches the page from KlassRepository. It wraps the list or error, hides the bar on the main
 * thread, and then appends the list or shows the end-of-data view. isLoggedIn only queries the
 * token service and is independent of this pipeline.
 */
package com.melroren.airklass.ui.search;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class SearchPresenterImpl extends BaseKoinObject implements SearchPresenter {

    private final SearchView2 searchView;
    private final TokenService tokenDataSource;
    private final KlassRepository verticalKlassDataSource;
    /**
     * Each item pairs a keyword with a page number, and the page is passed unchanged to
     * getSearchKlass.
     */
    private final PublishSubject<Pair<String, Integer>> searchKeywordSubject;

    public SearchPresenterImpl(SearchView2 searchView,
                               TokenService tokenDataSource,
                               KlassRepository verticalKlassDataSource) {

        super();

        Intrinsics.checkNotNullParameter(searchView, "searchView");
        Intrinsics.checkNotNullParameter(tokenDataSource, "tokenDataSource");
        Intrinsics.checkNotNullParameter(verticalKlassDataSource, "verticalKlassDataSource");

        this.searchView = searchView;
        this.tokenDataSource = tokenDataSource;
        this.verticalKlassDataSource = verticalKlassDataSource;

        this.searchKeywordSubject = PublishSubject.create();

        // Search requests pass only while the network is connected
        io.reactivex.disposables.Disposable searchDisposable = searchKeywordSubject.filter((Pair<String, Integer> it)-> {
                    // The filter runs on the thread that called searchKlass, so these view calls
                    // happen there, not on the main thread. A dropped request never reaches
                    // hideProgressBar, so the bar is shown only for requests that pass.
                    boolean isNetworkConnected = isNetworkConnected();

                    if (!isNetworkConnected) {
                        searchView.showNetworkNotView();
                    } else {
                        searchView.showProgressBar();
                    }

                    return isNetworkConnected;

                // Request the list of klasses
                }).flatMapSingle((Pair<String, Integer> it) -> {
                    // getSecond() is unboxed to an int. flatMapSingle lets several pages load at
                    // once, and results arrive in completion order, so page 2 can be added before
                    // page 1. onErrorReturn keeps one failed search from ending the stream.
                    return verticalKlassDataSource
                            .getSearchKlass(it.getFirst(), it.getSecond().intValue())
                            .map(list -> ToSearchResponse(list))
                            .onErrorReturn(error -> ToSearchErrorResponse(error));
                })
                // Update the state of view
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(it -> {
                    // Runs for every request that passed the filter, success or failure, so each
                    // progress bar shown there is hidden again.
                    searchView.hideProgressBar();

                })
                // Notify the user of the result of requesting data
                .subscribe(it -> {
                    // On failure the trace is only printed; the view gets no error message.
                    if (it.getThrowable() != null) {
                        it.getThrowable().printStackTrace();
                    } else {
                        List<VerticalKlassDataDetail> list = it.getVerticalKlassDataDetailList();
                        if (list != null) {
                            boolean isEmptyKlassList = list.isEmpty();

                            // The scroll listener is added on every non-error result, empty or
                            // not, before the list or end-of-data view is shown.
                            searchView.addScrollListenerOfKlassCardList();

                            // An empty page means no more data. For example, if page 3 returns [],
                            // the end-of-data view is shown and nothing is appended.
                            if (isEmptyKlassList) {
                                searchView.showEndOfDataView();
                            } else {
                                searchView.addKlassList(list);
                            }
                        }
                    }

                }, it -> {
                    // Reached for errors outside the wrapped Single, such as a throw from a view
                    // call. This ends the subscription, so later searchKlass calls are dropped.
                    it.printStackTrace();
                });

        // Disposing the inherited composite stops search results from reaching the view.
        ExtensionsKt.addToComposite(searchDisposable, disposables);
    }

    /**
     * A list result has no throwable, so the subscriber takes the list branch. A throw from the
     * null check is caught by the following onErrorReturn.
     */
    private static final ResponseToGetKlassListAfterSearch ToSearchResponse(
            List<VerticalKlassDataDetail> it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToGetKlassListAfterSearch(it, null);
    }

    /**
     * The list is null and the error is set, so only the throwable branch runs.
     */
    private static final ResponseToGetKlassListAfterSearch ToSearchErrorResponse(
            Throwable it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToGetKlassListAfterSearch(null, it);
    }

    @Override
    public boolean isLoggedIn() {
        // Delegates entirely to the token service.
        return tokenDataSource.hasAccessToken();
    }

    @Override
    public void searchKlass(String searchKeyword, int page) {

        // A null keyword throws here, before anything enters the subject.
        Intrinsics.checkNotNullParameter(searchKeyword, "searchKeyword");
        searchKeywordSubject.onNext(new Pair<>(searchKeyword, page));
    }

    /**
     * Result wrapper: the mappers set either the list or the throwable, never both.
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
         * Bit 1 of mask clears the list to null and bit 2 clears the throwable; the marker is
         * ignored.
         */
        public ResponseToGetKlassListAfterSearch(List verticalKlassDataDetailList,
                                                 Throwable throwable,
                                                 int mask,
                                                 DefaultConstructorMarker defaultConstructorMarker) {

            this((mask & 1) != 0 ? null : verticalKlassDataDetailList,
                    (mask & 2) != 0 ? null : throwable);
        }

        /**
         * Mask 3 gives (null, null). Fed to the subscriber, such a wrapper takes the else branch,
         * finds a null list and changes nothing on the view.
         */
        public ResponseToGetKlassListAfterSearch() {
            this(null, null, 3, null);
        }

        /**
         * Both fields are compared through Intrinsics.areEqual, which is null-safe, so lists
         * compare by List.equals element by element.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ResponseToGetKlassListAfterSearch)) {
                return false;
            } else {
                ResponseToGetKlassListAfterSearch other = (ResponseToGetKlassListAfterSearch) o;
                if (!Intrinsics.areEqual(this.verticalKlassDataDetailList, other.verticalKlassDataDetailList)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.throwable, other.throwable)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * A null list hashes as 0, so (null, null) gives 0*31 + 0 = 0.
         */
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
