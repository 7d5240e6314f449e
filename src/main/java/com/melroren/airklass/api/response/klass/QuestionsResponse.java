/*
 * Gson model whose data is a KlassQuestionData, the page type whose nested QuestionDetail the add
 * and edit answers also use.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.question.model.KlassQuestionData;

/**
 * Answer of GET /api/v1/klass/{klassId}/questions: one page of questions.
 */
public final class QuestionsResponse extends BaseResponse {
    @SerializedName("data")
    private KlassQuestionData data;

    public final KlassQuestionData getData() {
        return data;
    }
}
