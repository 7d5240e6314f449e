/*
 * Describes one priced plan of a class listing as Gson parses it, with separate store identifiers
 * and created flags per platform. original_price, android_iap and in_app_price may be null when
 * the JSON lacks them. in_app_price is writable, so a plan's equality can change after parsing.
 */
package com.melroren.airklass.data.klass;

import com.google.gson.annotations.SerializedName;

data class VerticalKlassPriceDataDetail (
    @SerializedName("period") val period: Int,
    @SerializedName("price") val price: Int,
    @SerializedName("kind") val kind: String,
    @SerializedName("id") val id: Int,
    @SerializedName("iap_id") val iap_id: String,
    @SerializedName("ios_iap") val ios_iap: String,
    @SerializedName("ios_created") val ios_created: Boolean,
    @SerializedName("android_iap") val android_iap: String?,
    @SerializedName("android_created") val android_created: Boolean,
    @SerializedName("original_price") val original_price: Int?,
    @SerializedName("in_app_price") var in_app_price: String?
) {
    /**
     * Same as in_app_price, under the name the card adapters read.
     */
    val inAppPrice: String? get() = in_app_price

    /**
     * Checks all eleven fields in turn; the nullable ones count as equal only when both sides are
     * null or both hold equal values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalKlassPriceDataDetail) return false

        if(period != other.period) return false
        if(price != other.price) return false
        if(kind != other.kind) return false
        if(id != other.id) return false
        if(iap_id != other.iap_id) return false
        if(ios_iap != other.ios_iap) return false
        if(ios_created != other.ios_created) return false
        if(android_iap != other.android_iap) return false
        if(android_created != other.android_created) return false
        if(original_price != other.original_price) return false
        if(in_app_price != other.in_app_price) return false

        return true
    }
}
