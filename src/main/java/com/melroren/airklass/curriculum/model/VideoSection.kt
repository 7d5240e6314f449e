/*
 * Mutable section holder: videos grows through addVideo, and sectionDuration and isOpen may be
 * reassigned after construction.
 */
package com.melroren.airklass.curriculum.model

/**
 * One section of a curriculum with its videos, their summed duration and whether it is unfolded.
 */
class VideoSection(
    val id: Int,
    val title: String,
    var sectionDuration: Int,
    val order: Int,
    val videos: MutableList<VideoDetail>,
    var isOpen: Boolean
) {
    val sectionTitle: String
        get() = title

    val sectionOrder: Int
        get() = order

    /**
     * Does not touch sectionDuration; a caller adding videos keeps the total in step itself.
     */
    fun addVideo(video: VideoDetail) {
        videos.add(video)
    }
}
