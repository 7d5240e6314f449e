/*
 * Carries a video's full metadata together with its purchase and playback state and a screenshot
 * bitmap. The helpers treat a position within 5 of duration as the end. Example: with duration
 * 600, a playhead of 597 is at the end and finalPlayhead gives 0, so playback restarts; 595
 * differs by exactly 5, so it is kept.
 */
package com.melroren.airklass.video.download.model;

import android.graphics.Bitmap;

import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry;

data class VideoDataDetail(
    val purchase_id: Int,
    val idx: String,
    val hash: String,
    val link: String,
    val link_full: String,
    val klass_id: Int,
    val klass_title: String,
    val title: String,
    val duration: Int,
    val description: String,
    val description_html: String,
    val published: Boolean,
    val modified: String,
    val screenshot_url: String,
    val thumbnail_url: String,
    val preview_url: String,
    val previewable: Boolean,
    val downloadable: Boolean,
    val chapter: Int,
    val uploaded: String,
    val updated: String,
    val ratingtot: Int,
    val ratingcnt: Int,
    val rating_total: Int,
    val rating_count: Int,
    val master_name: String,
    val purchased: Boolean,
    val expired: String,
    val purchase_type: String,
    val product_id: Int,
    val is_subscription: Boolean,
    val stoppable_cnt: Int,
    val created: String,
    val expires: String,
    val first_played: String,
    val purchased_period: Int,
    val playhead: Int,
    val has_klass_attachment: Boolean,
    val stopped: String,
    val purchase_log: List<PurchaseLogEntry>,
    val screenShotBitmap: Bitmap
) {
    val isFirstPlayedEmpty: Boolean get() = this.first_played.isEmpty()
    /**
     * True only for the exact, case-sensitive text "video".
     */
    val isVideoType get() = this.purchase_type == "video"
    val isPlayheadAtEnd: Boolean get() = isNearDuration(playhead)
    val finalPlayhead: Int get() = if(isPlayheadAtEnd) 0 else playhead

    /**
     * Applies the same end-of-video rule to any given position and returns 0 when that position is
     * near the end.
     */
    fun fixDuration(duration: Int): Int = if(isNearDuration(duration)) 0 else duration

    /**
     * Uses the absolute difference, so a position up to 4 past duration also counts as the end.
     */
    private fun isNearDuration(duration: Int): Boolean {
        val minDurationToAccept = 5
        return Math.abs((this.duration - duration)) < minDurationToAccept
    }
}
