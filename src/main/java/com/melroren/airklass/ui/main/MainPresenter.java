/*
 * Contract of the main screen presenter, split into getters that read stored values and load or
 * register methods that start requests and report through MainView. It extends Clearable, so the
 * screen must call clear to end requests still running.
 */
package com.melroren.airklass.ui.main;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.user.model.UserDataDetail;

/**
 * Presenter of the main screen: editors' picks, the school list of the drawer, the user's profile,
 * pending agreements and the push token.
 */
public interface MainPresenter extends Clearable {
    boolean isLoggedIn();

    /**
     * The stored profile of the logged-in user, or null.
     */
    UserDataDetail getUserDetail2();

    /**
     * The push token registered with the server, or null.
     */
    String getDeviceId();

    /**
     * The stored number of unread notifications.
     */
    int getBadge();

    void loadAgreements();

    void loadUserData();

    void loadEditorsPick();

    void loadSchools();

    void registerDevice2(String token);
}
