package com.melroren.airklass.pager;

import androidx.fragment.app.Fragment;

import com.melroren.airklass.R;

import n.e0.c.l_2;
import n.e0.c.m_2;

/**
 * Supplies the one-element title array for DownloadedTabsAdapter; its length is that pager's page
 * count.
 */
final class TitlesLoader extends m_2<String[]> implements n.e0.b.a_2<String[]> {
    final Fragment fragment;

    @Override
    public final String[] b() {
        String title = this.fragment.J3().getString(R.string.main_all);
        l_2.d(title, "fragment.requireContext().getString(R.string.main_all)");
        return new String[]{title};
    }

    TitlesLoader(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
