/*
 * A view contract that takes download requests for all attachments or for one attachment, shows a
 * text message, and inherits Clearable.
 */
package com.melroren.airklass.ui.klass.attachment;

import com.melroren.airklass.base.Clearable;

public interface ClassAttachmentView extends Clearable {
	void downloadAllAttachment(AttachmentPresenter.ParamsDownloadAllAttachments params);
	void downloadAttachment(AttachmentPresenter.ParamsDownloadAttachment params);
	void showMessage(String s);
}
