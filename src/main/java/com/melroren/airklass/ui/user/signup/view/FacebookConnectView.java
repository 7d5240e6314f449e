package com.melroren.airklass.ui.user.signup.view;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

/**
 *
 * View to control the facebook account connection in the UI
 *
 */
public interface FacebookConnectView {

    /**
     * 연결 버튼을 클릭하지 못하도록 합니다
     *
     */
    void disableConnectButton();

    /**
     * 연결 버튼을 클릭할 수 있도록 플래그를 변경합니다
     *
     */
    void enableConnectButton();

    /**
     * 잘못된 비밀번호 입력했을 경우에 대한 피드백을 UI에 반영합니다
     *
     */
    void showInvalidPasswordView();

    /**
     * 로그인 시도에 대한 오류 응답 피드백을 UI에 반영합니다
     *
     */
    void showResponseErrorView();

    /**
     * 페이스북 계정 연결 성공에 대한 피드백을 UI에 반영합니다
     *
     */
    void showSuccessToConnectView();

    /**
     * 페이스북 계정 연결에 성공했지만, 로그인에 실패한 경우
     * 로그인 화면으로 이동해야하는 경우에 대한 피드백을 UI에 반영합니다
     *
     */
    void showSuccessToConnectViewNeedLoginStatus();

    /**
     * 신규 약관을 처리하기 위한 동의 화면을 UI에 보내줍니다
     *
     * @param list AgreementDataDetail
     */
    void moveToAgreementUI(List<AgreementDataDetail> list);

}
