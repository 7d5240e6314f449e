/*
 * Shows a paged list of notifications in a RecyclerView, with one extra footer slot after the rows
 * whenever the list is not empty. The footer is either an end-of-data/offline layout or a loading
 * layout. Which one appears depends on endReached and on the network state at layout time.
 * addItems appends a page and infers the end of data from its size, and markEndReached sets the
 * end outright. Clicking an unread row marks the stored item viewed, clears its highlight and
 * passes the item, with whether it was unread, to the callback.
 */
package com.melroren.airklass.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.DateTextFormatter;
import com.melroren.airklass.model.GlideHelper;
import com.melroren.airklass.notification.model.NotificationDataDetail;
import com.melroren.airklass.util.NetworkUtil;

import java.time.Instant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AirKlassHelper globals;
    /**
     * Receives the clicked item and whether it was unread before the click.
     */
    private final Function2<NotificationDataDetail, Boolean, Unit> onClickAction;

    /**
     * Only notification rows are stored; the footer slot is added in getItemCount and has no entry
     * here.
     */
    private final List<NotificationDataDetail> items = new ArrayList<>();
    /**
     * When true, the footer uses the end-of-data layout instead of the loading layout.
     */
    private boolean endReached = false;

    @SuppressWarnings("unchecked")
    public NotificationAdapter(Context context, AirKlassHelper globals,
            Function2<? super NotificationDataDetail, ? super Boolean, Unit> onClickAction) {
        super();
        this.context = context;
        this.globals = globals;
        // Unchecked cast narrows the wildcard type for storage; invoke is only ever passed a
        // NotificationDataDetail and a Boolean.
        this.onClickAction = (Function2<NotificationDataDetail, Boolean, Unit>) onClickAction;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the footer state itself, so the cases in onCreateViewHolder must use
        // the same numbers footerStateAt returns.
        if (footerStateAt(position) == 2) {
            return 2;
        }
        if (footerStateAt(position) == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even a footer; otherwise there is one extra slot, e.g.
        // 25 items give 26 positions with the footer at 25.
        return items.isEmpty() ? items.size() : items.size() + 1;
    }

    public final void addItems(List<NotificationDataDetail> data) {
        items.addAll(data);
        // A full page of 10 (or 20) gives a remainder of 0, so more may follow and the loader
        // stays; a page of 7 ends the list. An empty page also gives 0 and leaves endReached
        // false.
        endReached = (data.size() % 10 != 0);
        // A full refresh is used because the footer's view type can change along with the rows.
        notifyDataSetChanged();
    }

    public final void markEndReached() {
        endReached = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders bind nothing, and their position is one past the last item, so items.get
        // must not be reached for them.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).accept(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_notification, parent, false));
            case 1:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_notification, parent, false));
            case 2:
                return new ProgressFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_notification_progressbar, parent, false));
            default:
                throw new RuntimeException(
                        "there is no type that matches the type " +
                                viewType + " + make sure your using types correctly"
                );
        }
    }

    // 0: notification row, 1: end-of-data or offline footer, 2: loading footer
    private int footerStateAt(int position) {
        // Only the last slot is a footer; every other position is a notification row.
        if (position != 0 && position == getItemCount() - 1) {
            if (endReached) {
                return 1;
            }
            // Network state is read each time a type is requested, so an offline device gets the
            // same footer as the end of data instead of an endless loader.
            String connectionType = NetworkUtil.getConnectionType(context);
            if (connectionType != null && Objects.equals(connectionType, globals.notConnectedType)) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder implements Consumer<NotificationDataDetail> {
        private final LinearLayout layout;
        private final FrameLayout cover;
        private final ImageView masterImage;
        private final TextView message;
        private final TextView created;
        private final TextView senderName;

        public NotificationViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.view);
            cover = (FrameLayout) v.findViewById(R.id.cover);
            masterImage = (ImageView) v.findViewById(R.id.master_image);
            message = (TextView) v.findViewById(R.id.message);
            created = (TextView) v.findViewById(R.id.created);
            senderName = (TextView) v.findViewById(R.id.sender_name);
        }

        @Override
        public void accept(NotificationDataDetail item) {
            // Unread items get a highlighted cover; read ones get a transparent cover, which also
            // resets a recycled holder.
            if (shouldBeRead(item)) {
                cover.setBackgroundResource(R.color.colorPrimaryLight_5);
            } else {
                cover.setBackgroundResource(android.R.color.transparent);
            }
            // The sender thumbnail is loaded circle-cropped.
            GlideHelper.with(context).load(item.getSenderThumbnailImage()).apply(RequestOptions.circleCropTransform()).into(masterImage);
            message.setText(globals.fromHtmlCompat(item.getMessage()));
            // Elapsed time is measured against the moment of binding, so the text only updates
            // when the row is rebound.
            created.setText(DateTextFormatter.INSTANCE.formatTimeAgo(context, item.getCreated(), Instant.now()));
            senderName.setText(globals.fromHtmlCompat(item.getSenderName()));
            // A new listener is set on each bind and captures the item bound at that time.
            layout.setOnClickListener(view -> {
                int position = getAbsoluteAdapterPosition();
                // Read state is checked at click time, so a second click on the same row reports
                // it as already read.
                boolean unread = shouldBeRead(item);
                if (unread) {
                    // The absolute adapter position is used rather than the bound item, so the
                    // stored entry at the current position is updated even after the list shifts.
                    // Before the next layout the position is unknown and the bound item is used.
                    (position == RecyclerView.NO_POSITION ? item : items.get(position)).markViewed();
                    // The highlight is cleared at once, even when the position is not yet known
                    // and no refresh is posted.
                    cover.setBackgroundResource(android.R.color.transparent);
                    if (position != RecyclerView.NO_POSITION) {
                        notifyItemChanged(position);
                    }
                }
                // The callback runs for every click, with the unread state from before marking.
                onClickAction.invoke(item, unread);
            });
        }
    }

    /**
     * Footer holders carry no fields; their layout is chosen in onCreateViewHolder.
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    public static final class ProgressFooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressFooterViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Returns true when the item has no viewed value (null or empty), i.e. it has not been viewed
     * yet.
     */
    private boolean shouldBeRead(NotificationDataDetail item) {
        CharSequence viewed = item.get_viewed();
        return viewed == null || viewed.length() == 0;
    }
}
