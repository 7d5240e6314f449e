/*
 * Three-choice editor for a yes/no profile field where "none" is also an answer, backed by a
 * nullable Boolean. Each check view's click goes through setValue, which stores the value and
 * re-marks all three checks so exactly one is checked. setValue accepts null, a Boolean or a
 * String, and getValue hands back the Boolean or null.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.view.option.CheckView;

public class EditProfileBooleanView extends FrameLayout implements BaseEditProfileView {

    private CheckView checkViewTrue;
    private CheckView checkViewFalse;
    private CheckView checkViewNone;

    /**
     * Null means the "none" option is selected.
     */
    private Boolean value;

    public EditProfileBooleanView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileBooleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileBooleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void onTrueClicked(final View view) {
        setValue(true);
    }

    private void onFalseClicked(final View view) {
        setValue(false);
    }

    private void onNoneClicked(final View view) {
        setValue(null);
    }

    /**
     * No text input here, so there is nothing to focus.
     */
    @Override
    public void focus() {
        // do nothing
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    @Initializer
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_boolean, this, true);
        checkViewTrue = view.findViewById(R.id.ch_checkEditProfileBooleanTrue);
        checkViewFalse = view.findViewById(R.id.ch_checkEditProfileBooleanFalse);
        checkViewNone = view.findViewById(R.id.ch_checkEditProfileBooleanNone);

        checkViewTrue.setOnClickListener(this::onTrueClicked);
        checkViewFalse.setOnClickListener(this::onFalseClicked);
        checkViewNone.setOnClickListener(this::onNoneClicked);
    }

    @Override
    public boolean isValidValue() {
        // Every state, including null, is acceptable, so this editor never blocks saving.
        return true;
    }

    @Override
    public void setValue(Object object) {
        // Strings go through Boolean.valueOf, so "TRUE" becomes true and any other text, such as
        // "yes", becomes false; any other type, such as an Integer, fails the cast and is caught
        // as null.
        try {
            if (object == null) {
                value = null;
            } else if (object instanceof Boolean) {
                value = (Boolean) object;
            } else {
                value = Boolean.valueOf((String) object);
            }
        } catch (Exception e) {
            value = null;
        }

        // The checks are derived from the stored value after conversion, so a bad input shows
        // "none" checked.
        checkViewTrue.setChecked(value != null && value);
        checkViewFalse.setChecked(value != null && !value);
        checkViewNone.setChecked(value == null);
    }
}
