package com.melroren.airklass.ui.klass.question;

import com.melroren.airklass.ui.klass.detail.question.QuestionDetailView;

/**
 * The question row view under the name the question adapter uses.
 */
public interface QuestionView extends QuestionDetailView {
}
