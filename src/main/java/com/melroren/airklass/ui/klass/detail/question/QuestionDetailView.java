/*
 * Callbacks the question detail presenter calls on the main thread. showProgressBar comes before a
 * request, and hideProgressBar comes before each result or error callback.
 */
package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.question.model.KlassQuestionData;

/**
 * One question row: progress and error states of its edit and delete requests, and their results.
 */
public interface QuestionDetailView {
    void showNetworkNotView();

    void hideProgressBar();

    void showProgressBar();

    void showNeedLoginDialog();

    void showAfterQuestionModified(KlassQuestionData.QuestionDetail questionDataDetail);

    /**
     * Receives the id of the question the server deleted.
     */
    void showAfterQuestionDeleted(String questionId);
}
