/*
 * Fetches banner data for one app id through the shared Retrofit client, with the app's retry
 * transformer applied and the subscription moved to the IO scheduler. A response code other than
 * OK fails the Single with the FailToGetBannerInfo instance instead of returning data.
 */
package com.melroren.airklass.banner.repository;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.banner.model.BannerDataDetail;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.FailToGetBannerInfo;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;

public final class BannerRepositoryImpl implements BannerRepository {
    private final NetworkUtil networkUtil;
    private final AirKlassHelper globals;

    public BannerRepositoryImpl(NetworkUtil networkUtil, AirKlassHelper globals) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkUtil, "networkUtil");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(globals, "globals");
        this.networkUtil = networkUtil;
        this.globals = globals;
    }

    @Override
    public Single<BannerDataDetail> getBanner(int soloAppId) {
        // Mask values: the request's optional argument and the retry options keep their defaults
        return ApiService.DefaultImpls.getAppBanner$default(RetrofitClient.getInstance().apiCall(), soloAppId, null, 2, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        // Throwing the shared instance means subscribers receive that exact
                        // object; the leading throw only satisfies the compiler, since sneakyThrow
                        // never returns.
                        throw sneakyThrow(FailToGetBannerInfo.INSTANCE);
                    } else {
                        return it.getData();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable leaves unchanged and
        // unwrapped.
        throw (E) thrown;
    }
}
