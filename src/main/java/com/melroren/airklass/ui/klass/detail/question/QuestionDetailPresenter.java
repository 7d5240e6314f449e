package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.ui.klass.question.QuestionPresenter;

/**
 * The question row presenter under the name the dependency definitions build.
 */
public interface QuestionDetailPresenter extends QuestionPresenter {
}
