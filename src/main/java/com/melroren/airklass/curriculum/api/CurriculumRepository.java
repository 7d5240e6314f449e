/*
 * Fetches a class's curriculum over Retrofit and builds the sections with SectionMapper. It
 * combines the fetched data with the section list and currentIndex fixed at construction. The
 * request passes through the shared retry transformer and is subscribed on the io scheduler.
 */
package com.melroren.airklass.curriculum.api;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.curriculum.model.VideoSection;
import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.klass.section.mapping.SectionMapper;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the videos of a class and groups them into the class's sections; the section holding
 * currentIndex (or else the first one) starts open.
 */
public final class CurriculumRepository implements CurriculumApi {

    private final AirKlassHelper globals;
    private final List<KlassDetail.Section> sections;
    private final String currentIndex;
    private final NetworkUtil networkUtil;

    public CurriculumRepository(AirKlassHelper globals, List<KlassDetail.Section> sections, String currentIndex, NetworkUtil networkUtil) {
        this.globals = globals;
        this.sections = sections;
        this.currentIndex = currentIndex;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<List<VideoSection>> getVideoList(String klassId) {
        // The retry transformer wraps only the request; the map after it runs on each reply that
        // gets through, so an error thrown inside map is not retried by that step.
        return ApiService.DefaultImpls.getKlassCurriculum$default(RetrofitClient.Companion.getInstance().apiCall(), klassId, null, 2, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    // Any code but OK becomes an IOException, so subscribers get onError instead
                    // of a list built from a refused reply.
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    }
                    // Reached only with an OK code; the same sections and currentIndex go to
                    // SectionMapper on every call of this repository.
                    return SectionMapper.instance.buildSections(it.getData(), sections, currentIndex);
                })
                .subscribeOn(Schedulers.io());
    }
}
