package com.melroren.airklass.klass.detail.remote;

import com.melroren.airklass.curriculum.response.KlassDetail;

import l.c.u;

/**
 * Remote access to class details and to the favorite flag.
 */
public interface KlassDetailApi {

    /**
     * if [hash] is provided, the [klassId] will be ignored.
     */
    u<KlassDetail> fetchKlassDetail(String klassId, String hash);

    /**
     * On success, emits the requested isToFavorite value and not a value read back from the
     * server.
     */
    u<Boolean> setFavorite(String klassId, boolean isToFavorite);

}
