/*
 * Runs the three activation calls through one chain: the Retrofit request, a map of the reply to
 * whether its code equals OK, the retry transformer built from globals and networkUtil, and the io
 * scheduler. A refused reply therefore arrives as false, not as an error.
 */
package com.melroren.airklass.data.common.verify.repository;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Calls /api/v1/user/send_activate and /api/v1/user/activate (with "save" only to activate); a
 * server code other than OK emits false.
 */
public final class VerificationRepositoryImpl implements VerificationRepository {

    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    /**
     * Both references are handed to the retry transformer on every call, so they must be ready
     * before the first request.
     */
    public VerificationRepositoryImpl(AirKlassHelper globals, NetworkUtil networkUtil) {
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<Boolean> sendActivationCode(String email, String name) {
        // map comes before compose here, so the retry step sees the Boolean stream; a non-OK reply
        // is a plain false value, never an error.
        return ApiService.DefaultImpls.sendActivateCode$default(RetrofitClient.getInstance().apiCall(), email, name, null, 4, null)
                .map(it -> it.getCode() == ResultCode.OK.getResponseCode())
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> checkActivationCode(String email, String code) {
        // Same chain as sendActivationCode; only the endpoint and its email and code arguments
        // differ.
        return ApiService.DefaultImpls.checkActivationCode$default(RetrofitClient.getInstance().apiCall(), email, code, null, 4, null)
                .map(it -> it.getCode() == ResultCode.OK.getResponseCode())
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> activateEmail(String code, String email) {
        // Takes code before email and passes them to the API in that order, while
        // checkActivationCode takes email first; callers must not swap the two strings.
        return ApiService.DefaultImpls.activateEmail$default(RetrofitClient.getInstance().apiCall(), code, email, null, null, 12, null)
                .map(it -> it.getCode() == ResultCode.OK.getResponseCode())
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }
}
