package com.melroren.airklass.ui.player

import com.google.android.material.tabs.TabLayout

class PlayerActivityTabListener(
    private val acitivity: PlayerActivity
): TabLayout.d {
    /**
     * Selecting a tab halts the sticky scroll first, so an in-flight fling cannot move the view
     * after the tab's handler positions it.
     */
    override fun a(tab: TabLayout.Tab?) {
        acitivity.isScrollStopped = true
        acitivity.stickyScrollView.stopScroll()

        acitivity.handleTabSelected(tab)

    }

    override fun c(tab: TabLayout.Tab?) {
    }

    /**
     * Re-selecting the same tab repeats the selection handling, except once right after
     * initialization; the flag is then cleared for later taps.
     */
    override fun b(tab: TabLayout.Tab?) {
        if (!acitivity.isInitialized) {
            acitivity.isScrollStopped = true
            acitivity.stickyScrollView.stopScroll()

            acitivity.handleTabSelected(tab)
        }
        acitivity.isInitialized = false
    }
}
