/*
 * Fetches a class's attachments from ApiService, wraps the call in the shared network retry, then
 * turns the answer's result code into either the list or a thrown signal. OK yields getData; the
 * auth-required and no-permission codes become the AuthRequired and HasNotPermission singletons,
 * and any other code an IOException. The whole chain is subscribed on the io scheduler, so the
 * request runs there rather than on the caller's thread.
 */
package com.melroren.airklass.attachment.api;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.attachment.model.AttachmentDataDetail;
import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.HasNotPermission;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the attachment list of a class with the shared network retry policy.
 */
public final class AttachmentRepository implements AttachmentApi,
        com.melroren.airklass.data.klass.attachment.repository.AttachmentRepository {

    /**
     * Both are only handed on to the retry logic.
     */
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public AttachmentRepository(AirKlassHelper globals, NetworkUtil networkUtil) {
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<List<AttachmentDataDetail>> getAttachments(String klassId) {
        // The retry wraps the raw call before map, so it reacts to transport errors; an answer
        // with a code other than OK arrives as a normal value, and the errors map throws are not
        // retried.
        return ApiService.DefaultImpls.getKlassAttachments$default(RetrofitClient.Companion.getInstance().apiCall(), klassId, null, 2, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    int code = it.getCode();
                    if (code == ResultCode.OK.getResponseCode()) {
                        return it.getData();
                    }
                    if (code == ResultCode.AuthRequired.getResponseCode()) {
                        // The singleton itself is thrown, so downstream code can compare by
                        // identity with AuthRequired.INSTANCE.
                        throw sneakyThrow(AuthRequired.INSTANCE);
                    }
                    if (code == ResultCode.HasNotPermission.getResponseCode()) {
                        throw sneakyThrow(HasNotPermission.INSTANCE);
                    }
                    // Every other code ends as a bare IOException without a message, so the code
                    // value itself does not reach the subscriber.
                    throw new IOException();
                })
                .subscribeOn(Schedulers.io());
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // E is erased, so this cast checks nothing and the Throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (E) thrown;
    }
}
