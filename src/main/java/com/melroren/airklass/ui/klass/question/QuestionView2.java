/*
 * Screen callbacks the question presenter drives: progress and offline states, question list,
 * counts and pagination, empty and search-empty states, own-question UI, login prompts, and
 * showing a newly added question.
 */
package com.melroren.airklass.ui.klass.question;

import com.melroren.airklass.question.model.KlassQuestionData;

import java.util.List;

public interface QuestionView2 {
    void setQuestions(List<KlassQuestionData.QuestionDetail> questions, int questionSize);

    void showAfterQuestionAdded(KlassQuestionData.QuestionDetail question);

    void showNetworkNotView();

    void hideProgressBar();

    void showProgressBar();

    void showNeedLoginDialog();

    void showMyQuestionUI();

    void showEmptyQuestionView();

    void hideMyQuestionUI();

    void showPaginationView(int dataCount, int currentPage, String query);

    void showEmptySearchResult(String query);

    void showLoggedInView();

    void showQuestionCount(int size);
}
