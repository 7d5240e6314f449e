package com.melroren.airklass.question.datasource;

import com.melroren.airklass.question.model.KlassQuestionData;

import io.reactivex.Single;

/**
 * 강좌 질문 API
 */
public interface KlassQuestionApi {

    /**
     * 질문 삭제
     */
    Single<Boolean> deleteQuestion(String questionId);

    /**
     * 강좌의 질문 리스트 load
     */
    Single<KlassQuestionData> getQuestions(String klass_id, String query, int page, boolean onlyMine);

    /**
     * 질문 수정
     */
    Single<KlassQuestionData.QuestionDetail> editQuestion(String questionId, String question, boolean isSecret, boolean receiveNotification);

    /**
     * 강좌 질문 등록
     */
    Single<KlassQuestionData.QuestionDetail> addQuestion(String klassId, String question, boolean isSecret, boolean receiveNotification);
}
