package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.ui.klass.question.QuestionView2;

/**
 * The question list screen under the name the dependency definitions take.
 */
public interface QuestionListView extends QuestionView2 {
}
