package com.melroren.airklass.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q_2;

/**
 * 리사이클어뷰에서 스냅스크롤을 사용하기 위해 비율에 따라 호출하는 오버라이드 클래스이다.
 **/
public class SnapHelperAttacher extends androidx.recyclerview.widget.n_2 {
    @Nullable
    private q_2 orientationHelper;

    @Override
    public void b(RecyclerView recyclerView) throws IllegalStateException {
        super.b(recyclerView);
    }

    /**
     * Only out[0] is ever set, and only when layoutManager.x() is true. out[1] always stays 0.
     */
    @Override
    public int[] c(androidx.recyclerview.widget.RecyclerView.p_2 layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.x()) {
            out[0] = distanceToStart(targetView, getOrientationHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }


    @Nullable
    @Override
    public View h(androidx.recyclerview.widget.RecyclerView.p_2 layoutManager) {
        if (layoutManager instanceof LinearLayoutManager && layoutManager.x()) {
            return findSnapViewInLinearLayout(layoutManager, getOrientationHelper(layoutManager));
        }
        return super.h(layoutManager);
    }


    /**
     * Returns the distance from targetView to the start of the layout's bounds.
     */
    private int distanceToStart(View targetView, q_2 helper) {
        // Example: with helper.g at 120 and helper.m at 16, the view scrolls 104.
        return helper.g(targetView)
                - helper.m();
    }

    /**
     * The helper is created once from the first layout manager and reused for any later one.
     */
    private q_2 getOrientationHelper(RecyclerView.p_2 layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = q_2.a(layoutManager);
        }
        return orientationHelper;
    }

    @Nullable
    private View findSnapViewInLinearLayout(RecyclerView.p_2 layoutManager, q_2 helper) {
        View centerView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstChild = manager.l2();
            // While the last item is visible, no snap view is returned.
            boolean isLastItemVisible = manager.m2() == layoutManager.l0() - 1; // 마지막 아이템이 화면에 보인다면 마지막 아이템이 선택된 상태로가정한다.
            if (firstChild != RecyclerView.NO_POSITION && !isLastItemVisible) {
                centerView = layoutManager.P(firstChild);
                // The first child is kept when helper.d is positive and at least half of helper.e,
                // e.g. 60 of 100. At 40 of 100 the next child is returned.
                if (helper.d(centerView) >= helper.e(centerView) / 2
                        && helper.d(centerView) > 0) {
                    return centerView;
                } else {
                    if (manager.m2() == layoutManager.l0() - 1)
                        return null;
                    else
                        return layoutManager.P(firstChild + 1);
                }
            }
        } else {
            return super.h(layoutManager);
        }

        return null;
    }
}
