package com.melroren.airklass.banner.repository;

import com.melroren.airklass.banner.model.BannerDataDetail;

import l.c.u;

/**
 * Looks up the banner for one solo app id.
 */
public interface BannerRepository {
    u<BannerDataDetail> getBanner(int soloAppId);
}
