/*
 * Gson maps the annotated constructor fields from the curriculum JSON. selected and playhead are
 * @Transient, so Gson skips them both ways and they keep their initial values after parsing.
 */
package com.melroren.airklass.curriculum.model

import com.google.gson.annotations.SerializedName

/**
 * One video of a class curriculum, as listed by the curriculum endpoint. [selected] is set on the
 * device to mark the video that is playing.
 */
data class VideoDetail(
    @SerializedName("idx") val idx: String,
    @SerializedName("klass_id") val klassId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("duration") val duration: Int,
    @SerializedName("chapter") val chapter: Int,
    @SerializedName("screenshot_url") val screenshotUrl: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("previewable") val previewable: Boolean,
    @SerializedName("percent") val progressPercent: Int
) {
    /**
     * Being declared outside the constructor, selected takes no part in the data class equals,
     * hashCode or copy.
     */
    @Transient
    var selected: Boolean = false

    val index: String
        get() = idx

    val videoId: String
        get() = idx

    /**
     * Last watched position of this video on the device, set while the player runs.
     */
    @Transient
    var playhead: Int = 0
}
