/*
 * Keeps its own copy of the current announcements and binds each one to a row whose text starts
 * folded. setItems replaces the whole copy and redraws every row. Each holder formats the creation
 * time relative to the moment of binding and renders the content from HTML. The fold state lives
 * only in the row's view, not in the items.
 */
package com.melroren.airklass.ui.klass.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.DateTextFormatter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of announcements: title, date and text; a tap unfolds or folds the text.
 */
public final class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {

    private final Context context;
    private final boolean canEdit;
    private final boolean canDelete;
    private final boolean canPin;
    /**
     * setItems copies into this list, so later changes to the caller's list show only after the
     * next setItems.
     */
    private final List<KlassAnnouncementResponse.AnnouncementDetail> items = new ArrayList<>();

    public AnnouncementAdapter(Context context, boolean canEdit, boolean canDelete, boolean canPin) {
        this.context = context;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.canPin = canPin;
    }

    /**
     * Replaces the shown page.
     */
    public final void setItems(List<KlassAnnouncementResponse.AnnouncementDetail> data) {
        items.clear();
        // A null list makes addAll throw after the old items were already cleared.
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_announcement, parent, false);
        return new AnnouncementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView date;
        private final TextView content;

        public AnnouncementViewHolder(@NonNull View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            date = v.findViewById(R.id.tv_date);
            content = v.findViewById(R.id.tv_content);
        }

        void bind(KlassAnnouncementResponse.AnnouncementDetail item) {
            title.setText(item.getTitle());
            // The text is computed against Instant.now() at bind time and stays fixed until the
            // row is bound again.
            date.setText(DateTextFormatter.INSTANCE.formatTimeAgo(context, item.getCreated(), Instant.now()));
            content.setText(AirKlassHelper.getInstance().fromHtmlCompat(item.getContent()));
            // Every bind folds the text, so a recycled row, or a redraw after setItems, never
            // opens unfolded.
            content.setVisibility(View.GONE);
            // The listener is replaced on each bind and toggles only this row's own content view.
            itemView.setOnClickListener(v -> content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }
    }
}
