package com.melroren.airklass.attachment.model

/**
 * A finished attachment download: where the file went and which row (or the whole class) it was for.
 */
data class DownloadAttachmentDetail(
    val filePath: String,
    val fileName: String,
    val position: Int,
    val isTaskOfEntireKlassAttachment: Boolean
)
