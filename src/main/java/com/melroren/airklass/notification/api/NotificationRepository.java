package com.melroren.airklass.notification.api;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.data.notification.NotificationResponse;
import com.melroren.airklass.base.CancelSignal;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.notification.model.NotificationInfo;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/**
 * Network calls share one retry policy and all run on the scheduler from Schedulers.io().
 */
public final class NotificationRepository implements NotificationApi {
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public NotificationRepository(AirKlassHelper globals, NetworkUtil networkUtil) {
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    /**
     * 통신 결과를 받습니다.
     *
     * 성공하면 알림 정보를 반환합니다.
     * 불러올 수 있는 데이터가 없다면 {@link CancelSignal}을 발생시킵니다.
     * 그 외 다른 경우 에러를 발생시킵니다.
     *
     * Parse the result of the request.
     *
     * Return a {@link NotificationInfo} if success.
     * Send {@link CancelSignal} if there is no data to load.
     * Send {@link IOException} if other errors had occurred.
     * @param it - the response of the request.
     * @return {@link NotificationInfo} if success.
     * @throws CancelSignal if there is no available data.
     */
    private static NotificationInfo parseNotification(NotificationResponse it) throws IOException {
        try {
            int code = it.getCode();
            if (code == ResultCode.OK.getCode()) {
                return it.getData();
            }
            // NotFound is treated as "nothing more to load" and raised as CancelSignal, so callers
            // can tell it apart from a real failure.
            if (code == ResultCode.NotFound.getCode()) {
                throw CancelSignal.instance;
            }
            throw new IOException();
        } catch (Throwable thrown) {
            // Lets CancelSignal and IOException pass out of the stream mapper, which cannot
            // declare checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 응답을 true로 변환합니다.
     * Map the response to true.
     * @param it - the response from the server.
     */
    private static Boolean toTrue(BaseResponse it) {
        return Boolean.TRUE;
    }

    // Part of NotificationApi

    /**
     * Get the list of notifications for the given page number.
     */
    @Override
    public Single<NotificationInfo> getNotification2(int page) {
        // The page number goes straight to the request; the retry wrapper sits before parsing, so
        // a NotFound reply is not retried by it.
        Single observable = ApiService.DefaultImpls.getNotification$default(RetrofitClient.getInstance().apiCall(), page, null, null, 6, null)
                .compose(NetworkRetryKt.retry$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(response -> parseNotification((NotificationResponse) response))
                .subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * 알림이 읽혔음을 서버에 전송합니다.
     *
     * Send a signal that a notification has been read.
     */
    @Override
    public Single<Boolean> setNotificationViewed2(int notificationId) {
        // The result code is never checked, so a non-OK reply still emits true.
        Single observable = ApiService.DefaultImpls.setNotificationViewed$default(RetrofitClient.getInstance().apiCall(), notificationId, null, 2, null)
                .compose(NetworkRetryKt.retry$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(response -> toTrue((BaseResponse) response))
                .subscribeOn(Schedulers.io());
        return observable;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
