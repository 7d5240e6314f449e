package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.Clearable;

/**
 * Presenter of the main screen's category list.
 */
public interface HorizontalKlassView extends Clearable {
    /**
     * Loads the categories for the current login state and shows them.
     */
    void getKlassCategoryList();
}
