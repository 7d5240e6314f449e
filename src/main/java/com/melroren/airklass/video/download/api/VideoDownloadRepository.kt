package com.melroren.airklass.video.download.api;

import android.net.Uri;

import com.melroren.airklass.video.download.model.VideoDataDetail;
import com.melroren.airklass.video.download.model.VideoDownloadParameter;
import com.melroren.airklass.video.download.model.VideoKeyType;

import l.c.u;

/**
 * Most calls return an l.c.u stream rather than a plain value; only getVideoFilePath and
 * clearDownloads are synchronous.
 */
interface VideoDownloadRepository {
    fun enqueueDownload(videoParameter: VideoDownloadParameter): u<String>
    fun isVideoDownloaded(klassId: String, videoId: String): u<Boolean>
    fun clearDownloads()
    fun updateVideoInfo(videoId: String, playhead: Int, stopped: String, firstPlayed: String): u<Boolean>
    fun updatePlayhead(videoId: String, playhead: Int, stopped: Boolean): u<Boolean>
    fun markVideoStopped(videoId: String, playhead: Int, stopped: String): u<Boolean>
    fun getVideoProgress(videoId: String, stoppedAt: String): u<Int>
    fun getVideoUri(videoId: String): u<Uri>
    fun getVideoFileName(videoId: String): u<String>
    /**
     * screenShot selects which stored file path is built for the video.
     */
    fun getVideoFilePath(videoId: String, screenShot: Boolean): String
    fun getDownloadProgress(videoId: String): u<Float>
    /**
     * keyType says whether videoId is an id or a hash.
     */
    fun getVideoDetail(videoId: String, keyType: VideoKeyType): u<VideoDataDetail>
    fun saveKlassAttachment(klassId: String, attachmentTitle: String, attachmentUrl: String): u<Boolean>
    fun deleteVideo(filePath: String): u<Boolean>
}
