/*
 * Turns page requests into favorite-list fetches and drives the view with the results. loadPage
 * pushes a page number into a subject. The single subscription built in the constructor checks the
 * network, fetches that page from the repository, wraps success or failure in a
 * ResponseToGetKlassListInCategory, switches to the main thread and calls the view's callbacks.
 * That subscription is registered in the inherited disposables.
 */
package com.melroren.airklass.ui.main.navigation.favorite;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;
import com.melroren.airklass.klass.repository.KlassRepository;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final public class FavoriteKlassPresenterImpl extends BaseKoinObject implements FavoriteKlassPresenter {

    private final FavoriteKlassView favoriteKlassView;
    private final KlassRepository verticalKlassDataSource;
    /**
     * Carries requested page numbers into the stream. A PublishSubject delivers only to current
     * subscribers and keeps no values.
     */
    private final PublishSubject<Integer> pageSubject;

    public FavoriteKlassPresenterImpl(FavoriteKlassView favoriteKlassView, KlassRepository verticalKlassDataSource) {
        super();
        this.favoriteKlassView = favoriteKlassView;
        this.verticalKlassDataSource = verticalKlassDataSource;
        pageSubject = PublishSubject.create();

        // The filter runs on the thread that called loadPage. When offline it tells the view and
        // drops the request; otherwise it shows the spinner first. flatMapSingle does not wait for
        // earlier fetches, so responses arrive in the order they finish. Success is wrapped with
        // mask 2, keeping only the list, and failure with mask 1, keeping only the throwable.
        // Turning errors into values stops one failed fetch from ending the subscription. The
        // spinner is hidden after every response.
        Disposable disposable = pageSubject.filter(page -> {
                    // Only network is connected
                    boolean isNetworkConnected = isNetworkConnected();
                    if (!isNetworkConnected) {
                        this.favoriteKlassView.showNetworkNotView();
                    } else {
                        this.favoriteKlassView.showProgressBar();
                    }
                    return isNetworkConnected;
                })
                .flatMapSingle(page ->
                        this.verticalKlassDataSource.getKlassFavoriteList(page)
                                .map(list -> new ResponseToGetKlassListInCategory(list, null, 2, null))
                                .onErrorReturn(throwable -> new ResponseToGetKlassListInCategory(null, throwable, 1, null)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> this.favoriteKlassView.hideProgressBar())
                .subscribe(response -> {
                    // A failure only prints its stack trace and leaves the list as it was. A
                    // non-null list first lets the view set up the list for page 1. Then an empty
                    // list means end of data, and a non-empty one is appended.
                    if (response.getThrowable() != null) {
                        response.getThrowable().printStackTrace();
                    } else {
                        List<VerticalKlassDataDetail> verticalKlassDataList = response.getKlassList();
                        if (verticalKlassDataList != null) {
                            this.favoriteKlassView.addScrollListenerOfKlassCardList();
                            if (verticalKlassDataList.isEmpty()) {
                                this.favoriteKlassView.showEndOfDataView();
                            } else {
                                this.favoriteKlassView.addKlassList(verticalKlassDataList);
                            }
                        }
                    }
                }, Throwable::printStackTrace);

        // An error that gets past the wrapping, such as one thrown inside a view callback, reaches
        // the print-only handler and ends the subscription; after that, loadPage has no effect.
        // The disposable goes into the inherited composite.
        ExtensionsKt.addToComposite(disposable, disposables);
    }

    @Override
    public void loadPage(int page) {
        // Emits at once, so the filter's view calls happen before this returns.
        pageSubject.onNext(page);
    }

    /**
     * Holds the outcome of one fetch: the list on success or the throwable on failure. Equality
     * and hashing use both fields.
     */
    public static final class ResponseToGetKlassListInCategory {
        private final List<VerticalKlassDataDetail> klassList;
        private final Throwable throwable;

        public ResponseToGetKlassListInCategory(List<VerticalKlassDataDetail> klassList, Throwable throwable) {
            this.klassList = klassList;
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        public final List<VerticalKlassDataDetail> getKlassList() {
            return klassList;
        }

        /**
         * Each set bit in mask discards its argument: bit 1 nulls the list and bit 2 nulls the
         * throwable. For example, mask 2 keeps the list and drops the throwable, as on the success
         * path. The marker is ignored.
         */
        public ResponseToGetKlassListInCategory(List list, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : list,
                    (mask & 2) != 0 ? null : throwable);
        }

        /**
         * Mask 3 sets both bits, giving a response with no list and no throwable.
         */
        public ResponseToGetKlassListInCategory() {
            this(null, null, 3, null);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // check for instance of same object
            if (!(object instanceof ResponseToGetKlassListInCategory)) {
                return false;
            }
            ResponseToGetKlassListInCategory responseToGetKlassListInCategory = (ResponseToGetKlassListInCategory) object;
            if (!Intrinsics.areEqual(this.klassList, responseToGetKlassListInCategory.klassList)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.throwable, responseToGetKlassListInCategory.throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<VerticalKlassDataDetail> verticalKlassDataDetailList = this.klassList;
            // The list's hash times 31 plus the throwable's hash, with 0 for a null field.
            int result = (verticalKlassDataDetailList == null ? 0 : verticalKlassDataDetailList.hashCode()) * 31;
            Throwable throwable = this.throwable;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToGetKlassListInCategory" +
                    "(verticalKlassDataDetailList" +
                    "=" + this.klassList + ", throwable=" + this.throwable + ")";
        }
    }
}
