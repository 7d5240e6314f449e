/*
 * Declares the three paged list queries behind the vertical class screens; each call yields one
 * page through a Single, and the caller keeps the page number, which is the only paging state.
 */
package com.melroren.airklass.klass.repository;

import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

import io.reactivex.Single;

/**
 * Paged vertical class lists: search results, the user's favourites and the classes of a school.
 * Pages start at 1; an empty page means there is no more data.
 */
public interface KlassRepository {
    Single<List<VerticalKlassDataDetail>> getSearchKlass(String keyword, int page);

    Single<List<VerticalKlassDataDetail>> getKlassFavoriteList(int page);

    Single<List<VerticalKlassDataDetail>> getKlassListInCategory(int schoolIdx, int page);
}
