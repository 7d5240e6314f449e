/*
 * Contract for requesting one page of favorites, and clearable.
 */
package com.melroren.airklass.ui.main.navigation.favorite;

import com.melroren.airklass.base.Clearable;

public interface FavoriteKlassPresenter extends Clearable {
    void loadPage(int page);
}
