/*
 * Numeric text editor built on a WatchedEditText whose change listener shows the clear button only
 * while text exists. setValue writes the value's text into the field. getValue and isValidValue
 * both parse the trimmed text with ParseUtils.parseNumber, so a value that passes validation is
 * either blank or one that parseNumber accepted.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class EditProfileNumberView extends FrameLayout implements BaseEditProfileView {

    private WatchedEditText editText;
    private View clearButton;

    public EditProfileNumberView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void updateClearButton(final String text) {
        Views.setVisibility(clearButton, !TextUtils.isEmpty(text));
    }

    private void onClearClicked(final View view) {
        editText.setText(null);
    }

    @Override
    public void focus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public Object getValue() {
        // Leading and trailing spaces are dropped before parsing, so "  42 " is parsed as "42".
        return ParseUtils.parseNumber(editText.getString().trim());
    }

    @Override
    @Initializer
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_number, this, true);
        editText = view.findViewById(R.id.ch_editEditProfileNumber);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileNumberClearText);
        editText.setWatchedTextChangedListener(this::updateClearButton);
        clearButton.setOnClickListener(this::onClearClicked);
    }

    @Override
    public boolean isValidValue() {
        final String text = editText.getString().trim();
        // Blank text is allowed so the field can be cleared; any text parseNumber returns null for
        // makes the activity show its error dialog instead of saving.
        return text.isEmpty() || ParseUtils.parseNumber(text) != null;
    }

    @Override
    public void setValue(Object object) {
        // toString covers both the String from the activity and numeric objects; null empties the
        // field.
        if (editText != null) {
            if (object != null) {
                editText.setText(object.toString());
            } else {
                editText.setText(null);
            }
        }
    }
}
