/*
 * Contract that returns a class's attachments as one Single, so a caller gets either the whole
 * list or an error.
 */
package com.melroren.airklass.attachment.api;

import com.melroren.airklass.attachment.model.AttachmentDataDetail;

import java.util.List;

import io.reactivex.Single;

/**
 * Lists the attachments of a class.
 */
public interface AttachmentApi {
    Single<List<AttachmentDataDetail>> getAttachments(String klassId);
}
