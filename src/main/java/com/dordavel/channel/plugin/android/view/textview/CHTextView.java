/*
 * Provides a TextView whose text and hint can be given as localization keys, either from XML
 * attributes or through setTextKey. While attached to a window, it subscribes to the language
 * setting and resolves the keys again on each change, optionally rendering the text as HTML.
 * Assigning literal text through the String or Spanned overloads drops the key, so later language
 * changes leave that text alone.
 */
package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.selector.SettingsSelector;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Utils;

public class CHTextView extends AppCompatTextView {

    private String textKey;

    private Binder binder;

    private String hintTextKey;

    private boolean isHtml;

    private Context context;

    public CHTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CHTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Clearing the key stops applyLanguage from overwriting this literal text.
     */
    public void setText(Spanned text) {
        textKey = null;
        super.setText(text);
    }

    public void setText(String s) {
        textKey = null;
        super.setText(s);
    }

    /**
     * Set text with localization, so if the language option is changed, text is applied automatically.
     * @param key localized key
     */
    public void setTextKey(String key) {
        this.textKey = key;
        // The key is resolved at once against the current language; later changes come through
        // applyLanguage while attached.
        setTextKey(SettingsStore.get().language.get(), key);
    }

    @Initializer
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CHTextView);

            try {
                textKey = a.getString(R.styleable.CHTextView_ch_tv_textKey);
                hintTextKey = a.getString(R.styleable.CHTextView_ch_tv_hintKey);
                isHtml = a.getBoolean(R.styleable.CHTextView_ch_tv_isHtml, false);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
        }
    }

    private void setTextKey(final Language language, final String key) {
        // A null key leaves the current text untouched.
        if (key != null) {
            setContent(ResUtils.getString(context, language, key));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In layout preview no binding is made, so XML keys are not resolved there.
        if (!this.isInEditMode()) {
            binder = SettingsSelector.bindLanguage(this::applyLanguage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each attach creates a new binder, so unbinding here keeps callbacks from reaching a
        // detached view and from piling up.
        if (binder != null) {
            binder.unbind();
            binder = null;
        }

        super.onDetachedFromWindow();
    }

    private void applyLanguage(final Language language) {
        if (textKey != null) {
            setTextKey(language, textKey);
        }
        // The hint is set only when both the context and a hint key exist.
        if (context != null && hintTextKey != null) {
            setHint(ResUtils.getString(context, hintTextKey));
        }
    }

    private void setContent(final String content) {
        // Calling super.setText bypasses this class's overloads, so textKey survives. Null content
        // is set as plain text rather than parsed.
        if (isHtml && content != null) {
            super.setText(Utils.getHtmlFormattedText(content));
        } else {
            super.setText(content);
        }
    }
}
