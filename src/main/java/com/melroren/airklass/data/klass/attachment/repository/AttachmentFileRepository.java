package com.melroren.airklass.data.klass.attachment.repository;

import com.melroren.airklass.attachment.api.AttachmentDownloadApi;

/**
 * Attachment file downloads of the class page (served by attachment.api.AttachmentDownloader).
 */
public interface AttachmentFileRepository extends AttachmentDownloadApi {
}
