/*
 * Presents the review screen of a klass by turning each public call into an event on one of four
 * subjects, each feeding its own RxJava pipeline built once in init. Every pipeline lets an event
 * through only when isNetworkConnected() is true, calls the review API, folds success or failure
 * into a small response wrapper, moves to the main thread and then updates the view. The fetch,
 * rating and summary pipelines use switchMapSingle, so a newer request replaces one still in
 * flight, while the touch pipeline uses flatMapSingle and chains a summary fetch after the rating
 * call. The only shared state is paramsGetReviews, which updateReview must set before it emits.
 */
package com.melroren.airklass.ui.klass.review;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.addToComposite;
import com.melroren.airklass.review.model.RatingDataAfterRefreshing;
import com.melroren.airklass.review.model.ReviewData;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.review.model.ReviewSortingWay;
import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.user.repository.UserRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Each pipeline is subscribed once, for the presenter's whole lifetime, and its Disposable is
 * added to disposables rather than stored in a field, which is why the lint check on leaked
 * subscriptions is suppressed here.
 */
@SuppressLint("RxLeakedSubscription")
class ReviewPresenter2(private val reviewView: ReviewListView, private val reviewDataSource: ReviewApi,
                       private val preferences: SharedPreferences,
                       private val userDataSource: UserRepository) : BaseKoinObject(), ReviewListPresenter {

    /**
     * Fed only by updateReview, so paramsGetReviews is already assigned whenever this pipeline's
     * subscriber reads it.
     */
    private val reviewDataSubject = PublishSubject.create<ParamsGetReviews>()

    /**
     * Fed only by submitReview, and only after the access-token check passes.
     */
    private val rateKlassSubject = PublishSubject.create<ParamsRateKlass>()

    /**
     * Carries a klass id and is fed only by removeReview, which triggers a refresh of the rating
     * summary alone.
     */
    private val refreshReviewStatisticsSubject = PublishSubject.create<String>()

    /**
     * Fed only by loadReviews; each event submits a rating with empty review text and then reloads
     * the summary.
     */
    private val rateKlassUsingTouchSubject = PublishSubject.create<ParamsRateKlassUsingTouch>()

    /**
     * Read inside the fetch subscriber instead of the emitted value; switchMapSingle drops
     * superseded fetches, so the page and query read here belong to the latest updateReview call.
     */
    private lateinit var paramsGetReviews: ParamsGetReviews

    init {

        // To get reviews
        reviewDataSubject
                .filter {
                    // Only network is connected
                    return@filter isNetworkConnected().also { isNetworkConnected ->
                        if (!isNetworkConnected) {
                            reviewView.showLoading()
                        } else {
                            reviewView.showEmptyState()
                        }
                    }
                }
                .switchMapSingle {
                    // onErrorReturn inside the inner Single keeps the subject pipeline alive:
                    // without it one failed request would end the stream and every later onNext
                    // would be ignored.
                    reviewDataSource
                            .fetchReviews(
                                    it.klass_id,
                                    it.query,
                                    it.page,
                                    it.sortingWay
                            )
                            .map { ResponseGetReviews(reviewData = it) }
                            .onErrorReturn { ResponseGetReviews(throwable = it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { reviewView.hideLoading() }
                .subscribe({
                    // hideLoading has already run in doOnNext for errors too, so an ExitSignal
                    // hides loading and then shows it again.
                    if (it.throwable != null) { // When some error occurred during get reviews task
                        when (it.throwable) {
                            is ExitSignal -> {
                                reviewView.showLoading()
                            }
                            else -> {
                                it.throwable.printStackTrace()
                            }
                        }
                    } else {
                        // To get reviews successfully, show data to user ( add data to adapter )
                        it.reviewData?.let { reviewData ->
                            reviewView.setRefreshing(reviewData.hasMyReview())
                            // A null or empty query counts as a plain listing, not a search.
                            val isSearchTask = paramsGetReviews.query?.isNotEmpty() ?: false
                            // Index i holds the count of (i + 1)-star ratings, so at least five
                            // entries are read; e.g. [2, 0, 1, 3, 4] gives a count of 10.
                            val ratingCount = reviewData.ratingCounts.run {
                                return@run this[0] + this[1] + this[2] + this[3] + this[4]
                            }
                            val ratingSum = reviewData.ratingCounts.run {
                                // Weights each bucket by its star value; the same [2, 0, 1, 3, 4]
                                // gives 2 + 0 + 3 + 12 + 20 = 37, an average of 3.7.
                                return@run this[0] + this[1] * 2 + this[2] * 3 + this[3] * 4 + this[4] * 5
                            }
                            // In a plain listing the rating header is shown only when at least one
                            // rating exists, and an empty page just scrolls to the top.
                            if (!isSearchTask) {
                                // Get rating count
                                if (ratingCount > 0) {
                                    reviewView.showRatings(reviewData.ratingCounts,
                                            ratingCount, ratingSum)
                                }
                                if (reviewData.reviews.isNotEmpty()) { // If reviews exist
                                    // Float division, so a zero rating count yields NaN here
                                    // rather than throwing.
                                    reviewView.showReviews(reviewData.reviews, ratingCount, ratingSum / ratingCount.toFloat())
                                } else {
                                    reviewView.scrollToTop()
                                }
                            } else {
                                // A search skips the rating header and shows a dedicated message,
                                // naming the query, when nothing matched.
                                if (reviewData.reviews.isEmpty()) {
                                    reviewView.showEmptySearchResult(paramsGetReviews.query)
                                } else {
                                    reviewView.showReviews(reviewData.reviews, ratingCount, ratingSum / ratingCount.toFloat())
                                }
                            }
                            // Runs for both listing and search, using the server's dataCount with
                            // the page and query of the latest request.
                            reviewView.showPaginationView(reviewData.dataCount, paramsGetReviews.page, paramsGetReviews.query)
                        }
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)


        // To rate klass
        rateKlassSubject
                .filter {
                    // Only network is connected
                    return@filter isNetworkConnected().also { isNetworkConnected ->
                        if (!isNetworkConnected) {
                            reviewView.showLoading()
                        } else {
                            reviewView.showEmptyState()
                        }
                    }
                }
                .switchMapSingle {
                    // Same error wrapping as the fetch pipeline, so a failed submission reaches
                    // the subscriber as a throwable instead of ending the stream.
                    reviewDataSource
                            .submitRating(
                                    it.klass_id,
                                    it.star,
                                    it.review
                            )
                            .map { ResponseRateKlass(reviewDataDetail = it) }
                            .onErrorReturn { ResponseRateKlass(throwable = it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { reviewView.hideLoading() }
                .subscribe({
                    if (it.throwable != null) { // When some error occurred during rate klass task
                        when (it.throwable) {
                            is ExitSignal -> {
                                reviewView.showLoading()
                            }
                            else -> {
                                it.throwable.printStackTrace()
                            }
                        }
                    } else {
                        // On success the view receives the saved review detail returned by the
                        // API.
                        it.reviewDataDetail?.let { reviewDataDetail ->
                            reviewView.showAfterReviewAdded(reviewDataDetail)
                        }
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)

        // To refresh review statistics
        refreshReviewStatisticsSubject
                .filter {
                    // Only network is connected
                    return@filter isNetworkConnected().also { isNetworkConnected ->
                        if (!isNetworkConnected) {
                            reviewView.showLoading()
                        } else {
                            reviewView.showEmptyState()
                        }
                    }
                }
                .switchMapSingle {
                    // Only the ratingCounts list of the summary is kept; the subscriber redraws
                    // the header from it.
                    reviewDataSource
                            .fetchReviewSummary(it)
                            .map { ResponseToRefreshReviewStatistics(ratingCountsDataDetail = it.ratingCounts) }
                            .onErrorReturn { ResponseToRefreshReviewStatistics(throwable = it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { reviewView.hideLoading() }
                .subscribe({
                    if (it.throwable != null) { // When some error occurred during get reviews task
                        when (it.throwable) {
                            is ExitSignal -> {
                                reviewView.showLoading()
                            }
                            else -> {
                                it.throwable.printStackTrace()
                            }
                        }
                    } else {
                        // To get reviews successfully, show data to user ( add data to adapter )
                        it.ratingCountsDataDetail?.let { ratingCountsDataDetail ->
                            val ratingCount = ratingCountsDataDetail.run {
                                // Same five-bucket total as the fetch pipeline, counting one
                                // rating per entry.
                                return@run this[0] + this[1] + this[2] + this[3] + this[4]
                            }
                            val ratingSum = ratingCountsDataDetail.run {
                                // Same star-weighted sum as the fetch pipeline, e.g. [0, 0, 0, 1,
                                // 1] gives 4 + 5 = 9.
                                return@run this[0] + this[1] * 2 + this[2] * 3 + this[3] * 4 + this[4] * 5
                            }
                            // Get rating count
                            if (ratingCount > 0) {
                                // Nothing is redrawn when the summary has no ratings, so a header
                                // that is already shown stays as it was.
                                reviewView.showRatings(ratingCountsDataDetail,
                                        ratingCount, ratingSum)
                            }
                        }
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)

        // To rate klass using touch
        rateKlassUsingTouchSubject
                .filter {
                    // Only network is connected
                    return@filter isNetworkConnected().also { isNetworkConnected ->
                        if (!isNetworkConnected) {
                            // While connected this pipeline refreshes the list instead of showing
                            // the empty state.
                            reviewView.showLoading()
                        } else {
                            reviewView.refreshList()
                        }
                    }
                }
                .flatMapSingle {
                    // Captured before the inner map, whose own it is the API result and so hides
                    // the params.
                    val klassId = it.klass_id
                    reviewDataSource
                            .submitRating(
                                    it.klass_id,
                                    it.star,
                                    ""
                            )
                            .map { ResponseRateKlassUsingTouch(klassId = klassId) }
                            .onErrorReturn { ResponseRateKlassUsingTouch(throwable = it) }
                }
                .flatMapSingle {
                    // klassId is set only by the success mapping above, so a value here means the
                    // rating was accepted and the summary can be fetched.
                    it.klassId?.let {
                        reviewDataSource
                                .fetchReviewSummary(it)
                                .map { ResponseRateKlassUsingTouch(ratingDataAfterRefreshing = it) }
                                .onErrorReturn { ResponseRateKlassUsingTouch(throwable = it) }
                    } ?: run {
                        // An error response from the submit step is passed on unchanged, so it
                        // reaches the subscriber's error branch.
                        return@run Single.just(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { reviewView.showReviewSaved() }
                .subscribe({
                    // showReviewSaved has already run in doOnNext, so it is shown for failures as
                    // well as successes.
                    if (it.throwable != null) { // When some error occurred during rate klass task
                        when (it.throwable) {
                            is ExitSignal -> {
                                reviewView.showLoading()
                            }
                            else -> {
                                it.throwable.printStackTrace()
                            }
                        }
                    } else {
                        it.ratingDataAfterRefreshing?.let { ratingDataAfterRefreshing ->
                            val ratingCount = ratingDataAfterRefreshing.ratingCounts.run {
                                return@run this[0] + this[1] + this[2] + this[3] + this[4]
                            }
                            val ratingSum = ratingDataAfterRefreshing.ratingCounts.run {
                                return@run this[0] + this[1] * 2 + this[2] * 3 + this[3] * 4 + this[4] * 5
                            }
                            // Count and sum are built exactly as in the fetch pipeline, and the
                            // header is redrawn only for a non-zero count.
                            if (ratingCount > 0) {
                                reviewView.showRatings(ratingDataAfterRefreshing.ratingCounts,
                                        ratingCount, ratingSum)
                            }
                            // The user's own review, if the refreshed summary contains one, is
                            // passed to the view separately from the header.
                            ratingDataAfterRefreshing.myReview?.let {
                                reviewView.showAfterRateKlassUsingTouch(it)
                            }
                        }
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)
    }

    /**
     * Get reviews params
     */
    private data class ParamsGetReviews(
            val query: String?,
            val klass_id: String,
            val page: Int,
            val sortingWay: ReviewSortingWay
    )

    /**
     * Response is a wrapper that contains a possible error and fetched data
     */
    private data class ResponseGetReviews(
            val reviewData: ReviewData? = null,
            val throwable: Throwable? = null
    )

    /**
     * Wraps either the refreshed ratingCounts list or the error from the summary call; one of the
     * two is set.
     */
    private data class ResponseToRefreshReviewStatistics(
            val ratingCountsDataDetail: List<Int>? = null,
            val throwable: Throwable? = null
    )

    /**
     * Create new instance of [ParamsGetReviews]
     */
    private fun createParams(klassId: String, query: String?, page: Int, sortingWay: ReviewSortingWay) =
            ParamsGetReviews(query, klassId, page, sortingWay)

    /**
     * Input of the rating pipeline; review is sent unchanged to submitRating.
     */
    private data class ParamsRateKlass(
            val klass_id: String,
            val star: Int,
            val review: String
    )

    /**
     * Input of the touch pipeline; it has no review text, and an empty string is sent in its
     * place.
     */
    private data class ParamsRateKlassUsingTouch(
            val klass_id: String,
            val star: Int
    )

    /**
     * Wraps either the saved review detail or the error from submitRating.
     */
    private data class ResponseRateKlass(
            val reviewDataDetail: ReviewDataDetail? = null,
            val throwable: Throwable? = null
    )

    /**
     * One wrapper serves both stages: klassId after a successful submit, ratingDataAfterRefreshing
     * after the summary fetch, or throwable if either call failed.
     */
    private data class ResponseRateKlassUsingTouch(
            val klassId: String? = null,
            val ratingDataAfterRefreshing: RatingDataAfterRefreshing? = null,
            val throwable: Throwable? = null
    )

    /**
     * Routes into the touch-rating pipeline, which submits and then reloads the summary, not into
     * the review-fetch pipeline driven by updateReview.
     */
    override fun loadReviews(klassId: String, page: Int) {
        rateKlassUsingTouchSubject.onNext(ParamsRateKlassUsingTouch(klassId, page))
    }

    override fun submitReview(klassId: String, star: Int, review: String) {
        // Without a stored access token nothing is emitted and the view is asked to prompt for
        // login.
        if (preferences.getString("accessToken", null) != null)
            rateKlassSubject.onNext(ParamsRateKlass(klassId, star, review))
        else
            reviewView.showLoginRequired()
    }

    override fun updateReview(klassId: String, query: String?, page: Int, sortingWay: ReviewSortingWay) {
        // Must be assigned before onNext, because the fetch subscriber reads this field rather
        // than the emitted value.
        paramsGetReviews = createParams(klassId, query, page, sortingWay)
        reviewDataSubject.onNext(paramsGetReviews)
    }

    override fun removeReview(klassId: String) {
        // Emits only the klass id, so the effect is a summary refresh and a redraw of the rating
        // header.
        refreshReviewStatisticsSubject.onNext(klassId)
    }

}
