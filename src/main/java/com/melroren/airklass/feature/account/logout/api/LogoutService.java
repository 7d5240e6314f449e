package com.melroren.airklass.feature.account.logout.api;

/**
 * Ends the current session: tokens, stored profile, Facebook session, cookies and the device
 * token are cleared.
 */
public interface LogoutService {

    /**
     * Blocks until the session is cleared; true once the server has dropped the device token.
     */
    boolean logout();
}
