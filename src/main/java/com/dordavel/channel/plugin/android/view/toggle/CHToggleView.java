/*
 * Provides a switch whose label comes from a localization key read from XML. While attached to a
 * window, it re-resolves the label whenever the language setting changes. On each language
 * callback, any label set directly is replaced by the key's text, or cleared when there is no key.
 */
package com.dordavel.channel.plugin.android.view.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.selector.SettingsSelector;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;

public class CHToggleView extends SwitchCompat {
    private Context context;

    private String textKey;

    private Binder binder;

    public CHToggleView(Context context) {
        super(context);
        init(context, null);
    }

    public CHToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CHToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Initializer
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Without attributes textKey stays null, so the first language callback clears the label.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CHToggleView);

            try {
                textKey = a.getString(R.styleable.CHToggleView_ch_toggle_textKey);
            } finally {
                a.recycle();
            }
        }
    }

    private void setTextKey(final Language language, final String key) {
        // A null key clears the label.
        if (key != null) {
            setText(ResUtils.getString(context, language, key));
        } else {
            setText(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Unlike CHTextView, this also binds during layout preview.
        binder = SettingsSelector.bindLanguage(this::applyLanguage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nulling the binder makes a repeated detach a no-op.
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
    }

    private void applyLanguage(final Language language) {
        setTextKey(language, textKey);
    }
}
