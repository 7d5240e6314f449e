/*
 * A single call whose Single emits the whole package list, or an error, per subscription.
 */
package com.melroren.airklass.subscription.repository;

import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;

import java.util.List;

import io.reactivex.Single;

/**
 * The subscription packages sold in the store.
 */
public interface SubscriptionPackageRepository {
    Single<List<SubscriptionPackageDataDetail>> getPackages();
}
