package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.ui.klass.question.ReviewTabView;

/**
 * The question tab callbacks (ReviewTabView) under the name the player screen implements.
 */
public interface QuestionTabListener extends ReviewTabView {
}
