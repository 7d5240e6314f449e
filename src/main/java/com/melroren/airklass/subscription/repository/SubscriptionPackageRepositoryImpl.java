/*
 * Fetches the package list through the Retrofit API service on the io scheduler, behind the shared
 * network-retry transformer. It unwraps the data only when the server's code is OK, and fails with
 * NotFoundException otherwise.
 */
package com.melroren.airklass.subscription.repository;

import android.content.Context;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.NotFoundException;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the packages of the store (and of the solo app, when this is one) from the server.
 */
public final class SubscriptionPackageRepositoryImpl implements SubscriptionPackageRepository {
    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public SubscriptionPackageRepositoryImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil) {
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    /**
     * Retry is composed before map, so it wraps only the request and never sees the
     * NotFoundException thrown for a non-OK code.
     */
    @Override
    public Single<List<SubscriptionPackageDataDetail>> getPackages() {
        // Outside a solo app, null is sent in place of the app id.
        Integer soloAppId = globals.isSoloApp(context) ? globals.getSoloAppId(context) : null;
        // Mask 6 keeps the default store ("android") and language.
        return ApiService.DefaultImpls.getSubscriptionPackages$default(RetrofitClient.getInstance().apiCall(), soloAppId, null, null, 6, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    // Any answer but OK leaves the screen without packages, as when none are found.
                    if (it.getCode() != ResultCode.OK.getCode()) {
                        // sneakyThrow never returns. The leading throw only tells the compiler
                        // that the branch ends, and it lets NotFoundException leave the lambda
                        // whatever its checked type.
                        throw sneakyThrow(NotFoundException.INSTANCE);
                    }
                    // If data is null, RxJava's map fails the Single with a NullPointerException.
                    return it.getData();
                })
                .subscribeOn(Schedulers.io());
    }

    // Throws any throwable without declaring it, as Kotlin does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
