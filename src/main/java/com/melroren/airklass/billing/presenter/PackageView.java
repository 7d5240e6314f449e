package com.melroren.airklass.billing.presenter;

import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;
import com.melroren.airklass.ui.common.ContentsView;

import java.util.List;

/**
 * Extends ContentsView with empty and error states and a list of subscription packages.
 */
public interface PackageView extends ContentsView {
    void showEmptyState();
    void hideEmptyState();
    void showError();
    void showPackages(List<SubscriptionPackageDataDetail> data);
}
