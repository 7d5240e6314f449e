/*
 * Builds the single tab title, the main_all string, when the lazy value in DownloadedTabsAdapter
 * is first read; the fragment must be attached by then, because requireContext throws otherwise.
 */
package com.melroren.airklass.pager;

import androidx.fragment.app.Fragment;

import com.melroren.airklass.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TitlesLoader extends Lambda<String[]> implements kotlin.jvm.functions.Function0<String[]> {
    final Fragment fragment;

    @Override
    public final String[] invoke() {
        String title = this.fragment.requireContext().getString(R.string.main_all);
        Intrinsics.checkNotNullExpressionValue(title, "fragment.requireContext().getString(R.string.main_all)");
        return new String[]{title};
    }

    TitlesLoader(Fragment fragment) {
        // 0 is the arity of invoke.
        super(0);
        this.fragment = fragment;
    }
}
