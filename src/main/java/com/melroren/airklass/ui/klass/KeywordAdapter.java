/*
 * Shows keyword details as a RecyclerView list of single text rows, each title prefixed with a
 * colored hash sign. setKeywords replaces the adapter's own list and triggers a full rebind; every
 * row is created as a KeywordViewHolder, which formats its item using the adapter's context.
 */
package com.melroren.airklass.ui.klass;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.curriculum.response.KlassKeywordDetail;

import java.util.ArrayList;
import java.util.List;

public final class KeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<KlassKeywordDetail> keywords;

    public KeywordAdapter(Context context) {
        this.context = context;
        this.keywords = new ArrayList<>();
    }

    /**
     * Clears first, then copies the given elements, so a null argument leaves the list empty and
     * throws from addAll.
     */
    public void setKeywords(List<KlassKeywordDetail> data) {
        keywords.clear();
        keywords.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a KeywordViewHolder, so this check passes
        // for all rows built here.
        if (holder instanceof KeywordViewHolder) {
            ((KeywordViewHolder) holder).accept(keywords.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_klass_keyword, parent, false);
        return new KeywordViewHolder(v);
    }

    /**
     * Inner, not static, so it can reach the adapter's context for the color.
     */
    public final class KeywordViewHolder extends RecyclerView.ViewHolder implements Consumer<KlassKeywordDetail> {

        private final TextView keywordText;

        public KeywordViewHolder(@NonNull View itemView) {
            super(itemView);

            View v = itemView;
            keywordText = v.findViewById(R.id.tv_klass_keyword);
        }

        @Override
        public void accept(KlassKeywordDetail item) {
            SpannableString text = new SpannableString("#" + item.getTitle());
            // Span 0..1 covers only the '#': for title "math" the text is "#math" and just the '#'
            // takes the primary_300 color.
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_300)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            keywordText.setText(text);

        }
    }
}
