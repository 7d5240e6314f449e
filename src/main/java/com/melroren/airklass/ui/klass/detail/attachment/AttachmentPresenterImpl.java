/*
 * Connects the attachment tab's view to two repositories: one lists a class's attachments, and the
 * other downloads files, either one at a time or the whole class at once. Each request is observed
 * on the main thread, and its result or error is mapped to view calls. Every subscription goes
 * into one CompositeDisposable, which clear empties.
 */
package com.melroren.airklass.ui.klass.detail.attachment;

import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.DownloadAuthRequiredException;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.HasNotPermission;
import com.melroren.airklass.data.klass.attachment.repository.AttachmentFileRepository;
import com.melroren.airklass.data.klass.attachment.repository.AttachmentRepository;
import com.melroren.airklass.ui.klass.attachment.AttachmentPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the attachment list of a class and starts single or whole-class downloads.
 */
public final class AttachmentPresenterImpl implements AttachmentPresenter {

    private final AttachmentView view;
    private final AttachmentRepository attachmentRepository;
    private final AttachmentFileRepository attachmentFileRepository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AttachmentPresenterImpl(AttachmentView view, AttachmentRepository attachmentRepository, AttachmentFileRepository attachmentFileRepository) {
        this.view = view;
        this.attachmentRepository = attachmentRepository;
        this.attachmentFileRepository = attachmentFileRepository;
    }

    /**
     * Loads the attachments of the class with the given id.
     */
    @Override
    public void showMessage(String klassId) {
        // hideProgressBar is called before the request, and showProgressBar is called when it
        // answers, with either data or an error.
        view.hideProgressBar();
        ExtensionsKt.addToComposite(attachmentRepository.getAttachments(klassId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attachments -> {
                    view.showProgressBar();
                    // An empty list shows the empty state without clearing old items; a non-empty
                    // one replaces them.
                    if (attachments.isEmpty()) {
                        view.showEmpty();
                    } else {
                        view.clearItems();
                        view.showItems(attachments);
                    }
                }, throwable -> {
                    view.showProgressBar();
                    // HasNotPermission shows the empty state; any other error clears the list and
                    // calls hideLoading.
                    if (throwable instanceof HasNotPermission) {
                        view.showEmpty();
                    } else {
                        view.clearItems();
                        view.hideLoading();
                    }
                }), disposables);
    }

    @Override
    public void downloadAttachment(ParamsDownloadAttachment params) {
        // The row is set busy first. updateItem later restores it, using the position the
        // repository reports on success and the one from params on failure.
        view.setItemState(params.getPosition(), params.isKlassAttachment());
        ExtensionsKt.addToComposite(attachmentFileRepository
                .downloadAttachment(params.getId(), params.getName(), params.getPosition(), params.isKlassAttachment())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> view.updateItem(detail.getPosition(), detail.isTaskOfEntireKlassAttachment()),
                        throwable -> {
                            view.updateItem(params.getPosition(), params.isKlassAttachment());
                            // DownloadAuthRequiredException calls showNetworkError and
                            // HasNotPermission calls showLoading; any other error only updates the
                            // row.
                            if (throwable instanceof DownloadAuthRequiredException) {
                                view.showNetworkError();
                            } else if (throwable instanceof HasNotPermission) {
                                view.showLoading();
                            }
                        }), disposables);
    }

    @Override
    public void downloadAllAttachment(ParamsDownloadAllAttachments params) {
        // hideEmpty comes first, and showRetry follows whether the download succeeds or fails, so
        // the view reaches the same end state either way.
        view.hideEmpty();
        ExtensionsKt.addToComposite(attachmentFileRepository
                .downloadAttachmentByName(params.getTargetFolderName(), params.getPackageName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> view.showRetry(),
                        throwable -> {
                            view.showRetry();
                            // Unlike the single download, this checks for AuthRequired, not
                            // DownloadAuthRequiredException, before showing the network error.
                            if (throwable instanceof AuthRequired) {
                                view.showNetworkError();
                            } else if (throwable instanceof HasNotPermission) {
                                view.showLoading();
                            }
                        }), disposables);
    }

    @Override
    public void clear() {
        // Disposes every pending request so that no callback reaches the view afterwards; the
        // presenter stays usable.
        disposables.clear();
    }
}
