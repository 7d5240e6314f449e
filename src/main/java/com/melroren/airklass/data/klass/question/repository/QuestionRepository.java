package com.melroren.airklass.data.klass.question.repository;

import com.melroren.airklass.question.datasource.KlassQuestionApi;

/**
 * The class questions API (list, add, edit, delete) under the name the question presenters ask for.
 */
public interface QuestionRepository extends KlassQuestionApi {
}
