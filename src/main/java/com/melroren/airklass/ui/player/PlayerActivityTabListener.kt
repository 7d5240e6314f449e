/*
 * Routes tab selections to PlayerActivity, first flagging scrolling as stopped and issuing a
 * zero-distance smooth scroll so a running scroll halts before the activity handles the tab.
 */
package com.melroren.airklass.ui.player

import com.google.android.material.tabs.TabLayout

class PlayerActivityTabListener(
    private val acitivity: PlayerActivity
): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        acitivity.isScrollStopped = true
        acitivity.stickyScrollView.smoothScrollBy(0, 0)

        acitivity.handleTabSelected(tab)

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // A reselect arriving while isInitialized is true is skipped once; the flag is then
        // cleared, so later reselects are handled.
        if (!acitivity.isInitialized) {
            acitivity.isScrollStopped = true
            acitivity.stickyScrollView.smoothScrollBy(0, 0)

            acitivity.handleTabSelected(tab)
        }
        acitivity.isInitialized = false
    }
}
