/*
 * Bundles the values needed to queue one video download.
 */
package com.melroren.airklass.video.download.model;

data class VideoDownloadParameter(val klassId: String, val videoId: String,
    val title: String, val screenshotUrl: String)
