/*
 * Fetches a download URL from the API for either one attachment or a whole klass archive, then
 * saves the file through the Android DownloadManager and blocks until that download ends. Each
 * public method builds an RxJava Single that makes the API call, applies the shared retry
 * transformer, maps the response through a handler that checks the result code, and subscribes on
 * the io scheduler. On an OK code the handler calls downloadAttachments on that same worker
 * thread. downloadAttachments picks an unused file name, enqueues the request and polls its
 * status. The Single fails with the auth, permission, not-found, IOException or
 * DownloadAttachmentException errors thrown along the way.
 */
package com.melroren.airklass.attachment.api

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.melroren.airklass.api.RetrofitClient
import com.melroren.airklass.api.response.klass.GetAttachmentDownloadURLResponse
import com.melroren.airklass.attachment.model.DownloadAttachmentDetail
import com.melroren.airklass.attachment.model.DownloadAttachmentUrlDetail
import com.melroren.airklass.base.ResultCode
import com.melroren.airklass.base.AuthRequired
import com.melroren.airklass.base.DownloadAttachmentAuthRequired
import com.melroren.airklass.base.DownloadAttachmentException
import com.melroren.airklass.base.HasNotPermission
import com.melroren.airklass.base.NotFound
import com.melroren.airklass.base.applyLogicToRetryNetworkCall
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.data.klass.attachment.repository.AttachmentFileRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class AttachmentDownloader(
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val networkUtil: NetworkUtil
) : AttachmentFileRepository {

    override fun downloadAttachment(attachmentId: String, name: String, position: Int, isTaskOfEntireKlassAttachment: Boolean): Single<DownloadAttachmentDetail> {
        return RetrofitClient.getInstance().apiCall().getKlassOneAttachmentsURL(attachmentId, AirKlassHelper.getAppLanguage())
            .doOnError {
                // An AuthRequired error from the call is replaced here by
                // DownloadAttachmentAuthRequired, which carries the item's position and flag,
                // before the retry transformer sees it.
                if (it is AuthRequired) throw DownloadAttachmentAuthRequired(position, isTaskOfEntireKlassAttachment)
            }
            .compose(applyLogicToRetryNetworkCall(mGlobals, networkUtil))
            .map { handleAttachmentResponse(name, this, position, isTaskOfEntireKlassAttachment, it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Requests the URL of the klass's whole archive by klassId. klassTitle only names the saved
     * file.
     */
    override fun downloadAttachmentByName(klassId: String, klassTitle: String): Single<DownloadAttachmentDetail> {
        return RetrofitClient.getInstance().apiCall().getKlassAllAttachmentsURL(klassId, AirKlassHelper.getAppLanguage())
            .compose(applyLogicToRetryNetworkCall(mGlobals, networkUtil))
            .map { handleKlassArchiveResponse(klassTitle, this, it) }
            .subscribeOn(Schedulers.io())
    }

    private fun handleAttachmentResponse(name: String, downloader: AttachmentDownloader,
                                         position: Int,isTaskOfEntireKlassAttachment: Boolean,
                                         response: GetAttachmentDownloadURLResponse): DownloadAttachmentDetail {
        return when (response.code) {
            ResultCode.OK.responseCode -> {
                // Only the first entry of data is used, and it becomes the download URL. An empty
                // list throws inside map and fails the Single.
                val downloadFileName = response.data[0]
                val downloaderUrlDetail = DownloadAttachmentUrlDetail(name, downloadFileName)
                downloader.downloadAttachments(downloaderUrlDetail.fileName, downloaderUrlDetail.downloadUrl, position, isTaskOfEntireKlassAttachment)
            }
            ResultCode.AuthRequired.responseCode -> throw DownloadAttachmentAuthRequired(position, isTaskOfEntireKlassAttachment)
            ResultCode.HasNotPermission.responseCode -> throw HasNotPermission
            else -> throw IOException()
        }
    }

    private fun handleKlassArchiveResponse(klassTitle: String, downloader: AttachmentDownloader, response: GetAttachmentDownloadURLResponse): DownloadAttachmentDetail {
        return when (response.code) {
            ResultCode.OK.responseCode -> {
                val fileName = response.data[0]
                // For example, the title "Math" gives "Math.zip". The ".zip" extension also makes
                // downloadAttachments set the zip MIME type.
                val downloadFileName = klassTitle + ".zip"
                val downloaderUrlDetail = DownloadAttachmentUrlDetail(downloadFileName, fileName)
                downloader.downloadAttachments(downloaderUrlDetail.fileName, downloaderUrlDetail.downloadUrl)
            }
            // Unlike the single-attachment path, this throws the plain AuthRequired, with no
            // position.
            ResultCode.AuthRequired.responseCode -> throw AuthRequired
            ResultCode.NotFound.responseCode -> throw NotFound
            ResultCode.HasNotPermission.responseCode -> throw HasNotPermission
            else -> throw IOException()
        }
    }

    /**
     * Blocks the calling thread until the DownloadManager reports success or failure. position and
     * isTaskOfEntireKlassAttachment are only copied into the result, and the archive path uses the
     * defaults 0 and false.
     */
    private fun downloadAttachments(
        name: String,
        downloadUrl: String,
        position: Int = 0,
        isTaskOfEntireKlassAttachment: Boolean = false
    ): DownloadAttachmentDetail {

        val filePath = mGlobals.downloadPath
        // It is declared outside the try so the catch can report it. It is still empty if the
        // failure comes before a name is chosen.
        var fileName = ""
        try {
            val dirFile = File(filePath)
            if (!dirFile.exists()) dirFile.mkdirs()

            val replaceName = mGlobals.sanitizeFileName(name)
            val replacePath = filePath + replaceName
            var file = File(replacePath)
            if (file.exists()) {
                // Append "(n)" before the extension until an unused file name is found
                val extension = getFileExtension(replaceName)
                // For example, "report.pdf" gives the extension ".pdf" and the base "report". The
                // loop then tries "report(1).pdf", "report(2).pdf" and so on.
                val originalFileNameWithoutExtension = replaceName.replace(extension, "")
                var count = 1
                // count starts at 1 and only grows, so the loop ends only through the break at the
                // first name that does not exist.
                while (count > 0) {
                    file = File(filePath + originalFileNameWithoutExtension + "(" + count + ")" + extension)
                    if (file.exists()) {
                        count++
                    } else {
                        fileName = originalFileNameWithoutExtension + "(" + count + ")" + extension
                        break
                    }
                }
            } else {
                fileName = replaceName
            }

            val downloadManager = this.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uriUrl = Uri.parse(downloadUrl)
            val request = DownloadManager.Request(uriUrl)
            // The download may use Wi-Fi or mobile data, but not while roaming (next line).
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setAllowedOverRoaming(false)
            request.setTitle(name)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/AirKlass/" + fileName)
            // The check uses the sanitized name's extension and endsWith is case-sensitive.
            // "a.zip" gets the zip MIME type and "A.ZIP" does not.
            if (getFileExtension(replaceName).endsWith("zip"))
                request.setMimeType("application/zip")
            val downloadId = downloadManager.enqueue(request)

            val dmQuery = DownloadManager.Query()
            // The query is filtered by the id of the download just enqueued.
            dmQuery.setFilterById(downloadId)
            // All five states are included, so the query returns the row whatever its current
            // state.
            dmQuery.setFilterByStatus(DownloadManager.STATUS_FAILED or DownloadManager.STATUS_PAUSED
                    or DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_SUCCESSFUL)
            // Poll the download manager until the download has finished or failed
            while (true) {
                val cursor = downloadManager.query(dmQuery)
                // An empty cursor, with no row for the id yet, just leads to another poll.
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Pending, running and paused keep the loop going. Only success or failure
                    // leaves it.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        if (status == DownloadManager.STATUS_FAILED) {
                            // On failure the partial file is removed and an error is reported.
                            val partialFile = File(filePath, fileName)
                            this.mGlobals.deleteRecursively(partialFile)
                            throw DownloadAttachmentException(filePath, fileName)
                        }
                        // The result holds the directory and the name actually chosen, which may
                        // be a numbered one such as "report(1).pdf".
                        return DownloadAttachmentDetail(
                            filePath,
                            fileName,
                            position,
                            isTaskOfEntireKlassAttachment
                        )
                    }
                }
                cursor.close()
                // The status is checked every 100 ms.
                Thread.sleep(100)
            }

        } catch (e: Exception) {
            // Every exception, including the failure thrown above and an interrupted sleep, leaves
            // as a DownloadAttachmentException built from the same path and name.
            throw DownloadAttachmentException(filePath, fileName)
        }
    }

    /**
     * The extension starts at the first dot, so "a.tar.gz" yields ".tar.gz"; a name without a dot
     * has none.
     */
    private fun getFileExtension(fileName: String): String {
        val pos = fileName.indexOf(".")
        return if (pos < 0) "" else fileName.substring(pos)
    }
}
