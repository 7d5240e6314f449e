/*
 * Binds the list presenter name to QuestionPresenterImpl2. The constructor only forwards the list
 * view, question repository and shared preferences, so all list behaviour lives in that
 * superclass.
 */
package com.melroren.airklass.ui.klass.detail.question;

import android.content.SharedPreferences;

import com.melroren.airklass.data.klass.question.repository.QuestionRepository;
import com.melroren.airklass.ui.klass.question.QuestionPresenterImpl2;

/**
 * QuestionPresenterImpl2 built from the list view and the question repository.
 */
public final class QuestionListPresenterImpl extends QuestionPresenterImpl2 implements QuestionListPresenter {

    public QuestionListPresenterImpl(QuestionListView questionView, QuestionRepository questionDataSource, SharedPreferences preferences) {
        super(questionView, questionDataSource, preferences);
    }
}
