/*
 * Operations the question screen calls on its presenter: paged question search, a login check, and
 * adding a question.
 */
package com.melroren.airklass.ui.klass.question;

import com.melroren.airklass.base.Clearable;

public interface QuestionPresenter2 extends Clearable {
    void searchQuestions(String klassId, int page, String query, boolean onlyMine);

    void checkLogin();

    void addQuestion2(String klassId, String question, boolean isSecret, boolean receiveNotification);
}
