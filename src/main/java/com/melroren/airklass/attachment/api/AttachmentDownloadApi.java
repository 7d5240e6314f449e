/*
 * Contract for downloads: each call emits one DownloadAttachmentDetail that carries back the
 * position and whole-class flag passed in, so the caller can update the right item.
 */
package com.melroren.airklass.attachment.api;

import com.melroren.airklass.attachment.model.DownloadAttachmentDetail;

import io.reactivex.Single;

/**
 * Downloads one attachment, or the archive of all attachments of a class.
 */
public interface AttachmentDownloadApi {
    Single<DownloadAttachmentDetail> downloadAttachment(String attachmentId, String name, int position, boolean isTaskOfEntireKlassAttachment);

    Single<DownloadAttachmentDetail> downloadAttachmentByName(String klassId, String klassTitle);
}
