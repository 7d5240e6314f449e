/*
 * Screen callbacks for klass content: empty, loading and full-screen progress states, login,
 * permission and purchase prompts, and showing one KlassDetail.
 */
package com.melroren.airklass.ui.klass;

import com.melroren.airklass.ui.common.ContentsView;
import com.melroren.airklass.curriculum.response.KlassDetail;

public interface KlassView extends ContentsView {

    void showEmptyState();

    void showLoading();

    void showNeedLoginDialog();

    void showPermissionDeniedView();

    void showProgressBarForEntireUI();

    void showPurchaseDialog();

    void showKlassDetail(KlassDetail klassDetail);
}
