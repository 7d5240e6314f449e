/*
 * Holds one class listing as Gson builds it from JSON keyed by the SerializedName names, with the
 * priced plans kept as a list of VerticalKlassPriceDataDetail. camelCase getters read the
 * snake_case fields, and only the medium image of the nested image set is exposed. new_prices is
 * the one writable field, and because equals compares it, replacing the list changes whether two
 * listings count as equal.
 */
package com.melroren.airklass.data.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail.Badge;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail.Purchase2 as Purchase;

data class VerticalKlassDataDetail(
    @SerializedName("id")            val klass_id: String,
    @SerializedName("title")         val title: String,
    @SerializedName("images")        private val images: Images,
    @SerializedName("master_name")   val master_name: String,
    @SerializedName("rating")        val rating: Double,
    @SerializedName("rating_count")  val rating_count: Int,
    @SerializedName("purchase")      val purchase: Purchase?,
    @SerializedName("subscribable")  val subscribable: Boolean,
    @SerializedName("video_duration_total") val video_duration_total: Int,
    @SerializedName("badge")         val badge: Badge?,
    @SerializedName("streaming_live") val streaming_live: Boolean,
    @SerializedName("live_stream_started") val live_stream_started: String,

    @SerializedName("new_prices")    var new_prices: List<VerticalKlassPriceDataDetail>
) {
    /**
     * Gson fills all four size keys, including the hyphenated "icon-lg", but only md can be read
     * from outside, through imageMd.
     */
    data class Images(
        @SerializedName("lg")      private val lg: String?,
        @SerializedName("md")      val md: String?,
        @SerializedName("sm")      private val sm: String?,
        @SerializedName("icon-lg") private val icon_lg: String?
    )

    /**
     * Is null when the JSON had no "md" entry, so callers must handle a missing image.
     */
    val imageMd: String? get() = images.md

    val masterName: String get() = master_name
    val liveStreamStarted: String get() = live_stream_started
    val ratingCount: Int get() = rating_count
    val videoDurationTotal: Int get() = video_duration_total
    /**
     * The setter swaps the whole list on this instance; a listing kept in a set or as a map key
     * would then hash differently from when it was stored.
     */
    var newPrices: List<VerticalKlassPriceDataDetail>
        get() = new_prices
        set(value) { new_prices = value }

    /**
     * Compares every constructor field by value, including the nested Images with its private
     * sizes, so two listings differing only in an unexposed image size are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalKlassDataDetail) return false
        if(klass_id != other.klass_id) return false
        if(title != other.title) return false
        if(images != other.images) return false
        if(master_name != other.master_name) return false
        if(rating != other.rating) return false
        if(rating_count != other.rating_count) return false
        if(purchase != other.purchase) return false
        if(subscribable != other.subscribable) return false
        if(video_duration_total != other.video_duration_total) return false
        if(badge != other.badge) return false
        if(streaming_live != other.streaming_live) return false
        if(live_stream_started != other.live_stream_started) return false
        if(new_prices != other.new_prices) return false

        return true
    }
}
