package com.melroren.airklass.pager;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melroren.airklass.R;
import com.melroren.airklass.purchased.PurchasedFragment;

import n.e0.c.l_2;
import n.e0.c.m_2;
import n.h_2;
import n.j_2;

/**
 * Pages of purchased items: three pages (all, klass, video) with extra tabs, one "all" page
 * without.
 */
public final class KlassPagerAdapter extends FragmentStateAdapter {
    private final Handler handler;
    private final String sortValue;
    private final boolean withExtraTabs;
    private final h_2 titles;

    public KlassPagerAdapter(final Fragment fragment, final Handler helpMessageHandler, final String sortValue, final boolean withExtraTabs) {
        super(fragment);
        l_2.e(fragment, "fragment");
        l_2.e(helpMessageHandler, "helpMessageHandler");
        l_2.e(sortValue, "sortValue");
        this.handler = helpMessageHandler;
        this.sortValue = sortValue;
        this.withExtraTabs = withExtraTabs;
        final class TabTitlesLoader extends m_2<String[]> implements n.e0.b.a_2<String[]> {
            @Override
            public final String[] b() {
                // Title order must match the position mapping in createFragment: 0 all, 1 klass, 2
                // video.
                if (hasExtraTabs(KlassPagerAdapter.this)) {
                    String[] tabTitles = new String[]{fragment.J3().getString(R.string.main_all), fragment.J3().getString(R.string.klass_title), fragment.J3().getString(R.string.video_title)};
                    return tabTitles;
                } else {
                    return new String[]{fragment.J3().getString(R.string.main_all)};
                }
            }

            TabTitlesLoader() {
                super(0);
            }
        }
        this.titles = j_2.b(new TabTitlesLoader());
    }

    private final String[] getTitles() {
        return (String[]) this.titles.getValue();
    }

    @Override
    public Fragment createFragment(final int position) {
        if (this.withExtraTabs) {
            // Any position above 1 gets the "video" page; the page count comes from the three
            // titles, so position never exceeds 2.
            switch (position) {
                case 0:
                    return PurchasedFragment.Companion.newInstance(this.handler, "all", this.sortValue, this.withExtraTabs);
                case 1:
                    return PurchasedFragment.Companion.newInstance(this.handler, "klass", this.sortValue, this.withExtraTabs);
                default:
                    return PurchasedFragment.Companion.newInstance(this.handler, "video", this.sortValue, this.withExtraTabs);
            }
        } else {
            // Without extra tabs every position maps to "all", matching the single title.
            return PurchasedFragment.Companion.newInstance(this.handler, "all", this.sortValue, this.withExtraTabs);
        }
    }

    @Override
    public int getItemCount() {
        return this.getTitles().length;
    }

    public final String getPageTitle(final int position) {
        String title = this.getTitles()[position];
        l_2.d(title, "titles[position]");
        return title;
    }

    /**
     * Static accessor so the title loader can read withExtraTabs from the enclosing adapter.
     */
    public static final boolean hasExtraTabs(final KlassPagerAdapter adapter) {
        return adapter.withExtraTabs;
    }
}
