/*
 * Resumes or pauses a purchase through the shared Retrofit API client and reports the outcome as a
 * Boolean. Both methods build the same chain: issue the request, map any response to true, apply
 * the network retry transformer configured with the held helper and network utility, and subscribe
 * on the IO scheduler. The map step only ever yields true, so failures can reach the subscriber
 * only as errors.
 */
package com.melroren.airklass.klass.control;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class KlassControlImpl implements KlassControl {

    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public KlassControlImpl(AirKlassHelper globals, NetworkUtil networkUtil) {
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    /**
     * The response is ignored, so the emitted Boolean carries no server detail; it only marks that
     * a response arrived.
     */
    private static Boolean mapResumeToTrue(BaseResponse response) {
        return Boolean.TRUE;
    }

    private static Boolean mapPauseToTrue(BaseResponse response) {
        return Boolean.TRUE;
    }

    /**
     * subscribeOn moves the subscription, and the upstream request with it, onto the IO scheduler,
     * so the caller's thread does no network work.
     */
    @Override
    public Single<Boolean> resumeKlass(int purchaseId) {
        // Calls with the API's and the retry logic's default arguments
        return ApiService.DefaultImpls
                .resumeKlass$default(RetrofitClient.getInstance().apiCall(), purchaseId, null, 2, null)
                .map(response -> mapResumeToTrue(response))
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Identical in shape to resumeKlass apart from the endpoint, so a change to one chain usually
     * belongs in both.
     */
    @Override
    public Single<Boolean> pauseKlass(int purchaseId) {
        // Calls with the API's and the retry logic's default arguments
        return ApiService.DefaultImpls
                .pauseKlass$default(RetrofitClient.getInstance().apiCall(), purchaseId, null, 2, null)
                .map(response -> mapPauseToTrue(response))
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }
}
