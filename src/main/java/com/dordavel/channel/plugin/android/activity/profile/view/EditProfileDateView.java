/*
 * Date-time editor holding a nullable timestamp as a Long. The edit button opens DatetimeDialog
 * with the current timestamp and routes the chosen result back into setValue, and the clear button
 * sets null. setValue is the one place that parses input with ParseUtils.parseLong, refreshes the
 * formatted label and shows the clear button only while a timestamp exists. getValue returns that
 * Long or null.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.dialog.DatetimeDialog;

import com.annimon.stream.Optional;

public class EditProfileDateView extends FrameLayout implements BaseEditProfileView {

    private View buttonEdit;
    private TextView textView;
    private View buttonClear;

    /**
     * Null means no date is set; both buttons and the label follow this field.
     */
    private Long timestamp;

    public EditProfileDateView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void onEditClicked(final View view) {
        // The timestamp may still be null on first open; the dialog gets whatever is current.
        new DatetimeDialog(getContext()).show(timestamp, this::setValue);
    }

    private void onClearClicked(final View view) {
        setValue(null);
    }

    @Override
    public void focus() {
        // do nothing
    }

    @Override
    public Object getValue() {
        return timestamp;
    }

    @Override
    @Initializer
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_date, this, true);
        buttonEdit = view.findViewById(R.id.ch_buttonEditProfileDate);
        textView = view.findViewById(R.id.ch_textEditProfileDate);
        buttonClear = view.findViewById(R.id.ch_buttonEditProfileDateClear);

        buttonEdit.setOnClickListener(this::onEditClicked);
        buttonClear.setOnClickListener(this::onClearClicked);
    }

    @Override
    public boolean isValidValue() {
        // Any state is accepted; a cleared date saves as null.
        return true;
    }

    @Override
    public void setValue(Object object) {
        // Input may be the String passed by the activity or the dialog's result; everything below
        // depends only on what parseLong returns.
        timestamp = ParseUtils.parseLong(object);
        // A null timestamp leaves the label empty instead of formatting.
        textView.setText(Optional.ofNullable(timestamp).map(TimeUtils::formatDatetime).orElse(null));
        Views.setVisibility(buttonClear, timestamp != null);
    }
}
