/*
 * Player-listening view contract that adds a paging check, per-video price refresh, teardown and
 * progress toggling.
 */
package com.melroren.airklass.ui.klass.curriculum;

public interface KlassView extends PlayerListener {
    boolean canLoadMore();

    void onDestroyView();

    void refreshPrices(String videoId);

    void showProgressBar();

    void hideProgressBar();
}
