/*
 * Fetches one page of horizontal class cards from the API as RxJava Singles that subscribe on the
 * IO scheduler. fetchHorizontalKlasses picks the endpoint from the category and packs the response
 * into HorizontalKlassData. Purchased items go in its first list and every other kind goes in its
 * second. fetchLastVideoList reads the purchased endpoint and hands the data and page number to
 * PurchaseMapper. Both methods use a retry transformer built from the helper and network utility.
 */
package com.melroren.airklass.klass.horizontal.remote;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.response.klass.HorizontalItemPurchasedResponse;
import com.melroren.airklass.api.response.klass.HorizontalItemResponse;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.feature.klass.horizontal.mapper.PurchaseMapper;
import com.melroren.airklass.klass.horizontal.model.HorizontalKlassData;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.UpdateKlassCardData;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;

import kotlin.NoWhenBranchMatchedException;

public final class HorizontalKlassApiImpl implements HorizontalKlassApi {
    /**
     * Both fields are passed only to the retry transformer.
     */
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public HorizontalKlassApiImpl(AirKlassHelper mGlobals, NetworkUtil networkUtil){
        this.globals = mGlobals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<HorizontalKlassData> fetchHorizontalKlasses(KlassCategory klassCategory, int page, int numberOfCard) {

        // Holds the mapped request chosen by the switch; retry and scheduling are added once,
        // after it.
        Single<HorizontalKlassData> temp;

        // Switching on a null category throws NullPointerException before any request is built.
        switch (klassCategory) {

            case PURCHASED:
                temp = ApiService.DefaultImpls.getKlassHorizontalItemByPurchased$default(
                                RetrofitClient.Companion.getInstance2().getApiService(), page, numberOfCard, null, null, 12, null)
                        .map((HorizontalItemPurchasedResponse it) -> {
                            int code = it.getCode();
                            // NotFound is accepted like OK, so it yields whatever data the
                            // response carries instead of an error; any other code becomes an
                            // IOException.
                            if (code != ResultCode.OK.getResponseCode() && code != ResultCode.NotFound.getResponseCode()) {
                                throw new IOException();
                            }
                            // The list that does not apply is set to the result of kotlin.collections.CollectionsKt.emptyList().
                            return new HorizontalKlassData(
                                    it.getData(),
                                    kotlin.collections.CollectionsKt.emptyList()
                            );
                        });
                break;

            case PICK:
                // Editors' pick, new and category results share one response type, and each fills
                // the second list of HorizontalKlassData.
                temp = ApiService.DefaultImpls.getKlassHorizontalItemByEditorsPick$default(
                                RetrofitClient.Companion.getInstance2().getApiService(), page, numberOfCard, null, false, null, 28, null)
                        .map((HorizontalItemResponse it) -> {
                            int code = it.getCode();
                            if (code != ResultCode.OK.getResponseCode() && code != ResultCode.NotFound.getResponseCode()) {
                                throw new IOException();
                            }
                            return new HorizontalKlassData(
                                    kotlin.collections.CollectionsKt.emptyList(),
                                    it.getData()
                            );
                        });
                break;

            case NEW:
                temp = ApiService.DefaultImpls.getKlassHorizontalItemNew$default(
                                RetrofitClient.Companion.getInstance2().getApiService(), page, numberOfCard, null, null, 12, null)
                        .map((HorizontalItemResponse it) -> {
                            int code = it.getCode();
                            if (code != ResultCode.OK.getResponseCode() && code != ResultCode.NotFound.getResponseCode()) {
                                throw new IOException();
                            }
                            return new HorizontalKlassData(
                                    kotlin.collections.CollectionsKt.emptyList(),
                                    it.getData()
                            );
                        });
                break;

            case LANGUAGE:
            case LICENSE:
            case UNIVERSITY:
            case COMPUTER:
            case BUSINESS:
            case SPORTS:
            case CULTURE: {
                // These seven categories share one endpoint and differ only by their category id.
                ApiService apiService = RetrofitClient.Companion.getInstance2().getApiService();
                String categoryId = klassCategory.getCategoryId();
                // A category reaching this branch must have a non-null id; a null one throws
                // NullPointerException here, before any request is made.
                kotlin.jvm.internal.Intrinsics.checkNotNull(categoryId);
                temp = ApiService.DefaultImpls.getKlassHorizontalItemByCategory$default(
                                apiService, categoryId, page, numberOfCard, null, 8, null)
                        .map((HorizontalItemResponse it) -> {
                            int code = it.getCode();
                            if (code != ResultCode.OK.getResponseCode() && code != ResultCode.NotFound.getResponseCode()) {
                                throw new IOException();
                            }
                            return new HorizontalKlassData(
                                    kotlin.collections.CollectionsKt.emptyList(),
                                    it.getData()
                            );
                        });
                break;
            }

            default:
                // Any category constant not listed above ends in NoWhenBranchMatchedException as
                // soon as the method is called, without building a Single.
                throw new NoWhenBranchMatchedException();
        }

        // Here the retry transformer is composed after the mapping, so the IOException from a
        // rejected code is emitted upstream of it and passes through it.
        return temp.compose(NetworkRetryKt.retryTransformer(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public Single<UpdateKlassCardData> fetchLastVideoList(int page, int numberOfCard) {

        return ApiService.DefaultImpls.getKlassHorizontalItemByPurchased$default(
                        RetrofitClient.Companion.getInstance2().getApiService(), page, numberOfCard, null, null, 12, null)
                .compose(NetworkRetryKt.retryTransformer(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .map((HorizontalItemPurchasedResponse it) -> {
                    // Unlike fetchHorizontalKlasses, only OK is accepted here, so NotFound also
                    // becomes an IOException. The transformer is composed before this map, so that
                    // error is emitted after it.
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    }
                    // The page number is passed to the mapper together with the purchased data.
                    return PurchaseMapper.INSTANCE.toPurchaseInfo(it.getData(), page);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

}
