/*
 * Loads the user's purchased contents and feeds them to a PurchasedView, either page by page from
 * the server or from local storage. Two PublishSubjects take the requests: loadContents pushes a
 * (sort, kind, page) triple into the online chain, and reloadContents pushes a signal into the
 * offline chain. Both chains are wired once in the constructor. Each chain wraps the repository's
 * result or error in a response object, switches to the main thread, hides the progress bar and
 * then updates the view. Both subscriptions are kept in the inherited disposables collection.
 */
package com.melroren.airklass.purchased;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.EndOfData;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.purchase.content.Expirable;
import com.melroren.airklass.purchase.content.PurchasedContent;
import com.melroren.airklass.purchased.repository.PurchasedRepository;

import java.util.List;
import java.util.Objects;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import io.reactivex.SingleSource;

public final class PurchasedContentsPresenter extends BaseKoinObject implements NetworkClient {

    /**
     * Carries either the locally loaded list or the error of one offline load; the other field is
     * null.
     */
    public static final class OfflineResponse {
        private final List<Expirable> purchasedContentsList;
        private final Throwable throwable;

        public final List<Expirable> getPurchasedContentsList() {
            return this.purchasedContentsList;
        }

        public OfflineResponse(List<? extends Expirable> purchasedContentsList, Throwable throwable) {
            this.purchasedContentsList = (List<Expirable>) purchasedContentsList;
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        /**
         * Defaulting constructor: bit 1 of mask nulls the list and bit 2 nulls the throwable.
         * Example: mask 2 keeps the list with no error, mask 1 keeps only the error, and mask 3
         * gives an empty response.
         */
        public OfflineResponse(List list, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : list, (mask & 2) != 0 ? null : throwable);
        }

        public OfflineResponse() {
            this(null, null, 3, null);
        }

        @Override
        public int hashCode() {
            List list = this.purchasedContentsList;
            int i = 0;
            int hashCode = (list != null ? list.hashCode() : 0) * 31;
            Throwable throwable = this.throwable;
            if (throwable != null) {
                i = throwable.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof OfflineResponse) {
                    OfflineResponse offlineResponse = (OfflineResponse) obj;
                    if (!Objects.equals(this.purchasedContentsList, offlineResponse.purchasedContentsList) || !Objects.equals(this.throwable, offlineResponse.throwable)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "ResponseToGetPurchasedContentsInOffline(purchasedContentsList=" + this.purchasedContentsList + ", throwable=" + this.throwable + ")";
        }
    }

    /**
     * Same shape as OfflineResponse, for one server page: a list or an error, with the same mask
     * rules and field-wise equality.
     */
    public static final class OnlineResponse {
        private final List<PurchasedContent> purchasedContentsList;
        private final Throwable throwable;

        public final List<PurchasedContent> getPurchasedContentsList() {
            return this.purchasedContentsList;
        }

        public OnlineResponse(List<? extends PurchasedContent> purchasedContentsList, Throwable throwable) {
            this.purchasedContentsList = (List<PurchasedContent>) purchasedContentsList;
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public OnlineResponse(List list, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : list, (mask & 2) != 0 ? null : throwable);
        }

        public OnlineResponse() {
            this(null, null, 3, null);
        }

        @Override
        public int hashCode() {
            List list = this.purchasedContentsList;
            int i = 0;
            int hashCode = (list != null ? list.hashCode() : 0) * 31;
            Throwable throwable = this.throwable;
            if (throwable != null) {
                i = throwable.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof OnlineResponse) {
                    OnlineResponse onlineResponse = (OnlineResponse) obj;
                    if (!Objects.equals(this.purchasedContentsList, onlineResponse.purchasedContentsList) || !Objects.equals(this.throwable, onlineResponse.throwable)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "ResponseToGetPurchasedContentsInOnline(purchasedContentsList=" + this.purchasedContentsList + ", throwable=" + this.throwable + ")";
        }
    }

    private final PurchasedView purchasedChildView;
    private final PurchasedRepository purchasedContentsDataSource;
    /**
     * PublishSubject keeps no history, and the constructor subscribes before any request can be
     * pushed.
     */
    private final io.reactivex.subjects.PublishSubject<Triple<String, String, Integer>> getPurchasedContentsInOnlineSubject;
    private final io.reactivex.subjects.PublishSubject<Unit> getPurchasedContentsInOfflineSubject;

    @Override
    public void reloadContents() {
        // Loads from local storage, not from the server.
        this.getPurchasedContentsInOfflineSubject.onNext(Unit.INSTANCE);
    }

    @Override
    public void loadContents(String sort, String kind, int page) {
        this.getPurchasedContentsInOnlineSubject.onNext(new Triple<>(sort, kind, Integer.valueOf(page)));
    }

    public PurchasedContentsPresenter(PurchasedView purchasedChildView, PurchasedRepository purchasedContentsDataSource) {
        this.purchasedChildView = purchasedChildView;
        this.purchasedContentsDataSource = purchasedContentsDataSource;
        io.reactivex.subjects.PublishSubject<Triple<String, String, Integer>> onlineSubject = io.reactivex.subjects.PublishSubject.create();
        this.getPurchasedContentsInOnlineSubject = onlineSubject;
        io.reactivex.subjects.PublishSubject<Unit> offlineSubject = io.reactivex.subjects.PublishSubject.create();
        this.getPurchasedContentsInOfflineSubject = offlineSubject;
        // Online: only requests while connected, results are delivered on the main thread.
        io.reactivex.disposables.Disposable onlineDisposable = this.getPurchasedContentsInOnlineSubject
                .filter(request -> checkNetwork(request))
                .flatMapSingle(request -> requestOnline(request))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(response -> this.purchasedChildView.hideProgressBar())
                .subscribe(response -> handleOnlineResponse(response), e -> e.printStackTrace());
        // Errors become responses in requestOnline, so the chain never terminates and later
        // loadContents calls still go through. flatMapSingle merges results in completion order,
        // so a later page that returns first is handled first.
        ExtensionsKt.addTo(onlineDisposable, this.disposables);
        // Offline: loads the locally stored contents on the io scheduler.
        io.reactivex.disposables.Disposable offlineDisposable = this.getPurchasedContentsInOfflineSubject
                .doOnNext(unit -> {
                    // Runs on the thread that calls reloadContents, before the load is moved to
                    // the io scheduler.
                    this.purchasedChildView.showProgressBar();
                    // Every offline load shows the no-network view before the local list arrives.
                    this.purchasedChildView.showNetworkNotView();
                })
                .flatMapSingle(unit -> requestOffline(unit))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(response -> this.purchasedChildView.hideProgressBar())
                .subscribe(response -> handleOfflineResponse(response), e -> e.printStackTrace());
        // As in the online chain, errors arrive as responses, so the chain survives a failed load.
        ExtensionsKt.addTo(offlineDisposable, this.disposables);
    }

    /**
     * Serves as the filter and has a side effect. A connected request shows the progress bar and
     * is passed on. Otherwise the no-network view is shown and the request is dropped, so no
     * response and no hideProgressBar follow for it.
     */
    private boolean checkNetwork(Triple<String, String, Integer> request) {
        boolean connected = isNetworkConnected();
        if (connected) {
            this.purchasedChildView.showProgressBar();
        } else {
            this.purchasedChildView.showNetworkNotView();
        }
        return connected;
    }

    /**
     * Mask 2 builds a list-only response and mask 1 an error-only one. No scheduler is set here,
     * so the fetch runs wherever the repository's Single runs.
     */
    private SingleSource<OnlineResponse> requestOnline(Triple<String, String, Integer> request) {
        return this.purchasedContentsDataSource
                .fetchOnlinePurchases(request.getFirst(), request.getSecond(), request.getThird())
                .map(list -> new OnlineResponse(list, null, 2, null))
                .onErrorReturn(e -> new OnlineResponse(null, e, 1, null));
    }

    /**
     * Subscribed on the io scheduler so the local read stays off the caller's thread; errors
     * become error-only responses, as online.
     */
    private SingleSource<OfflineResponse> requestOffline(Unit unit) {
        return this.purchasedContentsDataSource
                .loadOfflinePurchases()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> new OfflineResponse(list, null, 2, null))
                .onErrorReturn(e -> new OfflineResponse(null, e, 1, null));
    }

    /**
     * EndOfData.INSTANCE marks the last page and shows the end-of-data view; other errors are only
     * printed and leave the view as it is. An empty list shows the empty view, a non-empty one is
     * appended, and a response with neither a list nor an error is ignored.
     */
    private void handleOnlineResponse(OnlineResponse response) {
        if (response.getThrowable() != null) {
            if (Objects.equals(response.getThrowable(), EndOfData.INSTANCE)) {
                this.purchasedChildView.endOfDataView();
            } else {
                response.getThrowable().printStackTrace();
            }
        } else {
            List<PurchasedContent> list = response.getPurchasedContentsList();
            if (list != null) {
                if (list.isEmpty()) {
                    this.purchasedChildView.showEmptyContentsView();
                } else {
                    this.purchasedChildView.addContentsList(list);
                }
            }
        }
    }

    /**
     * Works like handleOnlineResponse without the end-of-data case, so every error is only
     * printed. The Expirable items are handed to the view as PurchasedContent.
     */
    private void handleOfflineResponse(OfflineResponse response) {
        if (response.getThrowable() != null) {
            response.getThrowable().printStackTrace();
        } else {
            List<Expirable> list = response.getPurchasedContentsList();
            if (list != null) {
                if (list.isEmpty()) {
                    this.purchasedChildView.showEmptyContentsView();
                } else {
                    this.purchasedChildView.addContentsList(list);
                }
            }
        }
    }
}
