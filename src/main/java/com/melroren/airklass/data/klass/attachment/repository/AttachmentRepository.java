package com.melroren.airklass.data.klass.attachment.repository;

import com.melroren.airklass.attachment.api.AttachmentApi;

/**
 * Attachment list source of the class page (served by attachment.api.AttachmentRepository).
 */
public interface AttachmentRepository extends AttachmentApi {
}
