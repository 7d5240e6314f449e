/*
 * One-shot layout listener for the announcement list that tells the fragment's delegate whether
 * the list was shown or hidden. On the first layout with a measured size, it sends notifyShown
 * while firstLoad is still true; for teachers it also calls loadMore when canLoadMore allows.
 * Otherwise it sends notifyHidden. In both cases it clears firstLoad and removes itself.
 */
package com.melroren.airklass.ui.klass.announcement;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final AnnouncementFragment announcementFragment;

    public GlobalLayoutListener(View view, AnnouncementFragment announcementFragment) {
        this.view = view;
        this.announcementFragment = announcementFragment;

    }

    @Override
    public void onGlobalLayout() {
        // Layout passes with zero width or height are skipped, so the listener stays registered
        // until the list really has a size.
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            RecyclerView listView = (RecyclerView) view;

            if(AnnouncementFragment.getFirstLoad(announcementFragment)) {
                AnnouncementUiDelegate announcementUIDelegate = AnnouncementFragment.getAnnouncementUiDelegate(announcementFragment);
                announcementUIDelegate.notifyShown();
                if(AnnouncementFragment.getTeacher(announcementFragment))
                    if(announcementUIDelegate.canLoadMore()){
                        announcementUIDelegate.loadMore();
                    }
            } else  {
                AnnouncementUiDelegate announcementUIDelegate = AnnouncementFragment.getAnnouncementUiDelegate(announcementFragment);
                announcementUIDelegate.notifyHidden();
            }

            AnnouncementFragment.setFirstLoad(announcementFragment, false);
        }
    }
}
