/*
 * Holds one attachment record as read by Gson from the API's JSON fields, plus a derived drawable
 * resource for its icon that is chosen from the extension of the file name.
 */
package com.melroren.airklass.attachment.model

import com.google.gson.annotations.SerializedName
import com.melroren.airklass.R

data class AttachmentDataDetail(
    @SerializedName("id") val id: String,
    @SerializedName("order") val order: Int,
    @SerializedName("name") val name: String,
    @SerializedName("size") val size: Long,
    @SerializedName("mimetype") val mimetype: String,
    @SerializedName("uploaded") val uploaded: String,
    @SerializedName("video_id") val videoId: String?,
    @SerializedName("previewable") val previewable: Boolean?
) {
    /**
     * It is computed on each access and has no backing field, so it takes no part in the data
     * class's equals, hashCode, toString or copy.
     */
    val fileIconResId: Int
        get() = iconResIdForFileName(name)

    private fun iconResIdForFileName(attachmentName: String): Int {
        // The extension is everything after the first dot, so "photo.JPG" gives "JPG" and
        // "a.tar.gz" gives "tar.gz", which falls through to the box icon. With no dot, indexOf
        // gives -1 and the whole name is used, so a file named "pdf" gets the PDF icon.
        val extension = attachmentName.substring(attachmentName.indexOf(".") + 1)

        // Each comparison ignores case, and the first matching branch picks the icon.
        return when {
            extension.equals("jpg", true) || extension.equals("jpeg", true) ||
                    extension.equals("gif", true) || extension.equals("png", true) ||
                    extension.equals("bmp", true) -> R.drawable.ic_file_photo_red

            extension.equals("txt", true) -> R.drawable.ic_file_txt_blue

            extension.equals("doc", true) || extension.equals("docx", true) -> R.drawable.ic_file_doc_deep_purple

            extension.equals("xls", true) || extension.equals("xlsx", true) -> R.drawable.ic_file_sheet_green

            extension.equals("ppt", true) || extension.equals("pptx", true) -> R.drawable.ic_file_cast_red

            extension.equals("pdf", true) -> R.drawable.ic_file_pdf_red

            extension.equals("zip", true) -> R.drawable.ic_file_zip_gray

            extension.equals("mp3", true) || extension.equals("aac", true) ||
                    extension.equals("ogg", true) || extension.equals("wav", true) ||
                    extension.equals("wma", true) || extension.equals("m4a", true) -> R.drawable.ic_file_audio_blue

            extension.equals("mp4", true) || extension.equals("avi", true) ||
                    extension.equals("wmv", true) || extension.equals("mov", true) -> R.drawable.ic_file_movie_pink

            else -> R.drawable.ic_file_box_gray
        }
    }
}
