/*
 * Shows the review tab of one class: a rating summary, the viewer's rating bar and review form, a
 * page of reviews with its pager, and an offline reload panel. Every list load goes through
 * loadPage, which asks the presenter for one page of this class under the current sorting. The
 * presenter answers through the view callbacks below, and the comments on them say what each one
 * stands for here. Each callback that learns rating totals, or an empty or offline state, passes
 * them to the host's RatingListener, so the host's tab label follows this screen.
 */
package com.melroren.airklass.ui.klass.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseBindingFragment;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.PagingAdapter;
import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.review.model.ReviewSortingWay;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import kotlin.jvm.internal.Reflection;

/**
 * Review tab of a class page: the rating summary, the viewer's own rating and review form, and
 * one page of reviews at a time. The host learns the rating totals through its RatingListener.
 */
public final class KlassReviewFragment extends BaseBindingFragment<ReviewListPresenter>
        implements ReviewListView, ReviewSummaryView {

    /**
     * Shared helper instance that supplies the star texts, the login dialog and the not-connected
     * marker the reload button compares against.
     */
    private final AirKlassHelper mGlobals = AirKlassHelper.getInstance();

    /**
     * Both stay null until newInstance sets them. The handlers below read them without a null
     * check, so they depend on the guard in onViewCreated having passed.
     */
    private KlassDetail klassDetails;
    private RatingListener ratingListener;
    /**
     * Sent with every page request. It starts at most recent, only showSortingMenu changes it, and
     * as a plain field it is not kept when the fragment is recreated.
     */
    private ReviewSortingWay sortingWay = ReviewSortingWay.RECENT;

    private TextView tvReviewRating;
    private TextView tvReviewCount;
    private TextView tvReviewSorting;
    private ConstraintLayout layoutWriteReview;
    private AppCompatRatingBar rtbKlassReviews;
    private TextView tvRatingLevel;
    private EditText etReview;
    private RecyclerView rvReviews;
    private RecyclerView rvReviewPaging;
    private ConstraintLayout layoutEmptyReview;
    private ProgressBar pb;
    private RelativeLayout reloadView;
    private Button reloadBtn;

    private KlassReviewAdapter klassReviewAdapter;
    private PagingAdapter pagingAdapter;

    /**
     * Plain field assignment, so this is the only way the class and the listener reach the
     * fragment.
     */
    public static KlassReviewFragment newInstance(KlassDetail klassDetails, RatingListener ratingListener) {
        KlassReviewFragment fragment = new KlassReviewFragment();
        fragment.klassDetails = klassDetails;
        fragment.ratingListener = ratingListener;
        return fragment;
    }

    /**
     * Fetches the presenter from Koin's root scope and passes this fragment as the definition
     * parameter, so the presenter gets it as its view.
     */
    @Override
    public ReviewListPresenter createPresenter() {
        KlassReviewFragment fragment = this;
        return (ReviewListPresenter) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(
                fragment).getScopeRegistry().getRootScope().get(
                Reflection.getOrCreateKotlinClass(ReviewListPresenter.class),
                null,
                () -> org.koin.core.parameter.ParametersHolderKt.parametersOf(fragment)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_klass_review, container, false);
        tvReviewRating = v.findViewById(R.id.tv_review_rating);
        tvReviewCount = v.findViewById(R.id.tv_review_count);
        tvReviewSorting = v.findViewById(R.id.tv_review_sorting);
        layoutWriteReview = v.findViewById(R.id.layout_write_review);
        rtbKlassReviews = v.findViewById(R.id.rtb_klass_reviews);
        tvRatingLevel = v.findViewById(R.id.tv_rating_level);
        etReview = v.findViewById(R.id.et_review);
        rvReviews = v.findViewById(R.id.rv_reviews);
        rvReviewPaging = v.findViewById(R.id.rv_review_paging);
        layoutEmptyReview = v.findViewById(R.id.layout_empty_review);
        pb = v.findViewById(R.id.pb);
        reloadView = v.findViewById(R.id.reload_view);
        reloadBtn = v.findViewById(R.id.reload_btn);
        Button btnWriteReview = v.findViewById(R.id.btn_write_review);
        Button btnCancel = v.findViewById(R.id.btn_cancel);

        // A star tap is saved right away as a rating without text; the text goes with the button.
        rtbKlassReviews.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Runs for every change, including values set from code, so the level text always
            // matches the bar. The float is truncated, so 3.5 becomes 3.
            tvRatingLevel.setText(mGlobals.getReviewStarText(requireContext(), (int) rating));
            // A star set from code, or a bar cleared to 0, sends nothing.
            if (fromUser && rating > 0f) {
                getPresenter().loadReviews(klassDetails.getIdx(), (int) rating);
            }
        });
        // Sends the bar's current stars, truncated to int, with the text exactly as typed, which
        // may be empty.
        btnWriteReview.setOnClickListener(view -> getPresenter().submitReview(klassDetails.getIdx(),
                (int) rtbKlassReviews.getRating(), etReview.getText().toString()));
        // Only the text is cleared; the stars stay on the bar.
        btnCancel.setOnClickListener(view -> {
            etReview.setText("");
            ratingListener.onRatingDismissed();
        });
        tvReviewSorting.setOnClickListener(this::showSortingMenu);
        // While still offline (no connection type, or the helper's not-connected type), a tap does
        // nothing and the panel stays. Otherwise page 1 is fetched again with no query.
        reloadBtn.setOnClickListener(view -> {
            String connectionType = NetworkUtil.getConnectionType(requireContext());
            if (connectionType == null || connectionType.equals(mGlobals.notConnectedType)) {
                return;
            }
            reloadView.setVisibility(View.GONE);
            loadPage(null, 1);
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The class and listener are set only by newInstance, so a fragment recreated by the system
        // has neither: the app goes back to MainActivity and this activity closes.
        if (klassDetails == null || ratingListener == null) {
            Intent intent = new Intent(requireContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
            return;
        }
        // The adapter gets the activity, the helper, the class id and this fragment as its view.
        klassReviewAdapter = new KlassReviewAdapter(requireActivity(), mGlobals, klassDetails.getIdx(), this);
        rvReviews.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvReviews.setAdapter(klassReviewAdapter);
        rvReviews.setNestedScrollingEnabled(false);

        pagingAdapter = new PagingAdapter(requireContext());
        rvReviewPaging.setAdapter(pagingAdapter);
        rvReviewPaging.setNestedScrollingEnabled(false);
        // Pager taps arrive as events carrying the query and the page asked for. The subscription
        // is kept in disposables, and an error is only printed.
        ExtensionsKt.addToComposite(pagingAdapter.getPageClicks()
                .subscribe(it -> loadPage(it.getQuery(), it.getRequiredPage()), Throwable::printStackTrace), disposables);

        // The label and the first load both use the default sorting.
        tvReviewSorting.setText(sortingWay.getTitleRes());
        loadPage(null, 1);
    }

    /**
     * The class id and the current sorting are always added here, so a sort change applies from
     * the next call on.
     */
    private void loadPage(String query, int page) {
        getPresenter().updateReview(klassDetails.getIdx(), query, page, sortingWay);
    }

    /**
     * Each sorting becomes one menu item whose item id is the sorting's view id, so a click can be
     * mapped back.
     */
    private void showSortingMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), anchor);
        for (ReviewSortingWay way : ReviewSortingWay.values()) {
            popupMenu.getMenu().add(0, way.getViewId(), 0, way.getTitleRes());
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            // With no matching id the sorting stays the same, but the label is still reset and
            // page 1 is loaded, so every pick restarts at the first page.
            for (ReviewSortingWay way : ReviewSortingWay.values()) {
                if (way.getViewId() == item.getItemId()) {
                    sortingWay = way;
                }
            }
            tvReviewSorting.setText(sortingWay.getTitleRes());
            loadPage(null, 1);
            return true;
        });
        popupMenu.show();
    }

    // Progress shown while a request runs
    @Override
    public void showEmptyState() {
        // The reload panel is hidden as well, so a retry from it swaps the panel for the spinner.
        reloadView.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Only the spinner goes; the list and empty views keep their current state.
        pb.setVisibility(View.GONE);
    }

    // Offline: the reload view replaces the list. The host still gets its review tab state.
    @Override
    public void showLoading() {
        // All three content areas are hidden, so only the panel shows. The host receives false, 0
        // and 0f.
        pb.setVisibility(View.GONE);
        rvReviews.setVisibility(View.GONE);
        layoutEmptyReview.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
        ratingListener.onRatingSubmitted(false, 0, 0f);
    }

    @Override
    public void showLoginRequired() {
        // Nothing is reloaded after the dialog.
        mGlobals.showLoginDialog(requireContext());
    }

    @Override
    public void showEmptySearchResult(String query) {
        // The query is not displayed, and the host's totals are left as they were.
        rvReviews.setVisibility(View.GONE);
        layoutEmptyReview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviews(List<ReviewDataDetail> reviewList, int fullCount, float averageRating) {
        // The host gets this answer's full count and average, flagged true, through the same call
        // showRatings uses.
        layoutEmptyReview.setVisibility(View.GONE);
        rvReviews.setVisibility(View.VISIBLE);
        klassReviewAdapter.setReviews(reviewList);
        ratingListener.onRatingSubmitted(true, fullCount, averageRating);
    }

    @Override
    public void showRatings(List<Integer> ratingList, int starRating, int totalRating) {
        // starRating is the number of ratings and totalRating their star sum.
        float average = totalRating / (float) starRating;
        // For example, 4 ratings summing 17 give 4.25, which is written through the
        // one_decimal_place format string, and the count line shows 4.
        tvReviewRating.setText(String.format(getString(R.string.one_decimal_place), average));
        tvReviewCount.setText(String.format(getString(R.string.klass_rating_count_tab_info_format), starRating));
        // The host gets the count and the unrounded average.
        ratingListener.onRatingSubmitted(true, starRating, average);
    }

    // The touch rating is being saved
    @Override
    public void refreshList() {
        // Stays visible until showReviewSaved hides it.
        pb.setVisibility(View.VISIBLE);
    }

    // The class has no review yet
    @Override
    public void scrollToTop() {
        rvReviews.setVisibility(View.GONE);
        layoutEmptyReview.setVisibility(View.VISIBLE);
        // Flagged true with zero totals, unlike the false sent by the offline state.
        ratingListener.onRatingSubmitted(true, 0, 0f);
    }

    @Override
    public void showReviewSaved() {
        // Ends the spinner that refreshList started.
        pb.setVisibility(View.GONE);
    }

    @Override
    public void showAfterReviewAdded(ReviewDataDetail detail) {
        // The new review appears by fetching page 1 again under the current sorting, not by
        // inserting it into the adapter.
        etReview.setText("");
        loadPage(null, 1);
    }

    @Override
    public void showPaginationView(int dataCount, int currentPage, String query) {
        // Taps on this pager come back through getPageClicks to loadPage.
        rvReviewPaging.setVisibility(View.VISIBLE);
        pagingAdapter.updatePaging(dataCount, currentPage, query);
    }

    // A viewer who has reviewed already edits the review in its row instead of the form.
    @Override
    public void setRefreshing(boolean refreshing) {
        layoutWriteReview.setVisibility(refreshing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showAfterRateKlassUsingTouch(ReviewDataDetail reviewDataDetail) {
        klassReviewAdapter.publishRating(reviewDataDetail.getRating());
    }

    // A review was deleted: the totals and the page are fetched again.
    @Override
    public void showSummary() {
        // Page 1 is fetched after the deletion because removing a row can shift every later page.
        getPresenter().removeReview(klassDetails.getIdx());
        loadPage(null, 1);
    }

    // A review was modified: only the totals change.
    @Override
    public void showRetry() {
        getPresenter().removeReview(klassDetails.getIdx());
    }
}
