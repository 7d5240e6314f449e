/*
 * Presenter contract for login state, user type, user info and school loading, also clearable.
 */
package com.melroren.airklass.ui.main.navigation;

import com.melroren.airklass.base.Clearable;

import kotlin.Pair;

public interface NavigationPresenter extends Clearable {

    boolean isLoggedIn();

    int getUserType();

    Pair<String, String> getUserInfo();

    void loadSchools();

}
