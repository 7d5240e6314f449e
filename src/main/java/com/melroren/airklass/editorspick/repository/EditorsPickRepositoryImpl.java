/*
 * Fetches the editor's picks list from the server through the shared Retrofit client and unwraps
 * it. The raw response passes through the applyLogicToRetryNetworkCall transformer first; the
 * response code is checked afterwards, so a non-OK code fails the Single with an IOException that
 * the transformer never sees. Subscription happens on the io scheduler.
 */
package com.melroren.airklass.editorspick.repository;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.editorspick.model.EditorsPickDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class EditorsPickRepositoryImpl implements EditorsPickRepository {

    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public EditorsPickRepositoryImpl(AirKlassHelper globals, NetworkUtil networkUtil) {
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<List<EditorsPickDataDetail>> getEditorsPicks() {
        return ApiService.DefaultImpls.getEditorsPick$default(RetrofitClient.Companion.getInstance().apiCall(), null, 1, null)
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
                    // Emits the data list as delivered; an OK response carrying an empty list
                    // succeeds with that empty list.
                    return it.getData();
                })
                .subscribeOn(Schedulers.io());
    }

}
