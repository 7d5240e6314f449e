package com.melroren.airklass.ui.klass.attachment;

import com.melroren.airklass.base.Clearable;

/**
 * View for attachment results that is also Clearable.
 */
public interface ClassAttachmentView extends Clearable {
	void showImage(AttachmentPresenter.ParamsDownloadAllAttachments params);
	void showFile(AttachmentPresenter.ParamsDownloadAttachment params);
	void showMessage(String s);
}
