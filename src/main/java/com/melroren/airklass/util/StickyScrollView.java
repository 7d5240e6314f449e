/*
 * Extends NestedScrollView so that every scroll change both repositions the header given to
 * setHeader and restarts a 100 ms timer. The stopped listener therefore fires once, after the last
 * change of a scroll.
 */
package com.melroren.airklass.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that keeps its header view pinned to the top once the header has been scrolled
 * past, and reports when scrolling has stopped for 100 ms.
 */
public class StickyScrollView extends NestedScrollView {
    private static final long SCROLL_STOP_DELAY = 100L;

    private View header;
    private OnScrollStoppedListener onScrollStoppedListener;

    private final Runnable scrollStoppedTask = () -> {
        if (onScrollStoppedListener != null) {
            onScrollStoppedListener.onScrollStopped();
        }
    };

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.onScrollStoppedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (header != null) {
            // The header moves down by as much as it has been scrolled past the top.
            float pinnedOffset = Math.max(0, t - getTopInContent(header));
            header.setTranslationY(pinnedOffset);
            // A small elevation while pinned keeps the header drawn above the content scrolling
            // under it.
            header.setTranslationZ(pinnedOffset > 0 ? 1f : 0f);
        }
        // Removing the task before posting it keeps at most one task pending.
        removeCallbacks(scrollStoppedTask);
        postDelayed(scrollStoppedTask, SCROLL_STOP_DELAY);
    }

    // Top of the view in the scrolled content, summed over its parents up to this view.
    private int getTopInContent(View view) {
        int top = view.getTop();
        for (Object parent = view.getParent(); parent instanceof View && parent != this; parent = ((View) parent).getParent()) {
            top += ((View) parent).getTop();
        }
        return top;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public interface Listener extends OnScrollStoppedListener {
    }
}
