/*
 * Loads downloaded contents through one reactive pipeline, built in the constructor and driven by
 * reloadContents. Each reload pushes a Unit into a PublishSubject. The chain then shows the
 * progress bar and fetches offline purchases on the io scheduler. It wraps either the list or the
 * error in ResponseToGetDownloadedContentsData, then moves to the main thread to hide the progress
 * bar and update the view. Turning errors into values with onErrorReturn keeps one failed load
 * from ending the subscription, so later reloads still run.
 */
package com.melroren.airklass.downloaded;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.purchase.content.Expirable;
import com.melroren.airklass.purchased.repository.PurchasedRepository;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;

/**
 * 다운로드한 콘텐츠 Presenter.
 */
public final class DownloadedContentsPresenterImpl extends BaseKoinObject implements DownloadedContentsPresenter {
    /**
     * 뷰에서 넘겨받은 instance
     */
    private final DownloadedContentsView childView;

    /**
     * repository
     */
    private final PurchasedRepository purchasedContentsDataSource;

    /**
     * 다운로드한 콘텐츠에 대한 event를 받는 데 사용되는 subject
     */
    private final PublishSubject<Unit> downloadedContentsSubject;

    /**
     * @param downloadedContentsChildView 다운로드한 콘텐츠 view 타입 instance
     * @param purchasedContentsDataSource 다운로드한 콘텐츠를 가져올 repository
     */
    public DownloadedContentsPresenterImpl(
            DownloadedContentsView downloadedContentsChildView,
            PurchasedRepository purchasedContentsDataSource
    ) {
        super();
        this.childView = downloadedContentsChildView;
        this.purchasedContentsDataSource = purchasedContentsDataSource;
        // The subject must exist before the chain below subscribes to it. Emissions sent before
        // that subscription would reach no one.
        this.downloadedContentsSubject = PublishSubject.create();

        // subjects
        Disposable disposable = downloadedContentsSubject
                .doOnNext(unit -> childView.showProgressBar())
                .flatMapSingle(unit -> this.purchasedContentsDataSource
                        .loadOfflinePurchases()
                        .subscribeOn(Schedulers.io())
                        .map(response -> new ResponseToGetDownloadedContentsData(response, null))
                        .onErrorReturn(throwable -> new ResponseToGetDownloadedContentsData(null, throwable)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> childView.hideProgressBar())
                .subscribe(result -> {
                    // A failed load is only printed. The progress bar is already hidden, and the
                    // view gets neither the empty state nor a list.
                    if (result.getThrowable() != null) {
                        result.getThrowable().printStackTrace();
                    } else {
                        List<Expirable> downloadedVideoList = result.getDownloadedVideoList();
                        // A null list on the success path leaves the view untouched. For example,
                        // the no-argument wrapper, with both fields null, ends here.
                        if (downloadedVideoList != null) {
                            // An empty list shows the empty view; any other list is handed whole
                            // to addKlassList.
                            if (downloadedVideoList.isEmpty()) {
                                childView.showEmptyContentsView();
                            } else {
                                childView.addKlassList(downloadedVideoList);
                            }
                        }
                    }
                }, throwable -> throwable.printStackTrace());
        // Hands the subscription to the inherited disposables container through the addTo
        // extension, rather than keeping it in a field.
        ExtensionsKt.addTo(disposable, disposables);
    }

    @Override
    public void reloadContents() {
        // Emits on the caller's thread, so showProgressBar runs there. A second call before the
        // first load finishes starts another load in parallel through flatMapSingle, and the
        // results may arrive in either order.
        downloadedContentsSubject.onNext(Unit.INSTANCE);
    }

    /**
     * 다운로드한 콘텐츠를 가져오는 데 사용되는 응답
     */
    public static final class ResponseToGetDownloadedContentsData {
        /** 가져온 다운로드한 콘텐츠 */
        private final List<Expirable> downloadedVideoList;
        /** 예기치 못한 상황이 발생했을 때 throw되는 {@link Throwable} */
        private final Throwable throwable;

        @SuppressWarnings("unchecked")
        public ResponseToGetDownloadedContentsData(List<? extends Expirable> downloadedVideoList, Throwable throwable) {
            // The cast lets the getter return List<Expirable> from a wildcard argument. The given
            // list reference is stored as is.
            this.downloadedVideoList = (List<Expirable>) downloadedVideoList;
            this.throwable = throwable;
        }

        /**
         * Both fields end up null, which the subscriber reads as a success with no list, so
         * nothing is shown.
         */
        public ResponseToGetDownloadedContentsData() {
            this(null, null);
        }

        public final List<Expirable> getDownloadedVideoList() {
            return downloadedVideoList;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseToGetDownloadedContentsData)) {
                return false;
            }
            ResponseToGetDownloadedContentsData other = (ResponseToGetDownloadedContentsData) o;
            if (!Objects.equals(downloadedVideoList, other.downloadedVideoList)) {
                return false;
            }
            if (!Objects.equals(throwable, other.throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<Expirable> list = downloadedVideoList;
            // Example: a list hash of 5 and a null throwable give 5 * 31 = 155; both fields null
            // give 0.
            int result = (list == null ? 0 : list.hashCode()) * 31;
            Throwable error = throwable;
            return result + (error != null ? error.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToGetDownloadedContentsData(downloadedVideoList=" + downloadedVideoList
                    + ", throwable=" + throwable + ")";
        }
    }
}
