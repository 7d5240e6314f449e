/*
 * Network side of klass reviews. Each method builds a Retrofit call from the shared client, runs
 * it through the common retry transformer and maps the response; all but the feedback call then
 * subscribe on the IO scheduler. Response mapping follows one rule: any code other than OK becomes
 * an IOException, and the feedback call also turns an auth-required code into the AuthRequired
 * signal. Page size is read once from resources at construction and used for every list request.
 */
package com.melroren.airklass.review.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.R;
import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.api.response.klass.EditReviewResponse;
import com.melroren.airklass.api.response.klass.ReviewResponse;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.review.merge.ReviewTransformer;
import com.melroren.airklass.review.model.RatingDataAfterRefreshing;
import com.melroren.airklass.review.model.ReviewData;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.review.model.ReviewSortingWay;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;

final public class ReviewRepository implements ReviewApi {
    @NonNull
    private final Context context;
    private final int pageSize;
    @NonNull
    private final AirKlassHelper globals;
    @NonNull
    private final NetworkUtil networkUtil;

    public ReviewRepository(@NonNull Context context,
                               @NonNull AirKlassHelper mGlobals,
                               @NonNull NetworkUtil networkUtil) {
        this.context = context;
        this.globals = mGlobals;
        this.networkUtil = networkUtil;
        pageSize = context.getResources().getInteger(R.integer.defaultNumberPerPage);
    }

    @NonNull
    @Override
    public Single<ReviewData> fetchReviews(@NonNull String klass_id, @Nullable String query,
                                         int page,
                                         @NonNull ReviewSortingWay sortingWay) {
        // Sends the page, page size, optional search query and sort value. map runs after the
        // retry transformer, so an IOException raised for a non-OK code is downstream of it and
        // reaches the subscriber as the error.
        Single<ReviewData> result = ApiService.DefaultImpls.getKlassReviews$default(RetrofitClient.Companion.getInstance().apiCall(), klass_id, page, pageSize, query, sortingWay.getSortingParams(), null, 32, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> toReviewData(page, it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return result;
    }

    @NonNull
    @Override
    public Single<RatingDataAfterRefreshing> fetchReviewSummary(@NonNull String klass_id) {
        // Leaves page, query and sort null and keeps only the rating counts and my review from the
        // result.
        Single<RatingDataAfterRefreshing> result = ApiService.DefaultImpls.getKlassReviews$default(RetrofitClient.Companion.getInstance().apiCall(), klass_id, null, pageSize, null, null, null, 32, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> toRatingDataAfterRefreshing(it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return result;
    }

    @NonNull
    @Override
    public Single<ReviewDataDetail> submitRating(@NonNull String klass_id, int rating, @NonNull String review) {
        // No rating id is sent: the server rates with the caller's own rating, made or replaced.
        Single<ReviewDataDetail> result = ApiService.DefaultImpls.editKlassReviewRate$default(RetrofitClient.Companion.getInstance().apiCall(), klass_id, null, rating, review, null, 16, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> extractDetailChecked(it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return result;
    }

    @NonNull
    @Override
    public Single<String> deleteReview(@NonNull String klass_id, @NonNull String rating_id) {
        // On success the Single emits the rating_id it was given, through DeleteReviewMapper, so
        // callers can tell which review was removed.
        Single<String> result = RetrofitClient.Companion.getInstance().apiCall().deleteKlassRate(klass_id, rating_id)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(new DeleteReviewMapper(rating_id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return result;
    }

    @NonNull
    @Override
    public Single<ReviewDataDetail> editReview(@NonNull String klass_id, @NonNull String rating_id, int star, @NonNull String review) {
        // Unlike submitRating, passes the rating_id of the review to change along with the new
        // star and text, then emits the updated detail.
        Single<ReviewDataDetail> result = ApiService.DefaultImpls.editKlassReview$default(RetrofitClient.Companion.getInstance().apiCall(), klass_id, rating_id, star, review, null, 16, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> extractDetail(it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return result;
    }

    @NonNull
    @Override
    public Single<ReviewDataDetail> setReviewFeedback(@NonNull String rating_id, boolean helpful) {
        // This chain sets no scheduler, so the request runs on whichever thread the caller
        // subscribes on or schedules.
        Single<ReviewDataDetail> result = ApiService.DefaultImpls.setKlassReviewRateFeedback$default(RetrofitClient.Companion.getInstance().apiCall(), rating_id, helpful, null, 4, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> extractDetailOrRethrowAuth(it));
        return result;
    }

    @NonNull
    private static ReviewData toReviewData(int page, @NonNull ReviewResponse it) throws IOException {
        // Any code other than OK fails the page with an empty IOException that carries no server
        // message.
        if (it.getCode() != ResultCode.OK.getResponseCode()) {
            throw new IOException();
        }
        // Passes the page number along so the transformer can tell which page this is.
        return ReviewTransformer.INSTANCE.addMyReviewWhenFirstPage(it.getData(), page);
    }

    @NonNull
    private static RatingDataAfterRefreshing toRatingDataAfterRefreshing(@NonNull ReviewResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getResponseCode()) {
            throw new IOException();
        }
        // The reviews list, data count and max page are dropped. For example, a response with
        // counts [0, 1, 3, 2, 10] and no own review yields those counts with a null review.
        return new RatingDataAfterRefreshing(it.getData().getRatingCounts(), it.getData().getMyReview());
    }

    @NonNull
    private static ReviewDataDetail extractDetailChecked(@NonNull EditReviewResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getResponseCode()) {
            throw new IOException();
        }
        return it.getData();
    }

    @NonNull
    private static ReviewDataDetail extractDetail(@NonNull EditReviewResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getResponseCode()) {
            throw new IOException();
        }
        return it.getData();
    }

    @NonNull
    private static ReviewDataDetail extractDetailOrRethrowAuth(@NonNull EditReviewResponse it) throws Exception {
        // There are three outcomes: OK returns the detail, the auth-required code throws the
        // shared AuthRequired instance so subscribers can tell it apart from network failures, and
        // any other code throws IOException.
        int code = it.getCode();
        if (code == ResultCode.OK.getResponseCode()) {
            return it.getData();
        }
        if (code == ResultCode.AuthRequired.getResponseCode()) {
            // sneakyThrow throws the instance unchanged whatever its checked type. The leading
            // throw only serves control flow, since sneakyThrow never returns.
            throw sneakyThrow(AuthRequired.INSTANCE);
        }
        throw new IOException();
    }

    @NonNull
    private static String verifyOkAndReturn(@NonNull String rating_id, @NonNull BaseResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getResponseCode()) {
            throw new IOException();
        }
        // Returning the id instead of the response is what lets the delete Single emit which
        // review was removed.
        return rating_id;
    }

    /**
     * Public wrapper so that DeleteReviewMapper, outside this class, can reach the private check.
     */
    @NonNull
    public static String verifyDeleteResponse(@NonNull String rating_id, @NonNull BaseResponse it) throws IOException {
        return verifyOkAndReturn(rating_id, it);
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The generic cast is erased at run time, so the original throwable leaves unwrapped and
        // the declared RuntimeException is never returned.
        throw (E) thrown;
    }
}
