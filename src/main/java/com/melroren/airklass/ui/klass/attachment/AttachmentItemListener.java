/*
 * Declares two no-argument callbacks, onAttach and onDetach, that implementers run on attach and
 * detach events.
 */
package com.melroren.airklass.ui.klass.attachment;

public interface AttachmentItemListener {
	void onAttach();
	void onDetach();
}
