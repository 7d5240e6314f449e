/*
 * Gson model whose data reuses the question type nested in KlassQuestionData, so an added or
 * edited question parses the same way as one from the question list.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.question.model.KlassQuestionData;

/**
 * Answer of POST and PATCH /api/v1/klass/question: the added or edited question.
 */
public final class AddOrEditQuestionsResponse extends BaseResponse {
    @SerializedName("data")
    private KlassQuestionData.QuestionDetail data;

    public final KlassQuestionData.QuestionDetail getData() {
        return data;
    }
}
