package com.melroren.airklass.ui.user.resetpassword.checkuserinfo;

import com.melroren.airklass.base.Clearable;

/**
 * 비밀번호 찾기를 위한 사용자 확인용 Presenter 정의입니다. 사용자 확인을 위한 최소한의 정보를 수집하는 단계입니다.
 */
public interface CheckUserInfoPresenter extends Clearable {
    /**
     * Asks for a lookup of the user registered under this email.
     */
    void getUserInfo(String email);
}
