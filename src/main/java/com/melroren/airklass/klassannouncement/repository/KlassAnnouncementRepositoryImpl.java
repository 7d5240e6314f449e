/*
 * Loads one page of announcements for a given klass_id from the server, ten items per page, and
 * unwraps the response. The request goes through the applyLogicToRetryNetworkCall transformer
 * before the response code is checked, so a non-OK code fails the Single with an IOException after
 * the transformer. The work is subscribed on the io scheduler.
 */
package com.melroren.airklass.klassannouncement.repository;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class KlassAnnouncementRepositoryImpl implements KlassAnnouncementRepository {

    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    /**
     * Page size, fixed at 10 in the constructor and sent with every request; callers cannot change
     * it per call.
     */
    private final int contentNumberPerPage;

    public KlassAnnouncementRepositoryImpl(AirKlassHelper mGlobals, NetworkUtil networkUtil) {
        this.globals = mGlobals;
        this.networkUtil = networkUtil;
        this.contentNumberPerPage = 10;
    }

    @Override
    public Single<KlassAnnouncementResponse> getKlassAnnouncement(String klass_id, int page) {
        // page is forwarded unchanged, so whether numbering starts at 0 or 1 is left to the
        // server.
        return ApiService.DefaultImpls.getKlassAnnouncement$default(
                        RetrofitClient.Companion.getInstance().apiCall(),
                        klass_id,
                        page,
                        contentNumberPerPage,
                        null, 8, null
                )
                .compose(
                        NetworkRetryKt.applyLogicToRetryNetworkCall$default(
                                globals,
                                networkUtil,
                                null, 0L, 0L, null, 60, null
                        )
                )
                .map(it -> {
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    }
                    return it.getData();
                })
                .subscribeOn(Schedulers.io());
    }

}
