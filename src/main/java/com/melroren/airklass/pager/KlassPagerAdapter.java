/*
 * Feeds a ViewPager2 with PurchasedFragment pages and their tab titles. When withExtraTabs is set
 * there are three pages, for "all", "klass" and "video"; otherwise there is a single "all" page.
 * Titles are built from string resources on first use, and the page count equals the title count,
 * so the title order and createFragment's position mapping must stay in step. Every page gets the
 * same handler and sort value.
 */
package com.melroren.airklass.pager;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melroren.airklass.R;
import com.melroren.airklass.purchased.PurchasedFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class KlassPagerAdapter extends FragmentStateAdapter {
    private final Handler handler;
    private final String sortValue;
    private final boolean withExtraTabs;
    private final Lazy titles;

    public KlassPagerAdapter(final Fragment fragment, final Handler helpMessageHandler, final String sortValue, final boolean withExtraTabs) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(helpMessageHandler, "helpMessageHandler");
        Intrinsics.checkNotNullParameter(sortValue, "sortValue");
        this.handler = helpMessageHandler;
        this.sortValue = sortValue;
        this.withExtraTabs = withExtraTabs;
        // A local Kotlin Function0 handed to LazyKt.lazy; it reads withExtraTabs through
        // hasExtraTabs and uses the captured fragment parameter.
        final class TabTitlesLoader extends Lambda<String[]> implements kotlin.jvm.functions.Function0<String[]> {
            @Override
            public final String[] invoke() {
                if (hasExtraTabs(KlassPagerAdapter.this)) {
                    // The order matches createFragment: index 0 is all, 1 is klass and 2 is video.
                    String[] tabTitles = new String[]{fragment.requireContext().getString(R.string.main_all), fragment.requireContext().getString(R.string.klass_title), fragment.requireContext().getString(R.string.video_title)};
                    return tabTitles;
                } else {
                    return new String[]{fragment.requireContext().getString(R.string.main_all)};
                }
            }

            TabTitlesLoader() {
                // 0 is the function's arity, since invoke takes no arguments.
                super(0);
            }
        }
        this.titles = LazyKt.lazy(new TabTitlesLoader());
    }

    private final String[] getTitles() {
        return (String[]) this.titles.getValue();
    }

    @Override
    public Fragment createFragment(final int position) {
        // Example with extra tabs: position 1 gives a "klass" page, and position 2 or any higher
        // position falls to the default "video" page.
        if (this.withExtraTabs) {
            switch (position) {
                case 0:
                    return PurchasedFragment.Companion.newInstance(this.handler, "all", this.sortValue, this.withExtraTabs);
                case 1:
                    return PurchasedFragment.Companion.newInstance(this.handler, "klass", this.sortValue, this.withExtraTabs);
                default:
                    return PurchasedFragment.Companion.newInstance(this.handler, "video", this.sortValue, this.withExtraTabs);
            }
        } else {
            return PurchasedFragment.Companion.newInstance(this.handler, "all", this.sortValue, this.withExtraTabs);
        }
    }

    @Override
    public int getItemCount() {
        // 3 with extra tabs and 1 without; the first call triggers the lazy title load.
        return this.getTitles().length;
    }

    public final String getPageTitle(final int position) {
        String title = this.getTitles()[position];
        // Throws NullPointerException if the array slot is null, which keeps the promise that the
        // return value is non-null.
        Intrinsics.checkNotNullExpressionValue(title, "titles[position]");
        return title;
    }

    /**
     * Static accessor used by TabTitlesLoader.
     */
    public static final boolean hasExtraTabs(final KlassPagerAdapter adapter) {
        return adapter.withExtraTabs;
    }
}
