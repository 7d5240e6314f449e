/*
 * Links two RecyclerView callbacks through hasDivider. getItemOffsets reserves a gap of the
 * drawable's intrinsic height under each qualifying row. onDraw then paints the drawable into that
 * gap, across the list's width minus its horizontal padding.
 */
package com.melroren.airklass.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable below each row of a vertical list. The last skipLastCount rows (a
 * footer, for example) get no divider.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int skipLastCount;

    public DividerDecoration(Context context, int drawableId, int skipLastCount) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.skipLastCount = skipLastCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts right under the row's bottom margin, inside the space that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Example: 10 items with skipLastCount 1 give dividers to positions 0 to 8 only. With
        // skipLastCount 0, the last row gets one too. A row being removed (NO_POSITION) or a list
        // without an adapter gets none.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - skipLastCount;
    }
}
