/*
 * Looks up the account details tied to an email as one asynchronous result.
 */
package com.melroren.airklass.userinfo.remote;

import com.melroren.airklass.userinfo.model.UserInfoDataDetail;

import io.reactivex.Single;

public interface UserInfoRepository {
    Single<UserInfoDataDetail> fetchUserInfo(String email);
}
