/*
 * Shows a search icon at the right end of the field and swaps it for a clear icon once the focused
 * field has text; tapping the clear icon empties the field. The view listens to its own text
 * changes and touches: afterTextChanged swaps icons through updateClearIcon, and onTouch checks
 * the icon area and passes every other touch to a listener set from outside. Both paths share the
 * flags clearIconVisible and clearIconShown.
 */
package com.melroren.airklass.base.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;

public final class AirKlassClearButtonEditText
        extends AppCompatEditText
        implements TextWatcher, View.OnTouchListener {

    /**
     * Listener given through setOnTouchListener; it only gets touches outside the clear icon area.
     */
    private View.OnTouchListener wrappedTouchListener;
    /**
     * Holds the icon the next updateClearIcon call will show, not the one showing now: it is true
     * after construction, while the search icon is up.
     */
    private boolean clearIconVisible;
    /**
     * Set once text has brought up the clear icon, so further typing does not toggle it away
     * again.
     */
    private boolean clearIconShown;

    private final Drawable clearDrawable;
    private final Drawable searchDrawable;

    private final AirKlassHelper globals = AirKlassHelper.getInstance();

    public AirKlassClearButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_clear_text);
        if (clearDrawable == null) {
            throw new NullPointerException();
        }
        searchDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_search_gray);
        if (searchDrawable == null) {
            throw new NullPointerException();
        }
        init();
    }

    private void init() {
        setImeOptions(EditorInfo.IME_ACTION_DONE);

        addTextChangedListener(this);

        updateClearIcon();

        int paddingTokenGap = globals.dpToPx(getContext(), 11);
        setCompoundDrawablePadding(paddingTokenGap);
        // Goes through super because the overridden setOnTouchListener only stores the listener
        // and would not install this view's handler.
        super.setOnTouchListener(this);
    }

    // 호출할 때마다 clear 아이콘과 검색 아이콘을 번갈아 표시함
    private void updateClearIcon() {
        clearDrawable.setVisible(clearIconVisible, false);
        searchDrawable.setVisible(!clearIconVisible, false);
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                clearIconVisible ? clearDrawable : searchDrawable,
                null
        );
        clearIconVisible = !clearIconVisible;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if(!isFocused()){ return;  }
        boolean visible = s.length() > 0;
        if (visible) {
            if (!clearIconShown) {
                clearIconShown = true;
                updateClearIcon();
            }
        }
        else {
            // Empty text toggles back to the search icon only when the clear icon is showing,
            // keeping the flag order kept by updateClearIcon.
            clearIconShown = false;
            if (clearDrawable.isVisible()) {
                updateClearIcon();
            }
        }
    }

    // clear 아이콘 영역을 터치하면 입력된 텍스트를 지움
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int gap = globals.dpToPx(getContext(), 7);
        // e.g. width 300, right padding 20, icon width 40 and a 14 px gap give a threshold of 226,
        // so touches at x 227 and beyond hit the icon.
        if (
                clearDrawable.isVisible() &&
                x > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth() - gap
        ) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearIconShown = false;
                // The empty text reaches afterTextChanged, which swaps back to the search icon if
                // the field is focused.
                setText(null);
            }
            return true;
        }
        // Without an outside listener the touch is not consumed, so the edit text handles it as
        // usual.
        return wrappedTouchListener != null && wrappedTouchListener.onTouch(v, event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        wrappedTouchListener = onTouchListener;
    }

}
