package com.melroren.airklass.klass.detail.remote;

import com.melroren.airklass.curriculum.response.KlassDetail;

import io.reactivex.Single;

/**
 * Remote access to class details and to the favorite flag.
 */
public interface KlassDetailApi {

    /**
     * if [hash] is provided, the [klassId] will be ignored.
     */
    Single<KlassDetail> fetchKlassDetail(String klassId, String hash);

    /**
     * On success, emits the requested isToFavorite value and not a value read back from the
     * server.
     */
    Single<Boolean> setFavorite(String klassId, boolean isToFavorite);

}
