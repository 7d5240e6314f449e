/*
 * Holds one price row and exposes several of its fields again under second names; each of those
 * getters returns the same underlying value.
 */
package com.melroren.airklass.price.model

import com.android.billingclient.api.SkuDetails
import com.melroren.airklass.purchase.model.PauseDataLogs

/**
 * One price of a class; in_app_price and skuDetails are set once the store knows the product.
 */
data class KlassPriceItem2(
    val is_hit_price: PauseDataLogs?,
    val is_popular_price: Boolean,
    val price: Int,
    val in_app_price: String?,
    val original_price: Int,
    val period: Int,
    val key: String,
    val type: String,
    val index: String,
    val title: String,
    val skuDetails: SkuDetails?
) : KlassPriceItem {
    val pcode: String get() = key
    val kind: String get() = type
    val id: String get() = index
    /**
     * Kotlin names the Java getter of a property starting with "is" after the property itself;
     * JvmName makes it getIs_subscribable instead.
     */
    @get:JvmName("getIs_subscribable")
    val is_subscribable: Boolean get() = is_popular_price
    val sku_details: SkuDetails? get() = skuDetails
}
