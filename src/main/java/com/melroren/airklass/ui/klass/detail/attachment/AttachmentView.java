package com.melroren.airklass.ui.klass.detail.attachment;

import com.melroren.airklass.ui.klass.attachment.ClassTabView;

/**
 * The attachment tab as its presenter sees it.
 */
public interface AttachmentView extends ClassTabView {
}
