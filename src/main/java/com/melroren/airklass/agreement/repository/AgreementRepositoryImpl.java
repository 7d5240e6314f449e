/*
 * Implements the agreement repository on the shared Retrofit API client. Each call builds a
 * request, composes the app's retry transformer with the injected helper and network utility, maps
 * the response envelope, and subscribes on the IO scheduler. A response code other than OK becomes
 * an IOException, so callers see an error rather than data or false. Submission sends only the ids
 * of the given agreements, joined into one text value.
 */
package com.melroren.airklass.agreement.repository;

import com.melroren.airklass.agreement.model.AgreementDataDetail;
import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import io.reactivex.Single;

public final class AgreementRepositoryImpl implements AgreementRepository {
    /**
     * Both fields are only passed on to the retry transformer.
     */
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public AgreementRepositoryImpl(AirKlassHelper globals, NetworkUtil networkUtil) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(globals, "globals");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkUtil, "networkUtil");
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<List<AgreementDataDetail>> getAgreements() {
        // Mask values: the request's optional argument and the retry options keep their defaults
        return ApiService.DefaultImpls.getAgreement$default(RetrofitClient.getInstance().apiCall(), null, 1, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    // Success is decided by the envelope's code; any code other than OK fails the
                    // Single with an IOException.
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    } else {
                        return it.getData();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public Single<Boolean> submitAgreements(List<AgreementDataDetail> agreements) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agreements, "agreements");
        ApiService apiService = RetrofitClient.getInstance().apiCall();
        // collectionSizeOrDefault returns the list's size for a collection, so the id list is
        // sized to hold one id per agreement.
        Collection<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(agreements, 10));
        Iterator<AgreementDataDetail> iterator = agreements.iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next().getId());
        }
        // The server expects the ids as text, e.g. "[1, 2, 3]"
        String idsText = Arrays.toString(CollectionsKt.toIntArray(ids));
        // The trailing arguments keep the request's optional parameter at its default; an empty
        // agreement list is sent as the text "[]".
        return ApiService.DefaultImpls.setAgreement$default(apiService, idsText, null, 2, null)
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    } else {
                        return true;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
