/*
 * A contract for a tab screen that lists attachments: it switches the loading, empty, retry and
 * network-error states, replaces or clears the list, and updates each item's download or loading
 * state by its position.
 */
package com.melroren.airklass.ui.klass.attachment;

import com.melroren.airklass.attachment.model.AttachmentDataDetail;

import java.util.List;

public interface ClassTabView {
    void showLoading();
    void showEmpty();
    void showItems(List<AttachmentDataDetail> items);
    void hideEmpty();
    void updateItem(int position, boolean shouldDownLoad);
    void hideLoading();
    void showProgressBar();
    void hideProgressBar();
    void showNetworkError();
    void setItemState(int position, boolean isLoading);
    void clearItems();
    void showRetry();
}
