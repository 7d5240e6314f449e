/*
 * Fetches banner details for a given app id as an RxJava Single.
 */
package com.melroren.airklass.banner.repository;

import com.melroren.airklass.banner.model.BannerDataDetail;

import io.reactivex.Single;

public interface BannerRepository {
    Single<BannerDataDetail> getBanner(int soloAppId);
}
