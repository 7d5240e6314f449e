/*
 * Callbacks a review tab screen implements for its empty, error and paged states.
 */
package com.melroren.airklass.ui.klass.question;

public interface ReviewTabView {
    void showEmptyView();
    void showPage(int position);
    void showErrorView();
}
