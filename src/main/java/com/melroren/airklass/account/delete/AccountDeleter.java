package com.melroren.airklass.account.delete;

import io.reactivex.Single;

public interface AccountDeleter {
    // Blocks until the device token has been deleted on the server.
    boolean deleteAccount();

    /**
     * Unlike deleteAccount, this never contacts the server about the device token.
     */
    Single<Boolean> deleteAccountAsync();
}
