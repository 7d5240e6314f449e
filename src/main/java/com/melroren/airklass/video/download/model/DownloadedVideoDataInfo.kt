/*
 * Pairs a downloaded video's id with its title.
 */
package com.melroren.airklass.video.download.model;

data class DownloadedVideoDataInfo(
    val videoId: String,
    val videoTitle: String
)
