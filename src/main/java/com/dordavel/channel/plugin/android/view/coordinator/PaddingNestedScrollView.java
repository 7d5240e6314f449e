/*
 * A NestedScrollView that reports when its ability to scroll further down changes and lets touches
 * in its visible top padding pass through to the views underneath. Each scroll change checks
 * canScrollVertically(1) and notifies the listener only when the result flips; the first scroll
 * always reports.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class PaddingNestedScrollView extends NestedScrollView {
    /**
     * Null means no state has been reported yet.
     */
    private Boolean isBottomScrollable = null;

    private OnBottomScrollableStateChangeListener listener;

    public PaddingNestedScrollView(Context context) {
        super(context);
    }

    public PaddingNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddingNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final boolean scrollable = this.canScrollVertically(1);
        if (isBottomScrollable == null || !isBottomScrollable.equals(scrollable)) {
            isBottomScrollable = scrollable;
            if (listener != null) listener.onBottomScrollableStateChanged(scrollable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        // Touches starting in the top padding area are passed through to views below
        if (y < getPaddingTop() - getScrollY() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setListener(OnBottomScrollableStateChangeListener listener) {
        this.listener = listener;
    }
}
