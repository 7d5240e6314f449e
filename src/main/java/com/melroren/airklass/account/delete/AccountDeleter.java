package com.melroren.airklass.account.delete;

import l.c.u;

public interface AccountDeleter {
    // Blocks until the device token has been deleted on the server.
    boolean deleteAccount();

    /**
     * Unlike deleteAccount, this never contacts the server about the device token.
     */
    u<Boolean> deleteAccountAsync();
}
