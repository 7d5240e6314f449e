/*
 * Runs the edit and delete requests of one question row against the question repository and
 * reports each outcome to QuestionDetailView. Both actions first pass startRequest. It checks
 * connectivity and shows either the progress bar or the offline view, so an offline call never
 * reaches the repository. Each result is observed on the main thread, the progress bar is hidden,
 * and the result or error goes to the view. Every subscription joins the inherited disposables,
 * which onViewDestroy hands to the inherited clear().
 */
package com.melroren.airklass.ui.klass.detail.question;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkNotStatus;
import com.melroren.airklass.base.SignalResetException;
import com.melroren.airklass.data.klass.question.repository.QuestionRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Edits and deletes one question. Requests made while offline are dropped and the offline view is
 * shown; an auth-required answer asks the user to log in.
 */
public final class QuestionDetailPresenterImpl extends BaseKoinObject implements QuestionDetailPresenter {

    private final QuestionDetailView questionView;
    private final QuestionRepository questionDataSource;

    public QuestionDetailPresenterImpl(QuestionDetailView questionView, QuestionRepository questionDataSource) {
        this.questionView = questionView;
        this.questionDataSource = questionDataSource;
    }

    // Shows the progress bar when the request can go, the offline view otherwise
    private boolean startRequest() {
        // isNetworkConnected comes from BaseKoinObject and is checked before any subscription is
        // made.
        boolean isNetworkConnected = isNetworkConnected();
        if (isNetworkConnected) {
            questionView.showProgressBar();
        } else {
            questionView.showNetworkNotView();
        }
        return isNetworkConnected;
    }

    private void showError(Throwable throwable) {
        // The progress bar is hidden first for every error type, so each branch below starts from
        // a hidden bar.
        questionView.hideProgressBar();
        if (throwable instanceof NetworkNotStatus) {
            questionView.showNetworkNotView();
        } else if (throwable instanceof SignalResetException) {
            questionView.showNeedLoginDialog();
        } else {
            // Errors other than the two signal types are only printed; the view gets no message
            // for them.
            throwable.printStackTrace();
        }
    }

    @Override
    public void modifyQuestion(String questionId, String question, boolean isSecret, boolean receiveNotification) {
        if (!startRequest()) return;
        // addToComposite ties the subscription to the inherited disposables, so it lives only
        // until those are cleared.
        ExtensionsKt.addToComposite(questionDataSource
                .editQuestion(questionId, question, isSecret, receiveNotification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    questionView.hideProgressBar();
                    questionView.showAfterQuestionModified(detail);
                }, this::showError), disposables);
    }

    @Override
    public void deleteQuestion(String questionId) {
        if (!startRequest()) return;
        ExtensionsKt.addToComposite(questionDataSource
                .deleteQuestion(questionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    questionView.hideProgressBar();
                    // A false result still hides the progress bar but does not notify the view, so
                    // the row stays as it was.
                    if (deleted) {
                        questionView.showAfterQuestionDeleted(questionId);
                    }
                }, this::showError), disposables);
    }

    @Override
    public void onViewDestroy() {
        // Delegates to the inherited clear(); every request above was added to the inherited
        // disposables.
        clear();
    }
}
