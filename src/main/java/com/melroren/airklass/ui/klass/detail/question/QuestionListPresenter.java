package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.ui.klass.question.QuestionPresenter2;

/**
 * The question list presenter under the name the dependency definitions build.
 */
public interface QuestionListPresenter extends QuestionPresenter2 {
}
