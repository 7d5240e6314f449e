/*
 * Gives each tab a custom TextView and restyles every tab whenever one is selected. addTab
 * inflates the text view and attaches it before handing the tab to the base class. selectTab lets
 * the base class select first, then walks all tabs. The tab whose position matches is marked
 * selected and bold, and the rest are set unselected and normal. The first tab added is styled as
 * selected right away.
 */
package com.melroren.airklass.base.customui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.melroren.airklass.R

/**
 * Extension of TabLayout that uses AirKlass font style to tab items
 */
class AirKlassKlassTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TabLayout(context, attrs, defStyleAttr) {

    /**
     * Tabs are matched by position, not by identity.
     */
    private fun updateTabStyles(tab: TabLayout.Tab?) {
        val tabTotal = tabCount
        if (tabTotal >= 0) {
            for (i in 0..tabTotal) {
                val tabChanged = this.getTabAt(i)
                // The tab positions are compared with null-safe calls, so a null tab matches only
                // the out-of-range null entry.
                if (tabChanged?.position == tab?.position) {
                    (tabChanged?.customView as? TextView)?.isSelected = true
                    (tabChanged?.customView as? TextView)?.typeface = Typeface.DEFAULT_BOLD
                } else {
                    (tabChanged?.customView as? TextView)?.isSelected = false
                    (tabChanged?.customView as? TextView)?.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }

    override fun selectTab(tab: TabLayout.Tab?) {
        // The base class updates its selection before the custom views are restyled.
        super.selectTab(tab)
        updateTabStyles(tab)
    }

    override fun addTab(tab: TabLayout.Tab) {
        // The root of tablayout_text_view must be a TextView with id tv_tab_text. findViewById on
        // that view returns the view itself. It is inflated with a null parent, so its root layout
        // params are not applied.
        val view: View = LayoutInflater
            .from(context)
            .inflate(R.layout.tablayout_text_view, null)

        (view as TextView).findViewById<TextView>(R.id.tv_tab_text).text = tab.text
        tab.setCustomView(view as TextView)
        // The custom view is set before the tab is added, so it is present as soon as the tab is
        // attached.
        super.addTab(tab)

        // Only the first tab is styled on add, which gives it the selected look.
        if (tabCount == 1) {
            updateTabStyles(tab)
        }
    }
}
