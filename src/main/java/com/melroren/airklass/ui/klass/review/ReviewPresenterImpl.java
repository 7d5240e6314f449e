/*
 * Turns the edit, delete and helpful-feedback actions on a review into ReviewApi calls and reports
 * the outcomes to a ReviewView. Each public method checks for an access token, wraps its arguments
 * in a small immutable params object and pushes it into one PublishSubject per action. Each
 * subject feeds a chain built once in the constructor: check connectivity, call the API, turn
 * success or failure into a response object, move to the Android main thread and update the view.
 * Failures therefore travel as values rather than stream errors, so one failed call does not stop
 * later ones. The three subscriptions are handed to the inherited disposables.
 */
package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkNotStatus;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.review.repository.ReviewApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReviewPresenterImpl extends BaseKoinObject implements ReviewPresenter {

    /**
     * The single view that every chain reports to: progress bar, offline views and modified or
     * deleted results.
     */
    private final ReviewView klassReviewAdapterView;
    private final ReviewApi reviewDataSource;
    /**
     * Read only by isLoggedIn, which gates every public action.
     */
    private final TokenService tokenDataSource;

    /**
     * Entry points for the three chains. A PublishSubject delivers only items pushed after
     * subscription, and the constructor subscribes all three before returning, so any call made
     * after construction is received.
     */
    private final PublishSubject<ParamsModifyReview> modifyReviewSubject;
    private final PublishSubject<ParamsDeleteReview> deleteReviewSubject;
    private final PublishSubject<ParamsRateFeedback> rateFeedbackSubject;

    public ReviewPresenterImpl(@NonNull ReviewView klassReviewAdapterView, @NonNull ReviewApi reviewDataSource, @NonNull TokenService tokenDataSource) {
        this.klassReviewAdapterView = klassReviewAdapterView;
        this.reviewDataSource = reviewDataSource;
        this.tokenDataSource = tokenDataSource;
        this.modifyReviewSubject = PublishSubject.create();
        this.deleteReviewSubject = PublishSubject.create();
        this.rateFeedbackSubject = PublishSubject.create();
        // Alias for this, used inside the lambdas; the delete chain uses this directly, which
        // refers to the same object.
        final ReviewPresenterImpl presenter = this;
        {
            // Edit chain. After the API call, results are moved to the main thread and
            // hideProgressBar runs for every response, success or error, before the subscriber
            // branches on it.
            Disposable modifyReviewDisposable = this.modifyReviewSubject
                    .filter(it -> {
                        // Only network is connected
                        boolean isNetworkConnected = presenter.isNetworkConnected();
                        // Offline requests are dropped here after the view is told. Online
                        // requests show the progress bar before the call, matching the
                        // hideProgressBar that runs once a response arrives.
                        if (!isNetworkConnected) {
                            klassReviewAdapterView.showNetworkNotView();
                        } else {
                            klassReviewAdapterView.showProgressBar();
                        }
                        return isNetworkConnected;
                    })
                    .switchMapSingle(it -> {
                        // switchMapSingle disposes an unfinished edit call when a newer request
                        // arrives, so only the latest result reaches the view. onErrorReturn turns
                        // a failed call into a response carrying the Throwable; without it the
                        // error would end the subject chain, and later modifyReview calls would
                        // never reach the API.
                        return presenter.reviewDataSource
                                .editReview(it.getKlass_id(), it.getRating_id(), it.getStar(), it.getReview())
                                .map(ReviewPresenterImpl::toModifyResponse)
                                .onErrorReturn(ReviewPresenterImpl::toModifyErrorResponse);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(it -> presenter.klassReviewAdapterView.hideProgressBar())
                    .subscribe(it -> {
                        // A NetworkNotStatus failure shows the offline view; any other failure is
                        // only printed.
                        if (it.getThrowable() != null) { // When some error occurred during modify review task
                            if (it.getThrowable() instanceof NetworkNotStatus) {
                                klassReviewAdapterView.showNetworkNotView();
                            } else {
                                it.getThrowable().printStackTrace();
                            }
                        } else {
                            ReviewDataDetail reviewDataDetail = it.getReviewDataDetail();
                            // A success response wraps whatever detail the API emitted. The view
                            // is called only when that detail is non-null.
                            if (reviewDataDetail != null) {
                                klassReviewAdapterView.showAfterReviewModified(reviewDataDetail);
                            }
                        }
                    }, e -> e.printStackTrace());
            // The subscription stays alive until the inherited disposables release it.
            ExtensionsKt.addToComposite(modifyReviewDisposable, disposables);
        }
        {
            // Delete chain, built like the edit chain, except that a successful response carries
            // the rating_id string returned by the API instead of a review detail.
            Disposable deleteReviewDisposable = this.deleteReviewSubject
                    .filter(it -> {
                        // Only network is connected
                        boolean isNetworkConnected = presenter.isNetworkConnected();
                        if (!isNetworkConnected) {
                            klassReviewAdapterView.showNetworkNotView();
                        } else {
                            klassReviewAdapterView.showProgressBar();
                        }
                        return isNetworkConnected;
                    })
                    .switchMapSingle(it -> {
                        return presenter.reviewDataSource
                                .deleteReview(it.getKlass_id(), it.getRating_id())
                                .map(ReviewPresenterImpl::toDeleteResponse)
                                .onErrorReturn(ReviewPresenterImpl::toDeleteErrorResponse);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(it -> this.klassReviewAdapterView.hideProgressBar())
                    .subscribe(it -> {
                        // Delete failures are only printed; no view callback runs for them, apart
                        // from the earlier hideProgressBar.
                        if (it.getThrowable() != null) { // When some error occurred during delete review task
                            it.getThrowable().printStackTrace();
                        } else {
                            // Error responses carry an empty rating_id, and an empty id from the
                            // API takes the same path, so showAfterReviewDeleted runs only for a
                            // non-empty id.
                            if (it.getRating_id().length() > 0) {
                                this.klassReviewAdapterView.showAfterReviewDeleted(it.getRating_id());
                            }
                        }
                    }, e -> e.printStackTrace());
            ExtensionsKt.addToComposite(deleteReviewDisposable, disposables);
        }
        {
            // Feedback chain. Unlike the other two chains, it has no progress bar and makes no
            // view call on success.
            Disposable rateFeedbackDisposable = this.rateFeedbackSubject
                    .filter(it -> {
                        // Only network is connected
                        boolean isNetworkConnected = presenter.isNetworkConnected();
                        // Offline feedback is dropped after the view is told; nothing is retried.
                        if (!isNetworkConnected) {
                            klassReviewAdapterView.showNetworkNotView();
                        }
                        return isNetworkConnected;
                    })
                    .switchMapSingle(it -> {
                        return presenter.reviewDataSource
                                .setReviewFeedback(it.getRating_id(), it.getHelpful())
                                .map(ReviewPresenterImpl::toRateResponse)
                                .onErrorReturn(ReviewPresenterImpl::toRateErrorResponse);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        // The returned review detail is ignored; only failures are looked at, and
                        // those are printed.
                        if (it.getThrowable() != null) { // When some error occurred during rate feedback task
                            it.getThrowable().printStackTrace();
                        }
                    }, e -> e.printStackTrace());
            ExtensionsKt.addToComposite(rateFeedbackDisposable, disposables);
        }
    }

    @Override
    public void deleteReview(@NonNull String klassId, @NonNull String ratingId) {
        // Without an access token the request never enters the subject, and the view gets
        // showNetworkNotViewOnAction instead. Connectivity is checked later, inside the chain.
        if (!isLoggedIn()) {
            this.klassReviewAdapterView.showNetworkNotViewOnAction();
        } else {
            final ParamsDeleteReview p = new ParamsDeleteReview(klassId, ratingId);
            this.deleteReviewSubject.onNext(p);
        }
    }

    @Override
    public void modifyReview(@NonNull String klassId, @NonNull String ratingId, int star, @NonNull String review) {
        // Same token gate as deleteReview: no token means no subject emission and an action-level
        // view callback instead.
        if (!isLoggedIn()) {
            this.klassReviewAdapterView.showNetworkNotViewOnAction();
        } else {
            final ParamsModifyReview p = new ParamsModifyReview(klassId, ratingId, star, review);
            this.modifyReviewSubject.onNext(p);
        }
    }

    @Override
    public void rateFeedback(@NonNull String ratingId, @Nullable Boolean helpful) {
        // helpful must be non-null before createRateParams unboxes it into a boolean; a null would
        // throw there. A null helpful and a missing token both lead to the same view callback.
        if (isLoggedIn() && helpful != null) {
            final ParamsRateFeedback p = createRateParams(ratingId, helpful);
            this.rateFeedbackSubject.onNext(p);
        } else {
            this.klassReviewAdapterView.showNetworkNotViewOnAction();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Login means only that the token service holds an access token; the token itself is not
        // checked here.
        return this.tokenDataSource.hasAccessToken();
    }

    /**
     * Takes a primitive boolean, so the Boolean from rateFeedback is unboxed at this call.
     */
    private ParamsRateFeedback createRateParams(@NonNull String rating_id, boolean helpful) {
        return new ParamsRateFeedback(rating_id, helpful);
    }

    /**
     * Immutable arguments for one edit call. equals and hashCode compare all four fields, so two
     * requests with the same ids, star and text are equal.
     */
    private static final class ParamsModifyReview {
        @NonNull private final String klass_id;
        @NonNull private final String rating_id;
        private final int star;
        @NonNull private final String review;
        public ParamsModifyReview(@NonNull String klass_id, @NonNull String rating_id, int star, @NonNull String review) {
            this.klass_id = klass_id;
            this.rating_id = rating_id;
            this.star = star;
            this.review = review;
        }
        public int getStar() {
            return this.star;
        }
        @NonNull
        public String getKlass_id() {
            return this.klass_id;
        }
        @NonNull
        public String getRating_id() {
            return rating_id;
        }
        @NonNull
        public String getReview() {
            return this.review;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ParamsModifyReview)) return false;
            ParamsModifyReview alt = (ParamsModifyReview) other;
            if (!klass_id.equals(alt.klass_id)) return false;
            if (!rating_id.equals(alt.rating_id)) return false;
            if (star != alt.star) return false;
            if (!review.equals(alt.review)) return false;
            return true;
        }
        /**
         * Folds the fields in declaration order with multiplier 31, starting from 0; the star
         * value is added as is.
         */
        public int hashCode() {
            int result = 0;
            result = 31 * result + klass_id.hashCode();
            result = 31 * result + rating_id.hashCode();
            result = 31 * result + star;
            result = 31 * result + review.hashCode();
            return result;
        }
        @NonNull
        public String toString() {
            return "ParamsModifyReview(klass_id="+klass_id+", rating_id="+rating_id+", star="+star+", review="+review+")";
        }
    }

    /**
     * Outcome of one edit call. The converters at the bottom of the class set exactly one of the
     * two fields, and the subscriber checks throwable first.
     */
    private static final class ResponseModifyReview {
        @Nullable private final ReviewDataDetail reviewDataDetail;
        @Nullable private final Throwable throwable;
        public ResponseModifyReview(@Nullable ReviewDataDetail reviewDataDetail, @Nullable Throwable throwable) {
            this.reviewDataDetail = reviewDataDetail;
            this.throwable = throwable;
        }
        /**
         * Each set bit in i replaces an argument with null: 0x01 replaces reviewDataDetail and
         * 0x02 replaces throwable. For example, i = 0x02 keeps the detail and nulls the throwable.
         * constructorMarker is ignored.
         */
        public ResponseModifyReview(@Nullable ReviewDataDetail reviewDataDetail, @Nullable Throwable throwable, int i, DefaultConstructorMarker constructorMarker) {
            this((i & 0x01) == 0 ? reviewDataDetail : null, (i & 0x02) == 0 ? throwable : null);
        }
        /**
         * Passes 0x03, so both fields end up null.
         */
        public ResponseModifyReview() {
            this(null, null, 0x03, null);
        }
        @Nullable
        public Throwable getThrowable() {
            return this.throwable;
        }
        @Nullable
        public ReviewDataDetail getReviewDataDetail() {
            return this.reviewDataDetail;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ResponseModifyReview)) return false;
            ResponseModifyReview alt = (ResponseModifyReview) other;
            if (reviewDataDetail == null) {
                if (alt.reviewDataDetail != null) return false;
            } else if (!reviewDataDetail.equals(alt.reviewDataDetail)) return false;
            if (throwable == null) {
                if (alt.throwable != null) return false;
            } else if (!throwable.equals(alt.throwable)) return false;
            return true;
        }
        public int hashCode() {
            int result = 0;
            result = 31 * result + (reviewDataDetail == null ? 0 : reviewDataDetail.hashCode());
            result = 31 * result + (throwable == null ? 0 : throwable.hashCode());
            return result;
        }
        @NonNull
        public String toString() {
            return "ResponseModifyReview(reviewDataDetail="+reviewDataDetail+", throwable="+throwable+")";
        }
    }

    /**
     * Immutable arguments for one delete call, with value equality over both ids.
     */
    private static final class ParamsDeleteReview {
        @NonNull private final String klass_id;
        @NonNull private final String rating_id;
        public ParamsDeleteReview(@NonNull String klass_id, @NonNull String rating_id) {
            this.klass_id = klass_id;
            this.rating_id = rating_id;
        }
        @NonNull
        public String getKlass_id() {
            return this.klass_id;
        }
        @NonNull
        public String getRating_id() {
            return rating_id;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ParamsDeleteReview)) return false;
            ParamsDeleteReview alt = (ParamsDeleteReview) other;
            if (!klass_id.equals(alt.klass_id)) return false;
            if (!rating_id.equals(alt.rating_id)) return false;
            return true;
        }
        /**
         * Example: klass_id "a" (hash 97) and rating_id "b" (hash 98) give 31 * 97 + 98 = 3105.
         */
        public int hashCode() {
            int result = 0;
            result = 31 * result + klass_id.hashCode();
            result = 31 * result + rating_id.hashCode();
            return result;
        }
        @NonNull
        public String toString() {
            return "ParamsDeleteReview(klass_id="+klass_id+", rating_id="+rating_id+")";
        }
    }

    /**
     * Outcome of one delete call. rating_id is never null: an error response and the defaulting
     * constructors set it to an empty string, which the subscriber treats as "nothing to remove".
     */
    private static final class ResponseDeleteReview {
        @NonNull private final String rating_id;
        @Nullable private final Throwable throwable;
        public ResponseDeleteReview(@NonNull String rating_id, @Nullable Throwable throwable) {
            this.rating_id = rating_id;
            this.throwable = throwable;
        }
        /**
         * Bit 0x01 replaces rating_id with an empty string and bit 0x02 nulls throwable; the
         * no-argument constructor sets both bits.
         */
        public ResponseDeleteReview(@NonNull String rating_id, @Nullable Throwable throwable, int i, DefaultConstructorMarker constructorMarker) {
            this((i & 0x01) == 0 ? rating_id : "", (i & 0x02) == 0 ? throwable : null);
        }
        public ResponseDeleteReview() {
            this("", null, 0x03, null);
        }
        @Nullable
        public Throwable getThrowable() {
            return throwable;
        }
        @NonNull
        public String getRating_id() {
            return this.rating_id;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ResponseDeleteReview)) return false;
            ResponseDeleteReview alt = (ResponseDeleteReview) other;
            if (!rating_id.equals(alt.rating_id)) return false;
            if (throwable == null) {
                if (alt.throwable != null) return false;
            } else if (!throwable.equals(alt.throwable)) return false;
            return true;
        }
        public int hashCode() {
            int result = 0;
            result = 31 * result + rating_id.hashCode();
            result = 31 * result + (throwable == null ? 0 : throwable.hashCode());
            return result;
        }
        @NonNull
        public String toString() {
            return "ResponseDeleteReview(rating_id="+rating_id+", throwable="+throwable+")";
        }
    }

    /**
     * Immutable arguments for one feedback call: the review id and a primitive helpful flag.
     */
    private static final class ParamsRateFeedback {
        @NonNull private final String rating_id; private final boolean helpful;
        public ParamsRateFeedback(@NonNull String rating_id, boolean helpful) {
            this.rating_id = rating_id;
            this.helpful = helpful;
        }
        @NonNull
        public String getRating_id() {
            return rating_id;
        }
        public boolean getHelpful() {
            return this.helpful;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ParamsRateFeedback)) return false;
            ParamsRateFeedback alt = (ParamsRateFeedback) other;
            if (!rating_id.equals(alt.rating_id)) return false;
            if (helpful != alt.helpful) return false;
            return true;
        }
        /**
         * The flag contributes 1 or 0. Example: rating_id "a" (hash 97) with helpful true gives 31
         * * 97 + 1 = 3008.
         */
        public int hashCode() {
            int result = 0;
            result = 31 * result + rating_id.hashCode();
            result = 31 * result + (helpful ? 1 : 0);
            return result;
        }
        @NonNull
        public String toString() {
            return "ParamsRateFeedback(rating_id="+rating_id+", helpful="+helpful+")";
        }
    }

    /**
     * Outcome of one feedback call. Only throwable has a getter, because the chain never reads the
     * returned detail.
     */
    private static final class ResponseRateFeedback {
        @Nullable private final ReviewDataDetail reviewDataDetail;
        @Nullable private final Throwable throwable;
        public ResponseRateFeedback(@Nullable ReviewDataDetail reviewDataDetail, @Nullable Throwable throwable) {
            this.reviewDataDetail = reviewDataDetail;
            this.throwable = throwable;
        }
        public ResponseRateFeedback(@Nullable ReviewDataDetail reviewDataDetail, @Nullable Throwable throwable, int i, DefaultConstructorMarker constructorMarker) {
            // Same bit scheme as ResponseModifyReview: 0x01 nulls the detail and 0x02 nulls the
            // throwable.
            this((i & 0x01) == 0 ? reviewDataDetail : null, (i & 0x02) == 0 ? throwable : null);
        }
        public ResponseRateFeedback() {
            this(null, null, 0x03, null);
        }
        @Nullable
        public Throwable getThrowable() {
            return throwable;
        }
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ResponseRateFeedback)) return false;
            ResponseRateFeedback alt = (ResponseRateFeedback) other;
            if (reviewDataDetail == null) {
                if (alt.reviewDataDetail != null) return false;
            } else if (!reviewDataDetail.equals(alt.reviewDataDetail)) return false;
            if (throwable == null) {
                if (alt.throwable != null) return false;
            } else if (!throwable.equals(alt.throwable)) return false;
            return true;
        }
        public int hashCode() {
            int result = 0;
            result = 31 * result + (reviewDataDetail == null ? 0 : reviewDataDetail.hashCode());
            result = 31 * result + (throwable == null ? 0 : throwable.hashCode());
            return result;
        }
        @NonNull
        public String toString() {
            return "ResponseRateFeedback(reviewDataDetail="+reviewDataDetail+", throwable="+throwable+")";
        }
    }

    /**
     * Used as a method reference in the edit chain to wrap a successful API result with no error.
     */
    private static final ResponseModifyReview toModifyResponse(ReviewDataDetail it) {
        return new ResponseModifyReview(it, null);
    }

    /**
     * Wraps an edit failure so it moves down the chain as a normal item.
     */
    private static final ResponseModifyReview toModifyErrorResponse(Throwable it) {
        return new ResponseModifyReview(null, it);
    }

    /**
     * Wraps the string emitted by ReviewApi.deleteReview; the subscriber forwards it to the view
     * only when it is non-empty.
     */
    private static final ResponseDeleteReview toDeleteResponse(String it) {
        return new ResponseDeleteReview(it, null);
    }

    /**
     * Uses an empty rating_id, so the subscriber's success check can never fire for a failure.
     */
    private static final ResponseDeleteReview toDeleteErrorResponse(Throwable it) {
        return new ResponseDeleteReview("", it);
    }

    /**
     * Wraps a successful feedback result; the subscriber never reads the detail.
     */
    private static final ResponseRateFeedback toRateResponse(ReviewDataDetail it) {
        return new ResponseRateFeedback(it, null);
    }

    /**
     * Turns a feedback failure into a value so the feedback chain keeps running for later calls.
     */
    private static final ResponseRateFeedback toRateErrorResponse(Throwable it) {
        return new ResponseRateFeedback(null, it);
    }
}
