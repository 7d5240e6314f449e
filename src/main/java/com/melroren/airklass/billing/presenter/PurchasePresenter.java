/*
 * Drives the subscription purchase screen by turning two kinds of request into view callbacks
 * through RxJava pipelines built once in the constructor. loadPackages and checkReceipt only push
 * a value into a PublishSubject. The matching pipeline shows a progress or loading indicator,
 * calls the package repository or the receipt service, and wraps success or failure into a
 * response object. It then switches to the Android main thread and hands that object to a handler,
 * which picks the PackageView method to call. Both subscriptions go into the inherited disposables
 * collection, and the login and purchase checks read the access token from TokenService.
 */
package com.melroren.airklass.billing.presenter;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ErrorCodeException;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NotFoundException;
import com.melroren.airklass.base.ResponseException;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.ReceiptResult;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;

import java.util.List;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;

public final class PurchasePresenter extends BaseKoinObject implements AuthClient {
    private final PackageView packageView;
    private final TokenService tokenDataSource;
    private final SubscriptionPackageRepository subscriptionPackageDataSource;
    private final PurchaseReceiptService purchaseDataSource;
    /**
     * Trigger for package loads; Unit carries no data, and each emission starts one fetch.
     */
    private final PublishSubject<Unit> packagesSubject;
    /**
     * Trigger for receipt checks; each emission carries the arguments of one checkReceipt call.
     */
    private final PublishSubject<CheckReceiptParams> checkReceiptSubject;

    public PurchasePresenter(PackageView packageView, TokenService tokenDataSource,
            SubscriptionPackageRepository subscriptionPackageDataSource, PurchaseReceiptService purchaseDataSource) {
        super();
        this.packageView = packageView;
        this.tokenDataSource = tokenDataSource;
        this.subscriptionPackageDataSource = subscriptionPackageDataSource;
        this.purchaseDataSource = purchaseDataSource;
        packagesSubject = PublishSubject.create();
        checkReceiptSubject = PublishSubject.create();

        // Requests arriving while isNetworkConnected returns false are dropped before
        // showProgress. Errors from getPackages become a PackagesResponse instead of being passed
        // on, because an error inside flatMapSingle would end the whole subscription and later
        // loadPackages calls would do nothing. As a result, hideProgress runs after both success
        // and failure.
        Disposable packagesSubscription = packagesSubject
                .filter(it -> isNetworkConnected())
                .doOnNext(it -> this.packageView.showProgress())
                .flatMapSingle(it -> this.subscriptionPackageDataSource
                        .getPackages()
                        .map(packages -> new PackagesResponse(packages, null))
                        .onErrorReturn(throwable -> new PackagesResponse(null, throwable)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> this.packageView.hideProgress())
                .subscribe(this::handlePackagesResponse, throwable -> throwable.printStackTrace());

        ExtensionsKt.addToComposite(packagesSubscription, disposables);

        // Unlike the package pipeline there is no network filter here, so every checkReceipt call
        // shows loading and reaches the receipt service. fetchCheckReceipt wraps failures for the
        // same reason as above, so one failed check does not stop later ones.
        Disposable checkReceiptSubscription = checkReceiptSubject
                .doOnNext(it -> this.packageView.showLoading())
                .flatMapSingle(this::fetchCheckReceipt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCheckReceiptResponse, throwable -> throwable.printStackTrace());

        ExtensionsKt.addToComposite(checkReceiptSubscription, disposables);
    }

    /**
     * Turns one receipt check into a Single that never signals an error: the service result goes
     * into checkReceiptResult and any failure into throwable, with the other field left null.
     */
    private Single<CheckReceiptResponse> fetchCheckReceipt(CheckReceiptParams it) {
        return purchaseDataSource
                .checkReceipt(it.getPurchaseData(), it.isSubscription(), it.getProducts(), it.getRefresh())
                .map(result -> new CheckReceiptResponse(result, null))
                .onErrorReturn(throwable -> new CheckReceiptResponse(null, throwable));
    }

    /**
     * A NotFoundException from the repository asks the view to fall back instead of showing
     * packages. Any other failure is only printed, and a success with a null list shows nothing.
     */
    private void handlePackagesResponse(PackagesResponse response) {
        if (response.getThrowable() != null) {
            if (response.getThrowable() instanceof NotFoundException) {
                packageView.onFallbackRequested();
            } else {
                response.getThrowable().printStackTrace();
            }
        } else {
            List<SubscriptionPackageDataDetail> packages = response.getPackages();
            if (packages != null) {
                packageView.showPackages(packages);
            }
        }
    }

    /**
     * Error branches are tested in order and the first match wins: the ExitSignal singleton,
     * compared by equality, means offline; an ErrorCodeException passes its code; a
     * ResponseException passes its response text; anything else is only printed. On success, a
     * NormalCheckReceiptResult becomes a purchase result and an AbnormalCheckReceiptResult an
     * already-purchased notice. A null result or any other ReceiptResult subtype reaches no view
     * method.
     */
    private void handleCheckReceiptResponse(CheckReceiptResponse response) {
        if (response.getThrowable() != null) {
            Throwable throwable = response.getThrowable();
            if (Objects.equals(throwable, ExitSignal.INSTANCE)) {
                packageView.showOfflineError();
            } else if (throwable instanceof ErrorCodeException) {
                packageView.showReceiptError(((ErrorCodeException) response.getThrowable()).getCode());
            } else if (throwable instanceof ResponseException) {
                packageView.showError(((ResponseException) response.getThrowable()).getResponseStr());
            } else {
                response.getThrowable().printStackTrace();
            }
        } else {
            ReceiptResult result = response.getCheckReceiptResult();
            if (result != null) {
                if (result instanceof NormalCheckReceiptResult) {
                    packageView.showPurchaseResult((NormalCheckReceiptResult) result);
                } else if (result instanceof AbnormalCheckReceiptResult) {
                    packageView.showAlreadyPurchased((AbnormalCheckReceiptResult) result);
                }
            }
        }
    }

    @Override
    public void checkReceipt(Purchase purchaseData, boolean isSubscription, String products, boolean refresh) {
        // Only queues the request; the service call and the view update happen later in the
        // pipeline built in the constructor.
        checkReceiptSubject.onNext(new CheckReceiptParams(purchaseData, isSubscription, products, refresh));
    }

    @Override
    public boolean isLoggedIn() {
        return tokenDataSource.hasAccessToken();
    }

    /**
     * Uses the same test as isLoggedIn, so any user with an access token is both logged in and
     * allowed to purchase.
     */
    @Override
    public boolean isPurchasable() {
        return tokenDataSource.hasAccessToken();
    }

    @Override
    public String getToken() {
        return tokenDataSource.getAccessToken();
    }

    @Override
    public void loadPackages() {
        // When isNetworkConnected returns false this emission is filtered out and no request is
        // made.
        packagesSubject.onNext(Unit.INSTANCE);
    }

    /**
     * Bundles the four checkReceipt arguments so they travel through checkReceiptSubject as one
     * item.
     */
    public static final class CheckReceiptParams {
        private final Purchase purchaseData;
        private final boolean isSubscription;
        private final String products;
        private final boolean refresh;

        public CheckReceiptParams(Purchase purchaseData, boolean isSubscription, String products, boolean refresh) {
            this.purchaseData = purchaseData;
            this.isSubscription = isSubscription;
            this.products = products;
            this.refresh = refresh;
        }

        public final String getProducts() {
            return products;
        }

        public final Purchase getPurchaseData() {
            return purchaseData;
        }

        public final boolean getRefresh() {
            return refresh;
        }

        public final boolean isSubscription() {
            return isSubscription;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CheckReceiptParams)) {
                return false;
            }
            CheckReceiptParams other = (CheckReceiptParams) o;
            if (!Objects.equals(purchaseData, other.purchaseData)) {
                return false;
            }
            if (isSubscription != other.isSubscription) {
                return false;
            }
            if (!Objects.equals(products, other.products)) {
                return false;
            }
            return refresh == other.refresh;
        }

        @Override
        public int hashCode() {
            // Folds the fields in declaration order with multiplier 31, counting booleans as 1 or
            // 0 and a null products as 0. For example, a purchase hash of 1 with isSubscription
            // true, products null and refresh false gives 31, then (31+1)*31 = 992, then
            // (992+0)*31 = 30752, plus 0 = 30752.
            int result = purchaseData.hashCode() * 31;
            result = (result + (isSubscription ? 1 : 0)) * 31;
            result = (result + (products == null ? 0 : products.hashCode())) * 31;
            return result + (refresh ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ParamsToCheckReceiptTask(purchaseData=" + purchaseData + ", isSubscription=" + isSubscription
                    + ", products=" + products + ", refresh=" + refresh + ")";
        }
    }

    /**
     * Outcome of one receipt check held as a plain value: fetchCheckReceipt fills one of the two
     * fields and leaves the other null. The no-argument form leaves both null, which
     * handleCheckReceiptResponse treats as a success with nothing to show.
     */
    public static final class CheckReceiptResponse {
        private final ReceiptResult checkReceiptResult;
        private final Throwable throwable;

        public CheckReceiptResponse(ReceiptResult checkReceiptResult, Throwable throwable) {
            this.checkReceiptResult = checkReceiptResult;
            this.throwable = throwable;
        }

        public CheckReceiptResponse() {
            this(null, null);
        }

        public final ReceiptResult getCheckReceiptResult() {
            return checkReceiptResult;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CheckReceiptResponse)) {
                return false;
            }
            CheckReceiptResponse other = (CheckReceiptResponse) o;
            if (!Objects.equals(checkReceiptResult, other.checkReceiptResult)) {
                return false;
            }
            return Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            int result = (checkReceiptResult == null ? 0 : checkReceiptResult.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToCheckReceiptTask(checkReceiptResult=" + checkReceiptResult + ", throwable=" + throwable
                    + ")";
        }
    }

    /**
     * Outcome of one package fetch in the same shape, holding the list on success or the throwable
     * on failure with the other field null. When both are null, handlePackagesResponse shows
     * nothing.
     */
    public static final class PackagesResponse {
        private final List<SubscriptionPackageDataDetail> packages;
        private final Throwable throwable;

        public PackagesResponse(List<SubscriptionPackageDataDetail> packages, Throwable throwable) {
            this.packages = packages;
            this.throwable = throwable;
        }

        public PackagesResponse() {
            this(null, null);
        }

        public final List<SubscriptionPackageDataDetail> getPackages() {
            return packages;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PackagesResponse)) {
                return false;
            }
            PackagesResponse other = (PackagesResponse) o;
            if (!Objects.equals(packages, other.packages)) {
                return false;
            }
            return Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            int result = (packages == null ? 0 : packages.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToGetPackages(packages=" + packages + ", throwable=" + throwable + ")";
        }
    }
}
