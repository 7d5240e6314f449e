/*
 * Declares the operations behind offline video: queueing a download, checking and reporting its
 * progress, locating the stored file, and recording where playback stopped. Each call takes the
 * video id. Two delete calls exist; deleteDownloadedVideo also takes the title and class id.
 */
package com.melroren.airklass.video.download.api;

import android.net.Uri;

import com.melroren.airklass.video.download.model.VideoDataDetail;
import com.melroren.airklass.video.download.model.VideoDownloadParameter;
import com.melroren.airklass.video.download.model.VideoKeyType;

import io.reactivex.Single;

/**
 * Most calls return an io.reactivex.Single stream rather than a plain value; only getVideoFilePath and
 * clearDownloads are synchronous.
 */
interface VideoDownloadRepository {
    fun enqueueDownload(videoParameter: VideoDownloadParameter): Single<String>
    fun isDownloaded(videoId: String, videoTitle: String): Single<Boolean>
    fun clearDownloads()
    /**
     * stopped and firstPlayed travel as strings here, while updatePlayhead takes stopped as a
     * Boolean.
     */
    fun savePlayTime(videoId: String, playhead: Int, stopped: String, firstPlayed: String, isVideoEnd: Boolean): Single<Boolean>
    fun updatePlayhead(videoId: String, playhead: Int, stopped: Boolean): Single<Boolean>
    fun markVideoStopped(videoId: String, playhead: Int, stopped: String, isVideoEnd: Boolean): Single<Boolean>
    fun getVideoProgress(videoId: String, stoppedAt: String): Single<Int>
    fun getVideoUri(videoId: String): Single<Uri>
    fun getVideoFileName(videoId: String): Single<String>
    fun getVideoFilePath(videoId: String, screenShot: Boolean): String
    fun getDownloadPercent(videoId: String): Single<Float>
    fun getVideoDetail(videoId: String, keyType: VideoKeyType): Single<VideoDataDetail>
    fun deleteDownloadedVideo(videoId: String, videoTitle: String, klassId: String): Single<Boolean>
    fun deleteVideo(videoId: String): Single<Boolean>
}
