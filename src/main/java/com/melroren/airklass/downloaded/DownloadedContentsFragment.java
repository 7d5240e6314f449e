/*
 * Shows downloaded contents in a ViewPager2 driven by DownloadedTabsAdapter, with the tab strip
 * wired up but hidden. onCreateView must run first, because it looks up the TabLayout and
 * ViewPager2 that onViewCreated then configures. Separately, recordWatchedVideo gathers, from
 * returned Intents, a map from clicked klass id to the last watched video id. getWatchedVideoIds
 * hands that same map to callers.
 */
package com.melroren.airklass.downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melroren.airklass.R;
import com.melroren.airklass.pager.DownloadedTabsAdapter;

import java.util.HashMap;
import java.util.Objects;

/**
 * 다운로드한 콘텐츠 Fragment
 */
public final class DownloadedContentsFragment extends Fragment {
    // views
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    /** watched video ids */
    private final HashMap<String, String> watchedVideoIds = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_downloaded, container, false);

        // init views
        mTabLayout = v.findViewById(R.id.tabs);
        mViewPager = v.findViewById(R.id.viewpager2);

        return v;
    }

    /**
     * 시청한 동영상을 저장.
     *
     * @param data 시청한 동영상에 대한 data를 포함하고 있는 Intent
     */
    public final void recordWatchedVideo(Intent data) {
        // 다운로드한 콘텐츠를 재생한 적이 있으면 대응하는 key와 value인 Watched Video ID를 갖고 있는
        // HashMap에 저장
        if (data.getBooleanExtra("download_video_has_played", false)
                && data.hasExtra("clicked_klass_id")) {
            // Only the presence of clicked_klass_id is checked, so an Intent without
            // watched_video_id makes requireNonNull throw NullPointerException here.
            String clickedKlassId = Objects.requireNonNull(data.getStringExtra("clicked_klass_id"));
            String watchedVideoId = Objects.requireNonNull(data.getStringExtra("watched_video_id"));

            // put replaces any earlier entry for the same klass id, so only the most recent
            // watched video per klass is kept.
            watchedVideoIds.put(clickedKlassId, watchedVideoId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 다운로드한 콘텐츠 전용 Pager와 관련된 로직
        DownloadedTabsAdapter pagerAdapter = new DownloadedTabsAdapter(this);

        mTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(requireContext(), R.color.primary_400)
        );
        mViewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one created, so nearby tabs are not rebuilt
        // on each swipe.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter has to be set before attach, and each tab takes its text from the adapter's
        // getPageTitle for the same position.
        new TabLayoutMediator(
                mTabLayout,
                mViewPager,
                (tab, position) -> tab.setText(pagerAdapter.getPageTitle(position))
        ).attach();

        // 첫번째 탭 선택
        Objects.requireNonNull(mTabLayout.getTabAt(0)).select();

        // TabLayout 숨기기
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the live map, not a copy, so later recordWatchedVideo calls show through and
     * callers' changes affect the fragment.
     */
    public final HashMap<String, String> getWatchedVideoIds() {
        return watchedVideoIds;
    }
}
