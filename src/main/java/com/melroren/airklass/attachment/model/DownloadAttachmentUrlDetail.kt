package com.melroren.airklass.attachment.model

/**
 * The name a download is saved under and the URL it comes from.
 */
data class DownloadAttachmentUrlDetail(
    val fileName: String,
    val downloadUrl: String
)
