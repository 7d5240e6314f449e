/*
 * Builds each list request on the shared API client and sends the page number with a page size
 * derived from the screen width; search and category lists also send the solo-app id. Every
 * response then goes through one pipeline that retries network failures, turns result codes into a
 * page and runs on the IO scheduler. getPageSize and getSoloAppId are read again on every call, so
 * a changed width or mode affects the next request. No state is kept between calls.
 */
package com.melroren.airklass.klass.repository;

import android.content.Context;

import com.melroren.airklass.R;
import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.klass.VerticalKlassResponse;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads vertical class lists page by page, five rows of cards a page (as the list screens count
 * them), with the shared network retry policy.
 */
public final class KlassRepositoryImpl implements KlassRepository {

    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public KlassRepositoryImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil) {
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    private int getPageSize() {
        // Integer division counts whole cards across the screen; for example a 1080 px width with
        // 300 px cards gives 3 columns, so a page holds 15 classes.
        int columnCount = globals.getScreenWidth(context) / context.getResources().getDimensionPixelSize(R.dimen.klass_card_wrapper_width);
        return columnCount * 5;
    }

    private Integer getSoloAppId() {
        return globals.isSoloApp(context) ? globals.getSoloAppId(context) : null;
    }

    @Override
    public Single<List<VerticalKlassDataDetail>> getSearchKlass(String keyword, int page) {
        return toKlassList(ApiService.DefaultImpls.getKlassListSearch$default(RetrofitClient.Companion.getInstance().apiCall(),
                keyword, page, getPageSize(), getSoloAppId(), null, null, 0x30, null));
    }

    @Override
    public Single<List<VerticalKlassDataDetail>> getKlassFavoriteList(int page) {
        // Unlike the search and category requests, this one carries no solo-app id.
        return toKlassList(ApiService.DefaultImpls.getKlassListFavorite$default(RetrofitClient.Companion.getInstance().apiCall(),
                page, getPageSize(), null, 4, null));
    }

    @Override
    public Single<List<VerticalKlassDataDetail>> getKlassListInCategory(int schoolIdx, int page) {
        return toKlassList(ApiService.DefaultImpls.getKlassListInCategory$default(RetrofitClient.Companion.getInstance().apiCall(),
                schoolIdx, getSoloAppId(), page, getPageSize(), null, 0x10, null));
    }

    /**
     * OK gives the page; NotFound means no more data and gives an empty page; any other code is an
     * IOException.
     */
    private Single<List<VerticalKlassDataDetail>> toKlassList(Single<VerticalKlassResponse> request) {
        // The retry transformer comes before map, so it wraps only the network call; the
        // IOException thrown below for an unexpected code is raised after it and goes straight to
        // the subscriber.
        return request
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    int code = it.getCode();
                    if (code == ResultCode.OK.getResponseCode()) {
                        return it.getData();
                    }
                    if (code == ResultCode.NotFound.getResponseCode()) {
                        return Collections.<VerticalKlassDataDetail>emptyList();
                    }
                    throw new IOException();
                })
                .subscribeOn(Schedulers.io());
    }
}
