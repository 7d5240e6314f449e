/*
 * Wraps two class-detail requests in RxJava Singles that subscribe on the IO scheduler: fetching a
 * class's detail and setting its favorite state. Each request first goes through a retry
 * transformer built from the helper and network utility. Its response code is then mapped either
 * to a result or to a thrown signal that reaches subscribers as an error.
 */
package com.melroren.airklass.klass.detail.remote;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.klass.FavoriteToggleResponse;
import com.melroren.airklass.api.response.klass.KlassDetailResponse;
import com.melroren.airklass.base.DismissSignal;
import com.melroren.airklass.base.HomeSignal;
import com.melroren.airklass.base.LogoutSignal;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.SignalRetryException;
import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;

public final class KlassDetailApiImpl implements KlassDetailApi {

    /**
     * Both fields are used only to build the retry transformer for each request.
     */
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public KlassDetailApiImpl(AirKlassHelper mGlobals, NetworkUtil networkUtil) {
        this.globals = mGlobals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<KlassDetail> fetchKlassDetail(String klassId, String hash) {
        // Without a hash the class is fetched by klassId, with one by the hash alone; either way the
        // response code decides the outcome.
        return (hash == null ? ApiService.DefaultImpls.getKlassDetailWithId$default(
                        RetrofitClient.Companion.getInstance2().getApiService(), klassId, null, 2, null)
                : ApiService.DefaultImpls.getKlassDetailWithHash$default(
                        RetrofitClient.Companion.getInstance2().getApiService(), hash, null, 2, null))
                .compose(NetworkRetryKt.retryTransformer(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map((KlassDetailResponse it) -> {
                    // OK yields the detail data, NotFound throws HomeSignal, HasNotPermission
                    // throws DismissSignal, and any other code becomes an IOException. The retry
                    // transformer is composed before this map, so these errors are emitted after
                    // it and do not pass through it.
                    int code = it.getCode();
                    if (code == ResultCode.OK.getResponseCode()) {
                        return it.getData();
                    }
                    if (code == ResultCode.NotFound.getResponseCode()) {
                        throw sneakyThrow(HomeSignal.instance);
                    }
                    if (code == ResultCode.HasNotPermission.getResponseCode()) {
                        throw sneakyThrow(DismissSignal.instance);
                    }
                    throw new IOException();
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public Single<Boolean> setFavorite(String klassId, final boolean isToFavorite) {

        return ApiService.DefaultImpls.toggleFavorite$default(
                        RetrofitClient.Companion.getInstance2().getApiService(), klassId, isToFavorite, null, 4, null)
                .compose(NetworkRetryKt.retryTransformer(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map((FavoriteToggleResponse it) -> {
                    // OK echoes the requested isToFavorite rather than a value from the response.
                    // InvalidParameter throws LogoutSignal, AlreadyProcessed throws
                    // SignalRetryException, NotFound throws HomeSignal, and anything else becomes
                    // an IOException. As in fetchKlassDetail, these errors are raised after the
                    // retry transformer.
                    int code = it.getCode();
                    if (code == ResultCode.OK.getResponseCode()) {
                        return isToFavorite;
                    }
                    if (code == ResultCode.InvalidParameter.getResponseCode()) {
                        throw sneakyThrow(LogoutSignal.instance);
                    }
                    if (code == ResultCode.AlreadyProcessed.getResponseCode()) {
                        throw sneakyThrow(SignalRetryException.instance);
                    }
                    if (code == ResultCode.NotFound.getResponseCode()) {
                        throw sneakyThrow(HomeSignal.instance);
                    }
                    throw new IOException();
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged. At the
        // call sites E is inferred as RuntimeException, which lets checked signals leave the
        // lambda, and no value is ever returned.
        throw (E) thrown;
    }
}
