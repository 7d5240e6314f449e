/*
 * Sends a log line to the server tagged with this app's package name and version, both read once
 * at construction. postLog2 builds a Retrofit call, wraps it in the shared network retry
 * transformer, turns any non-OK result code into an IOException and subscribes on the io
 * scheduler. Nothing is sent until the returned Single is subscribed.
 */
package com.melroren.airklass.log.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import kotlin.Unit;

public final class LogRepository implements LogService {
    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    private final PackageInfo packageInf;
    private final String platform;
    private final String version;

    public LogRepository(Context context, AirKlassHelper globals, NetworkUtil networkUtil) {
        try {
            this.context = context;
            this.globals = globals;
            this.networkUtil = networkUtil;
            // getPackageInfo throws a checked exception if the package is not found; the catch
            // passes it through sneakyThrow so the constructor need not declare it.
            packageInf = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            platform = "android(" + packageInf.packageName + ")";
            version = packageInf.versionName;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 요청 결과를 체크합니다.
     * Check a request result.
     *
     * @param it - the response for checking.
     * @return {@link Unit Unit} if succeeded.
     * @throws IOException if failed.
     */
    private static Unit checkResponse(BaseResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getCode()) {
            throw new IOException();
        }
        return Unit.INSTANCE;
    }

    // Part of LogService

    @Override
    public Single<Unit> postLog2(String logMessage, String calledClassName) {
        ApiService apiService = RetrofitClient.getInstance().apiCall();
        // The message is logMessage, a comma and a space, then the class name, e.g. "timeout" and
        // "MainActivity" give "timeout, MainActivity"; the map runs after the retry transformer,
        // so a non-OK code fails the Single with IOException.
        Single observable = ApiService.DefaultImpls.postLog$default(apiService, platform, version, logMessage + ", " + calledClassName, null, 8, null)
                .compose(NetworkRetryKt.retry$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(response -> checkResponse((BaseResponse) response))
                .subscribeOn(Schedulers.io());
        return observable;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased, so the throw compiles without a throws clause
        // for the real exception; it never returns normally, and the RuntimeException return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
