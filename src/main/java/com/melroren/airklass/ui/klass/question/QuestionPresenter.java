/*
 * Per-row question actions; implementations report through a view, and onViewDestroy must be
 * called to end requests still running.
 */
package com.melroren.airklass.ui.klass.question;

/**
 * Edit and delete actions of one question row.
 */
public interface QuestionPresenter {
    void modifyQuestion(String questionId, String question, boolean isSecret, boolean receiveNotification);

    void deleteQuestion(String questionId);

    /**
     * Ends the pending requests once the row's list is gone.
     */
    void onViewDestroy();
}
