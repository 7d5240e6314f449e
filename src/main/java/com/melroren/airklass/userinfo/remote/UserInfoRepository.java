package com.melroren.airklass.userinfo.remote;

import com.melroren.airklass.userinfo.model.UserInfoDataDetail;

import l.c.u;

public interface UserInfoRepository {
    /**
     * Emits user info for the email, or fails with UserNotFound or IOException.
     */
    u<UserInfoDataDetail> fetchUserInfo(String email);
}
