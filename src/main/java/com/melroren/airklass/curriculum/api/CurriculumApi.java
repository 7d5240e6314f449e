/*
 * Declares one asynchronous lookup: a class's sections with their videos, given the class id,
 * delivered once as an RxJava Single.
 */
package com.melroren.airklass.curriculum.api;

import com.melroren.airklass.curriculum.model.VideoSection;

import java.util.List;

import io.reactivex.Single;

/**
 * Curriculum of a class, grouped into sections.
 */
public interface CurriculumApi {
    Single<List<VideoSection>> getVideoList(String klassId);
}
