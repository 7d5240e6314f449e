/*
 * Declares a source of the school list, delivered as one RxJava Single.
 */
package com.melroren.airklass.school.repository;

import com.melroren.airklass.school.model.SchoolDataDetail;

import io.reactivex.Single;

interface SchoolDataSource {
    fun getSchoolData(): Single<List<SchoolDataDetail>>
}
