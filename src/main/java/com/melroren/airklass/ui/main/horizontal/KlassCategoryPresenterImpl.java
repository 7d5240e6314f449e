/*
 * Loads klass categories on request and passes them to the horizontal list view. Each
 * getKlassCategoryList call emits into a subject whose chain is built once in the constructor. The
 * chain throttles requests, checks the network, fetches through the data source and hands the
 * outcome to the view on the main thread. Fetch errors are wrapped into a ResponseKlassCategories
 * value instead of ending the stream, so later requests still work.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.remote.KlassCategoryDataSource;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import io.reactivex.subjects.PublishSubject;

public final class KlassCategoryPresenterImpl extends BaseKoinObject implements HorizontalKlassView {

    private final HorizontalKlassListView mainView;
    private final KlassCategoryDataSource klassCategoryDataSource;
    private final PublishSubject<Unit> klassCategorySubject;

    public KlassCategoryPresenterImpl(HorizontalKlassListView mainView, KlassCategoryDataSource klassCategoryDataSource) {
        super();
        this.mainView = mainView;
        this.klassCategoryDataSource = klassCategoryDataSource;
        this.klassCategorySubject = PublishSubject.create();

        // Requests move to the main thread first so the filter can call view methods.
        // throttleFirst then keeps only the first request in each second: triggers at 0, 400 and
        // 1200 ms pass at 0 and 1200 only. switchMapSingle drops an in-flight fetch when a newer
        // request arrives, and onErrorReturn turns a failed fetch into a response carrying the
        // throwable. The second observeOn is needed because the fetch may emit on another thread,
        // and showMainProgressBar runs once per result before the subscriber handles it.
        Disposable subscribe = klassCategorySubject
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(it -> {
                    // When offline, the request stops here and the view shows the no-network state
                    // with the progress bar hidden; when online, showMainNetworkNotView runs
                    // before the fetch.
                    boolean isNetworkConnected = isNetworkConnected();
                    if (!isNetworkConnected) {
                        mainView.hideProgressBar();
                        mainView.showNetworkNotView();
                    } else mainView.showMainNetworkNotView();
                    return isNetworkConnected;
                })
                .switchMapSingle(it ->
                    klassCategoryDataSource
                            .getCategories()
                            .map(list -> new ResponseKlassCategories(list, null))
                            .onErrorReturn(throwable -> new ResponseKlassCategories(null, throwable)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResponseKlassCategories -> mainView.showMainProgressBar())
                .subscribe(it -> {
                    // An ExitSignal error shows the no-network view; any other error is only
                    // printed and the view is left as it was.
                    if (it.getThrowable() != null) {
                        if (it.getThrowable() instanceof ExitSignal) {
                            mainView.showNetworkNotView();
                        } else {
                            it.getThrowable().printStackTrace();
                        }
                    } else {
                        List<KlassCategory> klassCategories = it.getKlassCategories();
                        // A response without an error but with a null list shows nothing.
                        if (klassCategories != null) {
                            mainView.showKlassCategories(klassCategories);
                        }
                    }
                }, thr -> {
                    // Reached only by errors not wrapped above, such as one thrown by a view call;
                    // it ends the chain, so later getKlassCategoryList calls have no effect.
                    thr.printStackTrace();
                });

        // Ties the subscription's lifetime to the inherited disposables container.
        ExtensionsKt.addToComposite(subscribe, disposables);
    }

    @Override
    public void getKlassCategoryList() {
        // Only triggers the chain; the result reaches the view later, or never if the throttle or
        // network check drops it.
        klassCategorySubject.onNext(Unit.INSTANCE);
    }

    // Result of loading klass categories: either the list or the error that occurred.
    public static final class ResponseKlassCategories {
        /**
         * The pipeline sets the list on success or the throwable on failure; the no-arg
         * constructor leaves both null.
         */
        private final List<KlassCategory> klassCategories;
        private final Throwable throwable;

        public ResponseKlassCategories(
                List<? extends KlassCategory> klassCategories,
                Throwable throwable) {
            this.klassCategories = (List<KlassCategory>) klassCategories;
            this.throwable = throwable;
        }

        public ResponseKlassCategories() {
            this(null, null);
        }

        public final List<KlassCategory> getKlassCategories() {
            return klassCategories;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseKlassCategories)) {
                return false;
            }
            ResponseKlassCategories other = (ResponseKlassCategories) o;
            // Objects.equals treats two nulls as equal, so two empty responses compare equal.
            return Objects.equals(klassCategories, other.klassCategories)
                    && Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            // Computes 31 * list hash + throwable hash, with null counting as 0; both null gives
            // 0, in line with equals.
            int result = (klassCategories == null ? 0 : klassCategories.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseKlassCategories(klassCategories=" + klassCategories + ", throwable=" + throwable + ")";
        }
    }
}
