package com.melroren.airklass.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

/**
 * 리사이클어뷰에서 스냅스크롤을 사용하기 위해 비율에 따라 호출하는 오버라이드 클래스이다.
 **/
public class SnapHelperAttacher extends androidx.recyclerview.widget.LinearSnapHelper {
    @Nullable
    private OrientationHelper orientationHelper;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only out[0] is ever set, and only when layoutManager.canScrollHorizontally() is true. out[1] always stays 0.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getOrientationHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }


    @Nullable
    @Override
    public View findSnapView(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager && layoutManager.canScrollHorizontally()) {
            return findSnapViewInLinearLayout(layoutManager, getOrientationHelper(layoutManager));
        }
        return super.findSnapView(layoutManager);
    }


    /**
     * Returns the distance from targetView to the start of the layout's bounds.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Example: with the decorated start at 120 and the start padding at 16, the view scrolls 104.
        return helper.getDecoratedStart(targetView)
                - helper.getStartAfterPadding();
    }

    /**
     * The helper is created once from the first layout manager and reused for any later one.
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    @Nullable
    private View findSnapViewInLinearLayout(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View centerView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstChild = manager.findFirstVisibleItemPosition();
            // While the last item is visible, no snap view is returned.
            boolean isLastItemVisible = manager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1; // 마지막 아이템이 화면에 보인다면 마지막 아이템이 선택된 상태로가정한다.
            if (firstChild != RecyclerView.NO_POSITION && !isLastItemVisible) {
                centerView = layoutManager.findViewByPosition(firstChild);
                // The first child is kept when its decorated end is positive and at least half of its decorated measurement,
                // e.g. 60 of 100. At 40 of 100 the next child is returned.
                if (helper.getDecoratedEnd(centerView) >= helper.getDecoratedMeasurement(centerView) / 2
                        && helper.getDecoratedEnd(centerView) > 0) {
                    return centerView;
                } else {
                    if (manager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                        return null;
                    else
                        return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }

        return null;
    }
}
