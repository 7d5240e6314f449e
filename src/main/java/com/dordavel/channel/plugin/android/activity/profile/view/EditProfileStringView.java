/*
 * Free-text editor built on a WatchedEditText whose change listener shows the clear button only
 * while text exists. setValue puts the given String in the field, getValue returns the field's
 * text without trimming, and isValidValue accepts any input.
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
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class EditProfileStringView extends FrameLayout implements BaseEditProfileView {

    private WatchedEditText editText;
    private View clearButton;

    public EditProfileStringView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileStringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileStringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void updateClearButton(final String text) {
        // The clear button follows the text, hidden when it is empty.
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
        if (editText != null) {
            // The text is returned as typed, so surrounding spaces are saved too.
            return editText.getString();
        }

        return null;
    }

    @Override
    @Initializer
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_string, this, true);
        editText = view.findViewById(R.id.ch_editEditProfileString);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileStringClearText);
        editText.setWatchedTextChangedListener(this::updateClearButton);
        clearButton.setOnClickListener(this::onClearClicked);
    }

    @Override
    public boolean isValidValue() {
        // Any text, including empty, passes, so this editor never blocks saving.
        return true;
    }

    @Override
    public void setValue(Object object) {
        if (editText != null) {
            if (object != null) {
                // The value is cast, not converted, so a non-String argument throws
                // ClassCastException here.
                editText.setText((String) object);
            } else {
                editText.setText(null);
            }
        }
    }
}
