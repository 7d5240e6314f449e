/*
 * Shows a class's reviews in a RecyclerView, one row per ReviewDataDetail, and lets the user like
 * other people's reviews and edit or delete their own. The adapter owns a copy of the list filled
 * by setReviews, and each ReviewViewHolder binds one review in accept. That bind wires Rx click
 * and rating streams whose subscriptions are collected per holder and cleared through the
 * adapter's composite on detach. Ratings pushed through publishRating reach every bound holder,
 * and only the row of the user's own review shows them. Holder actions go to a ReviewPresenter
 * resolved lazily through Koin, and its callbacks edit the shared list in place and notify the
 * summary delegate.
 */
package com.melroren.airklass.ui.klass.review;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxRatingBar;
import com.melroren.airklass.R;
import com.melroren.airklass.base.customui.AirKlassHighlightTextView;
import com.melroren.airklass.base.customui.AirKlassLikeButton;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.DateTextFormatter;
import com.melroren.airklass.model.GlideHelper;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.time.Instant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import io.reactivex.subjects.PublishSubject;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

public final class KlassReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final AirKlassHelper mGlobals;
    private final String klassId;
    private final List<ReviewDataDetail> reviews;
    /**
     * Receives the loading, summary and retry signals that holders get back from their presenter.
     */
    private final ReviewSummaryView klassReviewUIDelegate;
    /**
     * Carries ratings from publishRating to the holders subscribed at that moment; a
     * PublishSubject keeps no value, so a holder bound later never sees earlier ratings.
     */
    private final PublishSubject<Float> updateMyReviewSubject;
    /**
     * Holds each holder's bindDisposables, added in the holder constructor, so detaching clears
     * the subscriptions of every row at once.
     */
    private final CompositeDisposable disposables;
    /**
     * Set on attach; the like flow anchors its offline Snackbar on this view's root, so the
     * adapter must be attached before a like tap is handled.
     */
    private RecyclerView recyclerView;

    public KlassReviewAdapter(
    Context context,
    AirKlassHelper mGlobals,
    String klassId,
    ReviewSummaryView klassReviewUIDelegate) {
        super();
        this.context = context;
        this.mGlobals = mGlobals;
        this.klassId = klassId;
        this.klassReviewUIDelegate = klassReviewUIDelegate;
        this.reviews = new ArrayList<>();
        PublishSubject<Float> subject = PublishSubject.create();
        this.updateMyReviewSubject = subject;
        this.disposables = new CompositeDisposable();
    }


    @Override
    public int getItemCount() {
        return this.reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and inflates a new holder for any position it has not seen.
        return position;
    }

    public final boolean hasMyReview() {
        List<ReviewDataDetail> reviews = this.reviews;
        boolean hasMine;
        // An empty list gives false without iterating; otherwise the result is true as soon as one
        // review is the user's own.
        if ((reviews instanceof Collection) && reviews.isEmpty()) {
            hasMine = false;
        } else {
            Iterator<ReviewDataDetail> iterator = reviews.iterator();
            // Advances until a review with is_mine is found; running out of items returns false.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!iterator.next().is_mine());
            hasMine = true;
        }
        return hasMine;
    }

    /**
     * Copies the entries into the adapter's own list, so later adds or removes on data do not
     * affect it, and then redraws every row.
     */
    public final void setReviews(List<ReviewDataDetail> data) {
        this.reviews.clear();
        this.reviews.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Every holder bound at this time receives the value; a rating of 4.5, for instance, is set on
     * the user rating bar only in the row whose review is_mine.
     */
    public final void publishRating(float rating) {
        this.updateMyReviewSubject.onNext(rating);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (holder instanceof ReviewViewHolder) {
            // An empty payload list means a full rebind, as after setReviews or the modify
            // callback; the like handler is what passes the review as a payload.
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
            } else {
                // a review payload only refreshes the like state
                for (Object object : payloads) {
                    if (object instanceof ReviewDataDetail) {
                        ((ReviewViewHolder)holder).setLikeState(((ReviewDataDetail)object).getHelpful_cnt(), ((ReviewDataDetail)object).getHelpful());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; attachToRoot is false because RecyclerView adds the view
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_klass_review, parent, false);
        return new ReviewViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing disposes every holder's composite, stopping all row subscriptions once the list
        // is gone.
        this.disposables.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReviewViewHolder) {

            // An IllegalArgumentException thrown while binding is printed, and the row keeps
            // whatever had been set before the throw.
            try {
                ((ReviewViewHolder)holder).accept(this.reviews.get(position));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One review row; it is passed as the injection parameter of its own presenter and implements
     * ReviewView, whose callbacks edit the adapter's shared list.
     */
    public final class ReviewViewHolder extends RecyclerView.ViewHolder implements Consumer<ReviewDataDetail>,
            ReviewView, KoinComponent {
        
        private final ImageView profileImage;
        private final TextView nameText;
        private final TextView timeText;
        private final AirKlassLikeButton likeButton;
        private final ConstraintLayout detailLayout;
        private final TextView myReviewText;
        private final AppCompatRatingBar userRatingBar;
        private final AirKlassHighlightTextView reviewDetailText;
        private final ConstraintLayout moreLayout;
        private final TextView moreText;
        private final ImageView moreIcon;
        private final ConstraintLayout modifyLayout;
        private final TextView modifyText;
        private final TextView deleteText;
        private final ConstraintLayout modifyDetailLayout;
        private final AppCompatRatingBar klassRatingBar;
        private final TextView ratingLevelText;
        private final EditText reviewEdit;
        private final Button modifyButton;
        private final Button cancelButton;
        /**
         * Resolves the ReviewPresenter on the first getPresenter call, not at construction.
         */
        private final Lazy presenterLazy;
        // Subscriptions made by accept; replaced on every bind.
        private final CompositeDisposable bindDisposables = new CompositeDisposable();


        public ReviewViewHolder(View v) {
            super(v);
            this.profileImage = v.findViewById(R.id.img_user_profile);
            this.nameText = v.findViewById(R.id.tv_user_name);
            this.timeText = v.findViewById(R.id.tv_user_comment_time);
            this.likeButton = v.findViewById(R.id.btn_like);
            this.detailLayout = v.findViewById(R.id.layout_review_detail);
            this.myReviewText = v.findViewById(R.id.tv_my_review);
            this.userRatingBar = v.findViewById(R.id.rtb_user_review);
            this.reviewDetailText = v.findViewById(R.id.tv_review_detail);
            this.moreLayout = v.findViewById(R.id.layout_more);
            this.moreText = v.findViewById(R.id.tv_more);
            this.moreIcon = v.findViewById(R.id.img_more);
            this.modifyLayout = v.findViewById(R.id.layout_modify);
            this.modifyText = v.findViewById(R.id.tv_modify);
            this.deleteText = v.findViewById(R.id.tv_delete);
            this.modifyDetailLayout = v.findViewById(R.id.layout_modify_review_detail);
            this.klassRatingBar = v.findViewById(R.id.rtb_klass_reviews);
            this.ratingLevelText = v.findViewById(R.id.tv_rating_level);
            this.reviewEdit = v.findViewById(R.id.et_review);
            this.modifyButton = v.findViewById(R.id.btn_modify_review);
            this.cancelButton = v.findViewById(R.id.btn_cancel);
            // Koin's default lazy mode sets the thread handling, and the initializer hands this
            // holder to the presenter definition.
            this.presenterLazy = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(),
                    new ReviewPresenterFactory(this, null, new ReviewPresenterInitializer()));
            // Registered once per holder, so the adapter's detach also clears the subscriptions of
            // this holder.
            disposables.add(bindDisposables);
        }

        /**
         * Sets up the row for the given review. Each call replaces the subscriptions of the
         * previous bind; they are also disposed when the adapter is detached.
         */
        public void accept(ReviewDataDetail item) {
            // Dropping the previous bind's subscriptions first keeps a rebound holder from
            // reacting twice or for an item it no longer shows.
            bindDisposables.clear();

            Disposable disposable = updateMyReviewSubject
                    .subscribe(it -> {
                        if (item.is_mine()) {
                            userRatingBar.setRating(it);
                        }
                    }, e -> e.printStackTrace());
            ExtensionsKt.addToComposite(disposable, bindDisposables);

            userRatingBar.setRating(item.getRating());
            nameText.setText(item.getUserName());
            // The age text is measured against the current instant, so it is fixed at bind time
            // and refreshes only on a rebind.
            timeText.setText(DateTextFormatter.INSTANCE.formatTimeAgo(context, item.getCreatedAt(),
                    Instant.now()));

            String review = item.getContent();
            reviewDetailText.setText(review);
            // Lifting the limit first lets the posted check see the full line count even if an
            // earlier bind had folded the text.
            reviewDetailText.setMaxLines(Integer.MAX_VALUE);
            // the line count is only known after layout
            reviewDetailText.post(() -> setupExpandToggle());

            String queryString = item.getQuery();
            // A null or empty query leaves the text without a highlight.
            if (queryString != null && queryString.length() > 0) {
                reviewDetailText.setHighLightedText(queryString);
            }

            // Loads the medium profile image cropped to a circle; the item's images must not be
            // null here.
            GlideHelper.with(context)
                    .load(item.getImages().getMedium())
                    .circleCrop()
                    .into(profileImage);

            this.setLikeState(item.getHelpful_cnt(), item.getHelpful());

            // Own reviews show the mine label and the edit controls and cannot be liked; other
            // rows hide both and keep liking enabled.
            if (item.is_mine()) {
                myReviewText.setVisibility(View.VISIBLE);
                modifyLayout.setVisibility(View.VISIBLE);
                likeButton.setEnabled(false);
                // Opens the editor with the rating currently shown, which may differ from
                // item.getRating() after publishRating.
                modifyText.setOnClickListener(v -> this.showModifyForm(this.userRatingBar.getRating()));
                modifyButton.setOnClickListener(v -> {
                    hideModifyForm();
                    // The editor's rating is cut to a whole number, e.g. 3.5 becomes 3, before it
                    // goes to the presenter; the list changes only when the presenter calls back.
                    int rating = (int) klassRatingBar.getRating();
                    String comment = reviewEdit.getText().toString();
                    getPresenter().modifyReview(klassId, String.valueOf(item.getId()), rating, comment);
                });
                deleteText.setOnClickListener(v -> showDeleteDialog(klassId, String.valueOf(item.getId())));
                cancelButton.setOnClickListener(v -> hideModifyForm());

                // skip(1) drops the value RxRatingBar emits on subscription, so only later changes
                // count.
                Disposable ratingDisposable = RxRatingBar.ratingChanges(klassRatingBar)
                        .skip(1L)
                        .filter(it -> {// Lets only positive ratings through; a zero rating is reset to one
                            boolean isPositive = it > 0f;
                            if (!isPositive) {
                                // Setting 1.0 fires another change, which then passes this filter.
                                klassRatingBar.setRating(1.0f);
                            }
                            return isPositive;
                        })
                        .doOnNext(it -> {
                            // Shows the star label for the whole part of the rating, e.g. 2.5 uses
                            // label 2, and turns the label from the editor's gray to the accent
                            // color.
                            ratingLevelText.setText(mGlobals.getReviewStarText(context, (int) it.floatValue()));
                            ratingLevelText.setTextColor(ContextCompat
                                    .getColor(context, R.color.primary_300));
                            klassRatingBar.setRating(it);
                        })
                        .map(it -> {// Converts rating into boolean
                            return it != 0f;
                        })
                        .subscribe(it -> {// Updates the button state to enabled or disabled
                            // Calls setEnabled only when the button's state differs from the
                            // value.
                            if (!modifyButton.isEnabled()) {
                                if (it) {
                                    modifyButton.setEnabled(it);
                                }
                            } else {
                                if (!it) {
                                    modifyButton.setEnabled(it);
                                }
                            }
                        }, e -> e.printStackTrace());
                ExtensionsKt.addToComposite(ratingDisposable, bindDisposables);

            } else {
                myReviewText.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                likeButton.setEnabled(true);
            }

            // throttleFirst passes the first tap and drops the others for 250 ms, so a double tap
            // sends a single request.
            Disposable likeDisposable = RxView.clicks(likeButton)
                    .throttleFirst(250L, TimeUnit.MILLISECONDS)
                    .filter(it -> {
                        // A logged-out user gets the login dialog, and the tap stops here.
                        boolean isLoggedIn = getPresenter().isLoggedIn();
                        if (!isLoggedIn) {
                            showNetworkNotViewOnAction();
                        }
                        return isLoggedIn;
                    })
                    .filter(it -> {
                        String status = NetworkUtil.getConnectivityStatusString(context);
                        // A null status or the not-connected type counts as offline and shows a
                        // long Snackbar instead of sending anything.
                        boolean isNetworkConnected = status != null && !status.equals(mGlobals.notConnectedType);
                        if (!isNetworkConnected) {
                            Snackbar
                                    .make(recyclerView.getRootView(), context
                                            .getString(R.string.offline),
                                            Snackbar.LENGTH_LONG)
                                    .show();
                        }
                        return isNetworkConnected;
                    })
                    .doOnNext(it -> {
                        // Sends the like state held before this tap; the toggle happens afterwards
                        // in the subscriber.
                        getPresenter().rateFeedback(String.valueOf(item.getId()),
                                item.getHelpful());
                    })
                    .subscribe(it -> {
                        // Works on the list entry at the holder's current position, flips helpful
                        // and moves the count by one, e.g. 7 unliked becomes 8 liked.
                        ReviewDataDetail data = reviews.get(getBindingAdapterPosition());
                        data.setHelpful(!data.getHelpful());
                        if (data.getHelpful()) {
                            data.setHelpful_cnt(data.getHelpful_cnt() + 1);
                        } else {
                            data.setHelpful_cnt(data.getHelpful_cnt() - 1);
                        }
                        // Passing the bound item as the payload makes the partial bind refresh
                        // only the like button, not the whole row.
                        notifyItemChanged(getBindingAdapterPosition(), item);
                    }, e -> e.printStackTrace());
            ExtensionsKt.addToComposite(likeDisposable, bindDisposables);
        }

        public final void setLikeState(int likeCount, boolean isLiked) {
            // The selected state shows the like, and the button text is the count.
            this.likeButton.setSelected(isLiked);
            this.likeButton.setText(String.valueOf(likeCount));
        }

        private final void setupExpandToggle() {
            // Runs after layout, so getLineCount reflects the full text set in accept.
            if (reviewDetailText.getLineCount() <= 5) {
                // no more than five lines, so hide the toggle
                moreLayout.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
                // Long reviews start folded to five lines with an ellipsis.
                collapseText();
                moreLayout.setOnClickListener(v -> {
                    // A maximum of five lines marks the folded state, so each click switches
                    // between that and unlimited lines.
                    if (reviewDetailText.getMaxLines() == 5) {
                        this.expandText();
                        this.showExpandedState();
                    } else {
                        this.collapseText();
                        this.showCollapsedState();
                    }
                });
            }
        }

        private final void showCollapsedState() {
            this.moreText.setText(context.getString(R.string.more_contents));
            this.moreIcon.setImageDrawable(ContextCompat
                    .getDrawable(context,
                            R.drawable.ic_arrow_down));
        }

        private final void showExpandedState() {
            this.moreText.setText(context.getString(R.string.fold_contents));
            this.moreIcon.setImageDrawable(ContextCompat
                    .getDrawable(context,
                            R.drawable.ic_arrow_up));
        }

        private final void collapseText() {
            this.reviewDetailText.setMaxLines(5);
            this.reviewDetailText.setEllipsize(TextUtils.TruncateAt.END);
        }

        private final void expandText() {
            this.reviewDetailText.setMaxLines(Integer.MAX_VALUE);
            this.reviewDetailText.setEllipsize(null);
        }

        private final void showModifyForm(float rating) {
            // Swaps the text block for the editor, prefilled with the shown text and the given
            // rating; the label stays gray until a rating change recolors it.
            this.ratingLevelText.setTextColor(ContextCompat
                    .getColor(context, R.color.gray_300));
            this.modifyDetailLayout.setVisibility(View.VISIBLE);
            this.detailLayout.setVisibility(View.GONE);
            this.reviewEdit.setText(this.reviewDetailText.getText());
            this.klassRatingBar.setRating(rating);
        }

        private final void hideModifyForm() {
            // Restores the text block; the editor contents are overwritten the next time the form
            // opens.
            this.modifyDetailLayout.setVisibility(View.GONE);
            this.detailLayout.setVisibility(View.VISIBLE);
        }

        private final ReviewPresenter getPresenter() {
            // The first call creates the presenter through Koin, and later calls return the same
            // instance.
            return (ReviewPresenter)this.presenterLazy.getValue();
        }

        private final void showDeleteDialog(String klassId, String ratingId) {
            // Requires context to be an Activity; when it is finishing, no dialog is shown and
            // nothing is deleted.
            if (!((Activity)context).isFinishing()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(builder.getContext()
                        .getString(R.string.klass_review_delete_dialog_message));
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    // Only the positive button deletes. The cancel button shares this listener
                    // and only dismisses.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getPresenter().deleteReview(klassId, ratingId);
                    }

                };
                builder.setPositiveButton(R.string.action_delete, listener);
                builder.setNegativeButton(R.string.action_cancel, listener);
                builder.show();
            }
        }

        @Override
        public void showProgressBar() {
            // These ReviewView callbacks are forwarded to the shared summary delegate rather than
            // drawn in the row.
            klassReviewUIDelegate.showEmptyState();
        }

        @Override
        public void hideProgressBar() {
            klassReviewUIDelegate.hideLoading();
        }

        @Override
        public void showNetworkNotView() {
            klassReviewUIDelegate.showLoading();
        }

        @Override
        public void showAfterReviewDeleted(String rating_id) {
            // Removes the deleted review's row, found by its id: by the time the answer comes the
            // holder may show another review, or none.
            int position = indexOfReview(rating_id);
            if (position >= 0) {
                reviews.remove(position);
                notifyItemRemoved(position);
            }
            // The summary is refreshed whether or not the review was still in the list.
            klassReviewUIDelegate.showSummary();
        }

        @Override
        public void showAfterReviewModified(ReviewDataDetail reviewDataDetail) {
            // Replaces the edited review's entry, found by its id as a deletion finds it, and
            // rebinds its whole row.
            int position = indexOfReview(String.valueOf(reviewDataDetail.getId()));
            if (position >= 0) {
                reviews.set(position, reviewDataDetail);
                notifyItemChanged(position);
            }
            klassReviewUIDelegate.showRetry();
        }

        /** The position of the review with the id in the list, or -1. */
        private int indexOfReview(String id) {
            for (int i = 0; i < reviews.size(); i++) {
                // Ids are compared in their string form, matching the strings passed to the
                // presenter.
                if (String.valueOf(reviews.get(i).getId()).equals(id)) return i;
            }
            return -1;
        }

        @Override
        public void showNetworkNotViewOnAction() {
            // Reached when a like is tried while logged out.
            mGlobals.showLoginDialog(context);
        }

        // Supplies this holder as the presenter's injection parameter
        private final class ReviewPresenterInitializer extends Lambda<org.koin.core.parameter.ParametersHolder> implements
        Function0<org.koin.core.parameter.ParametersHolder> {
            
            ReviewPresenterInitializer() {
                // Arity zero, matching Function0.
                super(0);
            }

            @Override
            public final
            org.koin.core.parameter.ParametersHolder invoke() {
                // Invoked when getPresenter first resolves the presenter, so this holder becomes
                // its view.
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(ReviewViewHolder.this);
            }
        }

        @Override
        public Koin getKoin() {
            // Uses the global Koin context; the holder is not a KoinScopeComponent, so the factory
            // resolves from the root scope.
            return KoinComponent.DefaultImpls.getKoin(this);
        }

    }
}
