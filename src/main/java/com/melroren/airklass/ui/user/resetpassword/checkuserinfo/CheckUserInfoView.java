package com.melroren.airklass.ui.user.resetpassword.checkuserinfo;

import com.melroren.airklass.userinfo.model.UserInfoDataDetail;

/**
 * 비밀번호를 찾기 위한 사용자 확인용 View 입니다.
 */
public interface CheckUserInfoView {
    /**
     * Called on the main thread with the user found for the email.
     */
    void showSuccessToGetUserInfoView(UserInfoDataDetail userInfoDataDetail);
    void showUserNotFoundView();
}
