package com.melroren.airklass.purchased.repository;

import com.melroren.airklass.purchase.content.Expirable;
import com.melroren.airklass.purchase.content.PurchasedContent;

import java.util.List;

import io.reactivex.Single;

/**
 * This interface describes list of methods which can do network & file IO tasks
 */
public interface PurchasedRepository {

    /**
     * This method will return observable purchased data from locally saved data
     */
    Single<List<Expirable>> loadOfflinePurchases();

    /**
     * This method will return observable purchased data from server
     *
     * @param sort Sorting option
     * @param kind Content kind
     * @param page Current page number
     */
    Single<List<PurchasedContent>> fetchOnlinePurchases(
            String sort,
            String kind,
            int page);
}
