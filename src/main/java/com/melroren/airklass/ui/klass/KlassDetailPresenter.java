/*
 * Turns view requests for a class's details, favorite toggles and purchase receipt checks into
 * three Rx pipelines, and routes each outcome or failure to a matching KlassView call. Each public
 * entry method pushes a parameter object into its own PublishSubject. The constructor has already
 * subscribed a pipeline to each subject, so no request is lost. Each pipeline calls a remote
 * service and folds errors into a response object with onErrorReturn, so a failed call does not
 * end the stream. A handler then picks the view call on the main thread.
 */
package com.melroren.airklass.ui.klass;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.DismissSignal;
import com.melroren.airklass.base.ErrorCodeException;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.HomeSignal;
import com.melroren.airklass.base.LogoutSignal;
import com.melroren.airklass.base.ResponseException;
import com.melroren.airklass.base.SignalResetException;
import com.melroren.airklass.base.SignalRetryException;
import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.klass.detail.remote.KlassDetailApi;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.ReceiptResult;

import java.util.Objects;

import io.reactivex.SingleSource;

/**
 * Holds only the three subject pipelines and two fields written by the detail pipeline. All work
 * is driven by calls on the KlassPresenter methods, and isLoginStatus is the only method that
 * returns its answer directly.
 */
public final class KlassDetailPresenter extends BaseKoinObject implements KlassPresenter {

    /**
     * Written by getKlassDetailFlow on the main thread each time a detail request passes the
     * connectivity filter, so it holds the id and package name of the latest request that passed.
     */
    private String klassId;
    private String packageName;
    private final KlassView klassView;
    private final KlassDetailApi klassDetailDataSource;
    private final TokenService tokenDataSource;
    private final PurchaseReceiptService purchaseDataSource;
    /**
     * PublishSubjects do not replay items, so each one only works because its pipeline is
     * subscribed in the constructor before any entry method can be called.
     */
    private final io.reactivex.subjects.PublishSubject<ParamsGetKlassDetails> klassDetailSubject;
    private final io.reactivex.subjects.PublishSubject<ParamsToToggleKlassFavorite> toggleKlassFavoriteSubject;
    private final io.reactivex.subjects.PublishSubject<ParamsToCheckReceiptTask> checkReceiptSubject;

    public KlassDetailPresenter(
            KlassView klassView,
            KlassDetailApi klassDetailDataSource,
            TokenService tokenDataSource,
            PurchaseReceiptService purchaseDataSource
    ) {
        this.klassView = klassView;
        this.klassDetailDataSource = klassDetailDataSource;
        this.tokenDataSource = tokenDataSource;
        this.purchaseDataSource = purchaseDataSource;
        this.klassDetailSubject = io.reactivex.subjects.PublishSubject.create();
        this.toggleKlassFavoriteSubject = io.reactivex.subjects.PublishSubject.create();
        this.checkReceiptSubject = io.reactivex.subjects.PublishSubject.create();

        // observeOn comes before filter, so the connectivity check, its view calls and the fields
        // set in getKlassDetailFlow all run on the main thread. switchMapSingle drops the result
        // of a fetch that is still running when a newer request arrives, so only the latest class
        // is shown. An error that reaches logKlassDetailError ends this subscription.
        ExtensionsKt.addToComposite(klassDetailSubject
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(this::showProgressIfConnected)
                .switchMapSingle(this::getKlassDetailFlow)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::showProgressBarForUI)
                .subscribe(this::handleKlassDetailResult, this::logKlassDetailError), disposables);

        // There is no observeOn before filter, so the connectivity check runs on the caller's
        // thread. When offline, the toggle is dropped with no view call. flatMapSingle keeps every
        // request running, so results for rapid toggles may arrive in any order.
        ExtensionsKt.addToComposite(toggleKlassFavoriteSubject
                .filter(this::isNetworkConnectedForToggle)
                .flatMapSingle(this::toggleFavoriteFlow)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleToggleFavoriteResult, this::logToggleFavoriteError), disposables);

        // No connectivity filter is applied. The progress view is shown on the caller's thread
        // before the check starts, and every purchase is checked concurrently through
        // flatMapSingle.
        ExtensionsKt.addToComposite(checkReceiptSubject
                .doOnNext(this::showCheckReceiptProgress)
                .flatMapSingle(this::checkReceiptFlow)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleCheckReceiptResult, this::logCheckReceiptError), disposables);
    }

    /**
     * The call passes klassId and hash to a constructor that takes hash first and klassId second,
     * so any change here must keep that order.
     */
    private ParamsGetKlassDetails createKlassDetailParams(
            String klassId,
            String hash,
            boolean hidePrice,
            String packageName
    ) {
        return new ParamsGetKlassDetails(hash, klassId, hidePrice, packageName);
    }

    // Lets the request through only when connected; otherwise shows the offline view.
    private boolean showProgressIfConnected(ParamsGetKlassDetails params) {
        // The same isNetworkConnected() result picks the view call and decides whether the request
        // goes on. A false result still reaches the view through showLoading().
        boolean isNetworkConnected = isNetworkConnected();
        if (isNetworkConnected) {
            klassView.showProgressBarForEntireUI();
        } else {
            klassView.showLoading();
        }
        return isNetworkConnected;
    }

    /**
     * The params are ignored. Only the current connectivity decides whether a toggle goes on.
     */
    private boolean isNetworkConnectedForToggle(ParamsToToggleKlassFavorite params) {
        return isNetworkConnected();
    }

    /**
     * Wraps the service's Boolean as a success response with no throwable. The Boolean is unboxed
     * here.
     */
    private ResponseToToggleKlassFavorite toToggleResponse(Boolean toSetFavorite) {
        return new ResponseToToggleKlassFavorite(toSetFavorite.booleanValue(), null);
    }

    /**
     * A failed toggle becomes a response with toSetFavorite false, so the handler tells it apart
     * by the non-null throwable alone.
     */
    private ResponseToToggleKlassFavorite toToggleErrorResponse(Throwable throwable) {
        return new ResponseToToggleKlassFavorite(false, throwable);
    }

    /**
     * Sends the requested state, not a flip of the current one. onErrorReturn turns a service
     * error into a normal item, which keeps the toggle pipeline subscribed after a failure.
     */
    private SingleSource<ResponseToToggleKlassFavorite> toggleFavoriteFlow(ParamsToToggleKlassFavorite params) {
        return klassDetailDataSource
                .setFavorite(
                        params.getKlassId(),
                        params.getToSetFavorite()
                )
                .map(this::toToggleResponse)
                .onErrorReturn(this::toToggleErrorResponse);
    }

    /**
     * Only the throwable is read. A successful response, including the value the service returned,
     * leads to no view call.
     */
    private void handleToggleFavoriteResult(ResponseToToggleKlassFavorite response) {
        Throwable throwable = response.getThrowable();
        if (throwable != null) {
            // The order of these instanceof checks decides the view call for a throwable that
            // matches more than one type. Logout, retry and home signals are passed over on
            // purpose, and any other error is only printed.
            if (throwable instanceof ExitSignal) {
                klassView.showLoading();
            } else if (throwable instanceof SignalResetException) {
                klassView.showNeedLoginDialog();
            } else if (throwable instanceof LogoutSignal) {
                // no-op
            } else if (throwable instanceof SignalRetryException) {
                // no-op
            } else if (throwable instanceof HomeSignal) {
                // no-op
            } else {
                throwable.printStackTrace();
            }
        }
    }

    private void logToggleFavoriteError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Called once for each purchase handed to handlePurchase, before the receipt service is
     * called.
     */
    private void showCheckReceiptProgress(ParamsToCheckReceiptTask params) {
        klassView.showCheckReceiptProgress();
    }

    /**
     * Passes the four purchase values through unchanged. The receipt result and any error both
     * become a ResponseToCheckReceiptTask, so the receipt pipeline survives a failed check.
     */
    private SingleSource<ResponseToCheckReceiptTask> checkReceiptFlow(ParamsToCheckReceiptTask params) {
        return purchaseDataSource
                .checkReceipt(
                        params.getPurchaseData(),
                        params.isSubscription(),
                        params.getProducts(),
                        params.getRefresh()
                )
                .map(this::toCheckReceiptResponse)
                .onErrorReturn(this::toCheckReceiptErrorResponse);
    }

    private ResponseToCheckReceiptTask toCheckReceiptErrorResponse(Throwable throwable) {
        return new ResponseToCheckReceiptTask(null, throwable);
    }

    private ResponseToCheckReceiptTask toCheckReceiptResponse(ReceiptResult result) {
        return new ResponseToCheckReceiptTask(result, null);
    }

    /**
     * A response with neither a throwable nor a result, such as one from the no-argument
     * constructor, leads to no view call.
     */
    private void handleCheckReceiptResult(ResponseToCheckReceiptTask response) {
        Throwable throwable = response.getThrowable();
        if (throwable != null) {
            // ExitSignal is matched here through Objects.equals against ExitSignal.INSTANCE, not
            // by type as in the other two handlers.
            if (Objects.equals(throwable, ExitSignal.INSTANCE)) {
                klassView.showNetworkNotViewForCheckReceipt();
            } else if (throwable instanceof ErrorCodeException) {
                klassView.showInvalidParameterViewForCheckReceipt(((ErrorCodeException) throwable).getCode());
            } else if (throwable instanceof ResponseException) {
                klassView.showInternalServerErrorViewForCheckReceipt(((ResponseException) throwable).getResponseStr());
            } else {
                throwable.printStackTrace();
            }
        } else {
            // Only the NormalCheckReceiptResult and AbnormalCheckReceiptResult subtypes reach the
            // view. Any other ReceiptResult is ignored.
            ReceiptResult result = response.getCheckReceiptResult();
            if (result != null) {
                if (result instanceof NormalCheckReceiptResult) {
                    klassView.showCompleteInAppPurchaseDialog((NormalCheckReceiptResult) result);
                } else if (result instanceof AbnormalCheckReceiptResult) {
                    klassView.showAlreadyProcessedView((AbnormalCheckReceiptResult) result);
                }
            }
        }
    }

    private void logCheckReceiptError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Runs on the main thread because of the observeOn before switchMapSingle. hidePrice is
     * carried in the params but is not passed to fetchKlassDetail.
     */
    private SingleSource<ResponseGetKlassDetails> getKlassDetailFlow(ParamsGetKlassDetails params) {
        klassId = params.getKlassId();
        packageName = params.getPackageName();
        return klassDetailDataSource
                .fetchKlassDetail(
                        params.getKlassId(),
                        params.getHash()
                )
                .map(this::toResponseGetKlassDetails)
                .onErrorReturn(this::toResponseGetKlassDetailErrors);
    }

    /**
     * The parameter is ignored. showPurchaseDialog is called for every response before
     * handleKlassDetailResult runs, whether the fetch succeeded or failed.
     */
    private void showProgressBarForUI(ResponseGetKlassDetails response) {
        klassView.showPurchaseDialog();
    }

    /**
     * ExitSignal is matched by type here. Every other throwable except DismissSignal and
     * HomeSignal is only printed.
     */
    private void handleKlassDetailResult(ResponseGetKlassDetails response) {
        Throwable throwable = response.getThrowable();
        if (throwable != null) {
            if (throwable instanceof ExitSignal) {
                klassView.showLoading();
            } else if (throwable instanceof DismissSignal || throwable instanceof HomeSignal) {
                klassView.showPermissionDeniedView();
            } else {
                throwable.printStackTrace();
            }
        } else {
            // A detail with a null purchase is shown in full. Any non-null purchase shows the
            // empty state instead. A null detail with no throwable leads to no view call.
            KlassDetail klassDetailDataDetail = response.getKlassDetails();
            if (klassDetailDataDetail != null) {
                if (klassDetailDataDetail.getPurchase() == null) {
                    klassView.showKlassDetail(klassDetailDataDetail);
                } else {
                    klassView.showEmptyState();
                }
            }
        }
    }

    private void logKlassDetailError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Puts the throwable first and the detail second, matching the ResponseGetKlassDetails
     * constructor order.
     */
    private ResponseGetKlassDetails toResponseGetKlassDetailErrors(Throwable throwable) {
        return new ResponseGetKlassDetails(throwable, null);
    }

    private ResponseGetKlassDetails toResponseGetKlassDetails(KlassDetail klassDetail) {
        return new ResponseGetKlassDetails(null, klassDetail);
    }

    /**
     * Only queues the purchase. The progress view, the receipt check and the result dialog all
     * follow through checkReceiptSubject.
     */
    @Override
    public void handlePurchase(
            Purchase purchaseData,
            boolean isSubscription,
            String products,
            boolean refresh
    ) {
        checkReceiptSubject.onNext(
                new ParamsToCheckReceiptTask(
                        purchaseData,
                        isSubscription,
                        products,
                        refresh
                )
        );
    }

    /**
     * Returns at once. Whether the request runs depends on connectivity at the moment it passes
     * the filter, and a later call replaces a fetch that is still in flight.
     */
    @Override
    public void getKlassDetails(
            String klassId,
            String hash,
            boolean hidePrice,
            String packageName
    ) {
        klassDetailSubject.onNext(
                createKlassDetailParams(klassId, hash, hidePrice, packageName)
        );
    }

    /**
     * isToSelected is the state to set, not a toggle flag. The request is dropped without notice
     * when offline.
     */
    @Override
    public void toggleFavoriteKlass(String klassId, boolean isToSelected) {
        toggleKlassFavoriteSubject.onNext(
                new ParamsToToggleKlassFavorite(
                        klassId,
                        isToSelected
                )
        );
    }

    /**
     * Answered directly from the token service, with no subject and no thread switch.
     */
    @Override
    public boolean isLoginStatus() {
        return tokenDataSource.hasAccessToken();
    }

    /**
     * Value object for one receipt check. equals compares all four fields, so two checks of the
     * same purchase with different refresh flags are different values.
     */
    public static final class ParamsToCheckReceiptTask {
        private final Purchase purchaseData;
        private final boolean isSubscription;
        private final String products;
        private final boolean refresh;

        public ParamsToCheckReceiptTask(Purchase purchaseData, boolean isSubscription, String products, boolean refresh) {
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
            if (!(o instanceof ParamsToCheckReceiptTask)) {
                return false;
            }
            ParamsToCheckReceiptTask other = (ParamsToCheckReceiptTask) o;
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
            // Folds the four fields with multiplier 31. It expects purchaseData to be non-null,
            // while products may be null and then counts as 0.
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
     * The mappers set exactly one of result and throwable. Both are null only through the
     * no-argument constructor.
     */
    public static final class ResponseToCheckReceiptTask {
        private final ReceiptResult checkReceiptResult;
        private final Throwable throwable;

        public ResponseToCheckReceiptTask(ReceiptResult checkReceiptResult, Throwable throwable) {
            this.checkReceiptResult = checkReceiptResult;
            this.throwable = throwable;
        }

        public ResponseToCheckReceiptTask() {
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
            if (!(o instanceof ResponseToCheckReceiptTask)) {
                return false;
            }
            ResponseToCheckReceiptTask other = (ResponseToCheckReceiptTask) o;
            if (!Objects.equals(checkReceiptResult, other.checkReceiptResult)) {
                return false;
            }
            return Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            // With both fields null, the hash is 0 * 31 + 0 = 0.
            int result = (checkReceiptResult == null ? 0 : checkReceiptResult.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToCheckReceiptTask(checkReceiptResult=" + checkReceiptResult + ", throwable=" + throwable + ")";
        }
    }

    /**
     * Holds a detail request. The constructor takes hash before klassId, unlike the presenter
     * methods, which take klassId first.
     */
    public static final class ParamsGetKlassDetails {
        private final String hash;
        private final String klassId;
        private final boolean hidePrice;
        private final String packageName;

        public ParamsGetKlassDetails(String hash, String klassId, boolean hidePrice, String packageName) {
            this.hash = hash;
            this.klassId = klassId;
            this.hidePrice = hidePrice;
            this.packageName = packageName;
        }

        public final String getHash() {
            return hash;
        }

        public final String getKlassId() {
            return klassId;
        }

        public final String getPackageName() {
            return packageName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ParamsGetKlassDetails)) {
                return false;
            }
            ParamsGetKlassDetails other = (ParamsGetKlassDetails) o;
            if (!Objects.equals(hash, other.hash)) {
                return false;
            }
            if (!Objects.equals(klassId, other.klassId)) {
                return false;
            }
            if (hidePrice != other.hidePrice) {
                return false;
            }
            return Objects.equals(packageName, other.packageName);
        }

        @Override
        public int hashCode() {
            // Only hash is null-checked, so klassId and packageName must be non-null. Example:
            // hash null, klassId "a" (97), hidePrice false, packageName "b" (98) gives ((0 * 31 +
            // 97) * 31 + 0) * 31 + 98 = 93315.
            int result = ((hash == null ? 0 : hash.hashCode()) * 31 + klassId.hashCode()) * 31;
            return (result + (hidePrice ? 1 : 0)) * 31 + packageName.hashCode();
        }

        @Override
        public String toString() {
            return "ParamsGetKlassDetails(hash=" + hash + ", klass_id=" + klassId + ", hidePrice=" + hidePrice
                    + ", packageName=" + packageName + ")";
        }
    }

    /**
     * Either the fetched detail or the error, never both from the mappers. The handler checks the
     * throwable first.
     */
    public static final class ResponseGetKlassDetails {
        private final Throwable throwable;
        private final KlassDetail klassDetails;

        public ResponseGetKlassDetails(Throwable throwable, KlassDetail klassDetails) {
            this.throwable = throwable;
            this.klassDetails = klassDetails;
        }

        /**
         * A response with both fields null passes through handleKlassDetailResult without any view
         * call.
         */
        public ResponseGetKlassDetails() {
            this(null, null);
        }

        public final KlassDetail getKlassDetails() {
            return klassDetails;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseGetKlassDetails)) {
                return false;
            }
            ResponseGetKlassDetails other = (ResponseGetKlassDetails) o;
            if (!Objects.equals(throwable, other.throwable)) {
                return false;
            }
            return Objects.equals(klassDetails, other.klassDetails);
        }

        @Override
        public int hashCode() {
            int result = (throwable == null ? 0 : throwable.hashCode()) * 31;
            return result + (klassDetails != null ? klassDetails.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseGetKlassDetails(throwable=" + throwable + ", klassDetails=" + klassDetails + ")";
        }
    }

    /**
     * Request to set a class's favorite state. Equality uses both the id and the target state.
     */
    public static final class ParamsToToggleKlassFavorite {
        private final String klassId;
        private final boolean toSetFavorite;

        public ParamsToToggleKlassFavorite(String klassId, boolean toSetFavorite) {
            this.klassId = klassId;
            this.toSetFavorite = toSetFavorite;
        }

        public final String getKlassId() {
            return klassId;
        }

        public final boolean getToSetFavorite() {
            return toSetFavorite;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ParamsToToggleKlassFavorite)) {
                return false;
            }
            ParamsToToggleKlassFavorite other = (ParamsToToggleKlassFavorite) o;
            if (!Objects.equals(klassId, other.klassId)) {
                return false;
            }
            return toSetFavorite == other.toSetFavorite;
        }

        @Override
        public int hashCode() {
            // klassId must be non-null. Example: klassId "a" (97) with toSetFavorite true gives 97
            // * 31 + 1 = 3008.
            return klassId.hashCode() * 31 + (toSetFavorite ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ParamsToToggleKlassFavorite(klassId=" + klassId + ", toSetFavorite=" + toSetFavorite + ")";
        }
    }

    /**
     * toSetFavorite has no getter. It only takes part in equals, hashCode and toString, so the
     * handler relies on the throwable alone.
     */
    public static final class ResponseToToggleKlassFavorite {
        private final boolean toSetFavorite;
        private final Throwable throwable;

        public ResponseToToggleKlassFavorite(boolean toSetFavorite, Throwable throwable) {
            this.toSetFavorite = toSetFavorite;
            this.throwable = throwable;
        }

        public ResponseToToggleKlassFavorite() {
            this(false, null);
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseToToggleKlassFavorite)) {
                return false;
            }
            ResponseToToggleKlassFavorite other = (ResponseToToggleKlassFavorite) o;
            if (toSetFavorite != other.toSetFavorite) {
                return false;
            }
            return Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            // Example: toSetFavorite true with no throwable gives 1 * 31 + 0 = 31.
            int result = (toSetFavorite ? 1 : 0) * 31;
            return result + (throwable == null ? 0 : throwable.hashCode());
        }

        @Override
        public String toString() {
            return "ResponseToToggleKlassFavorite(toSetFavorite=" + toSetFavorite + ", throwable=" + throwable + ")";
        }
    }
}
