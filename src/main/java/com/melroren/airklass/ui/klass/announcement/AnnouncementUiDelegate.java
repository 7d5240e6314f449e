/*
 * Callbacks through which the fragment reports visibility and reads edit, delete and pin
 * permissions.
 */
package com.melroren.airklass.ui.klass.announcement;

public interface AnnouncementUiDelegate {
    void notifyShown();

    void notifyHidden();

    boolean canLoadMore();

    boolean canEdit();

    boolean canDelete();

    boolean canPin();

    void loadMore();
}
