/*
 * Displays the answers to one question as rows, each bound by a QuestionViewHolder that fills in
 * the avatar, name, relative time and answer text. onBindViewHolder passes the answer at that
 * position to accept. accept then posts a check, run after layout, that collapses long answers to
 * one ellipsized line and wires a toggle to expand them. Secret answers show a message built with
 * userName, and their text is hidden unless canViewAnswer is set. The inner holder reads the
 * adapter's fields directly, so context, items and userName are shared by all rows.
 */
package com.melroren.airklass.ui.klass.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.question.model.KlassQuestionData;
import com.melroren.airklass.model.DateTextFormatter;
import com.melroren.airklass.model.GlideHelper;

import java.time.Instant;
import java.util.List;

public final class QuestionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads, string lookups and the toggle arrow drawables in every holder.
     */
    private final Context context;

    /**
     * Read by position in onBindViewHolder and by size in getItemCount and the last-row divider
     * check; the caller's list is kept as is, not copied.
     */
    private final List<KlassQuestionData.QuestionDetail.Answer> items;

    /**
     * Passed as the format argument for the secret-answer message.
     */
    private final String userName;

    /**
     * When false, secret answers have their text hidden and only the secret message shows.
     */
    private final boolean canViewAnswer;

    public QuestionAdapter2(Context context,
                            boolean canViewAnswer,
                            String userName,
                            List<KlassQuestionData.QuestionDetail.Answer> data) {
        super();
        this.context = context;
        this.canViewAnswer = canViewAnswer;
        this.userName = userName;
        this.items = data;
    }


    /**
     * Holds the views of one answer row and binds an Answer to them through accept.
     */
    public final class QuestionViewHolder extends RecyclerView.ViewHolder implements Consumer<KlassQuestionData.QuestionDetail.Answer> {
        private final ImageView thumbnail;

        private final TextView nameText;

        private final TextView timeText;

        private final View divider;

        private final FrameLayout toggleLayout;

        private final ImageView toggleIcon;

        private final TextView detailText;

        private final ConstraintLayout secretLayout;

        private final TextView secretText;

        public QuestionViewHolder(View v) {
            super(v);
            // Each view is looked up once here, so every later bind and toggle press reuses the
            // same references.
            View findViewById = v.findViewById(R.id.img_answer_thumbnail);
            this.thumbnail = ((ImageView) findViewById);
            View findViewById2 = v.findViewById(R.id.tv_answer_name);
            this.nameText = ((TextView) findViewById2);
            View findViewById3 = v.findViewById(R.id.tv_answer_time);
            this.timeText = ((TextView) findViewById3);
            View findViewById4 = v.findViewById(R.id.layout_toggle_answer);
            this.toggleLayout = ((FrameLayout) findViewById4);
            View findViewById5 = v.findViewById(R.id.img_toggle_answer);
            this.toggleIcon = ((ImageView) findViewById5);
            View findViewById6 = v.findViewById(R.id.tv_answer_detail);
            this.detailText = ((TextView) findViewById6);
            View findViewById7 = v.findViewById(R.id.layout_secret_answer);
            this.secretLayout = ((ConstraintLayout) findViewById7);
            View findViewById8 = v.findViewById(R.id.tv_secret_message);
            this.secretText = ((TextView) findViewById8);
            View findViewById9 = v.findViewById(R.id.view_klass_detail_divider);
            this.divider = findViewById9;
        }

        // Shows the expand toggle only when the answer text runs past one line
        private final void updateToggleVisibility(QuestionViewHolder holder, QuestionAdapter2 adapter) {
            // Text of one line or fewer needs no toggle; GONE removes the toggle so it takes no
            // space.
            if (holder.detailText.getLineCount() <= 1) {
                holder.toggleLayout.setVisibility(View.GONE);
                return;
            }
            // Long answers start collapsed, so the row shows one ellipsized line until the toggle
            // is pressed.
            holder.collapseDetail();
            // Each bind of a long answer sets a new listener, replacing any earlier one.
            holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onToggleClicked(holder, adapter, view);
                }
            });
            holder.toggleLayout.setVisibility(View.VISIBLE);
        }

        /**
         * A maxLines of 1 marks the collapsed state: pressing then expands and shows the up arrow;
         * otherwise it collapses and shows the down arrow.
         */
        private final void onToggleClicked(QuestionViewHolder holder, QuestionAdapter2 adapter, View v) {
            if (holder.detailText.getMaxLines() == 1) {
                holder.expandDetail();
                holder.toggleIcon.setImageDrawable(ContextCompat.getDrawable(adapter.context, R.drawable.ic_arrow_up));
                return;
            }
            holder.collapseDetail();
            holder.toggleIcon.setImageDrawable(ContextCompat.getDrawable(adapter.context, R.drawable.ic_arrow_down));
        }

        /**
         * Lifting the line limit and the ellipsis shows the full answer, which is selectable only
         * while expanded.
         */
        private final void expandDetail() {
            this.detailText.setMaxLines(Integer.MAX_VALUE);
            this.detailText.setEllipsize(null);
            this.detailText.setTextIsSelectable(true);
        }

        /**
         * Sets the state that onToggleClicked tests for: one line, ending in an ellipsis, not
         * selectable.
         */
        private final void collapseDetail() {
            this.detailText.setMaxLines(1);
            this.detailText.setEllipsize(TextUtils.TruncateAt.END);
            this.detailText.setTextIsSelectable(false);
        }

        /**
         * Binds all text and visibility for one answer, then defers the toggle check until the
         * text has been laid out.
         */
        @Override
        public void accept(KlassQuestionData.QuestionDetail.Answer item) {
            GlideHelper.with(context).load(item.getImage()).circleCrop().into(this.thumbnail);
            this.detailText.setText(item.getAnswer());
            this.nameText.setText(item.getName());
            // The relative time is computed against Instant.now at bind time and stays as is until
            // the row is bound again.
            this.timeText.setText(DateTextFormatter.INSTANCE.formatTimeAgo(context, item.getModified(), Instant.now()));
            // A secret answer always shows the secret message; its text is hidden only for viewers
            // without canViewAnswer.
            if (item.isSecret()) {
                if (!canViewAnswer) {
                    this.detailText.setVisibility(View.GONE);
                }
                TextView textView = this.secretText;
                String s = context.getString(R.string.question_answer_secret);
                // userName is passed as the format argument to the resource string.
                String format = String.format(s, userName);
                textView.setText(format);
                this.secretLayout.setVisibility(View.VISIBLE);
            } else {
                this.detailText.setVisibility(View.VISIBLE);
                this.secretLayout.setVisibility(View.GONE);
            }
            // Only the last row loses its divider: with 3 items, position 2 gives 2 + 1 == 3.
            if ((QuestionViewHolder.this.getBindingAdapterPosition() + 1) == items.size()) {
                this.divider.setVisibility(View.GONE);
            }
            // Line count is only known after layout
            this.detailText.post(new Runnable() {
                public final void run() {
                    updateToggleVisibility(QuestionViewHolder.this, QuestionAdapter2.this);
                }
            });
        }
    }

    /**
     * Every row uses the same answer layout; the view type from getItemViewType keeps holders
     * apart but does not change the layout.
     */
    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_klass_question_answer, parent, false);
        return new QuestionViewHolder(v);
    }

    // Every position gets its own view type, so holders are never shared between rows
    @Override 
    public int getItemViewType(int position) {
        // A holder is reused only for the same position, so visibility set in accept for one row
        // does not carry over to another.
        return position;
    }

    @Override 
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every holder from onCreateViewHolder is a QuestionViewHolder, so each bind reaches accept.
     */
    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ((holder instanceof QuestionViewHolder)) {
            ((QuestionViewHolder) holder).accept(items.get(position));
        }
    }
}
