/*
 * Feeds a ViewPager2 with pages of downloaded content, one page per title from TitlesLoader. That
 * loader gives one title, the main_all string, so there is a single page.
 */
package com.melroren.airklass.pager;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melroren.airklass.downloaded.DownloadedFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class DownloadedTabsAdapter extends FragmentStateAdapter {

    private final Lazy titles;

    public DownloadedTabsAdapter(final Fragment fragment) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Lazy, so requireContext runs on first use of the titles and not while the adapter is
        // being constructed.
        titles = LazyKt.lazy(new TitlesLoader(fragment));
    }

    private final String[] getTitles() {
        return (String[]) this.titles.getValue();
    }

    @Override
    public Fragment createFragment(final int position) {
        // Every position gets a DownloadedFragment for "all".
        return DownloadedFragment.Companion.newInstance("all");
    }

    @Override
    public int getItemCount() {
        return getTitles().length;
    }

    public final String getPageTitle(final int position) {
        return getTitles()[position];
    }
}
