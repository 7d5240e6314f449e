/*
 * Turns question-screen actions into API calls and view updates through two RxJava pipelines built
 * in the constructor. searchQuestions and addQuestion2 push parameter objects into subjects. Each
 * pipeline drops requests while offline, shows the progress bar, calls KlassQuestionApi and wraps
 * success or failure in a response object. On the main thread it then hides the progress bar and
 * routes the result to QuestionView2. Searches use switchMapSingle, so a newer search replaces one
 * still running, while adds use flatMapSingle. The last search parameters are kept in a field that
 * the result handler reads for empty-state and pagination choices.
 */
package com.melroren.airklass.ui.klass.question;

import android.content.SharedPreferences;

import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkNotStatus;
import com.melroren.airklass.question.datasource.KlassQuestionApi;
import com.melroren.airklass.question.model.KlassQuestionData;

import java.util.List;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class QuestionPresenterImpl2 extends BaseKoinObject implements QuestionPresenter2 {

    /**
     * The filter steps call it on the thread that called searchQuestions or addQuestion2; the
     * result handlers call it after observeOn(mainThread).
     */
    private final QuestionView2 questionView;

    /**
     * Search requests enter here; the subscription made in the constructor exists before any call
     * can push to it.
     */
    private final PublishSubject<ParamsGetQuestion> getQuestionSubject;

    private final PublishSubject<ParamsToAddQuestion> addQuestionSubject;

    private final KlassQuestionApi questionDataSource;

    private final SharedPreferences preferences;

    /**
     * Set by each searchQuestions call before its request is pushed and read later by
     * handleGetResult; null until the first search.
     */
    private ParamsGetQuestion getQuestionParams;

    public QuestionPresenterImpl2(
            QuestionView2 questionView,
            KlassQuestionApi questionDataSource,
            SharedPreferences preferences
    ) {
        super();
        this.questionView = questionView;
        this.questionDataSource = questionDataSource;
        this.preferences = preferences;
        PublishSubject<ParamsGetQuestion> getSubject = PublishSubject.create();
        this.getQuestionSubject = getSubject;
        PublishSubject<ParamsToAddQuestion> addSubject = PublishSubject.create();
        this.addQuestionSubject = addSubject;

        QuestionPresenterImpl2 self = this;
        // Search pipeline: switchMapSingle disposes an earlier search's API call when a new one
        // passes the filter, so only the latest result reaches the view.
        Disposable getDisposable = getQuestionSubject
                .filter(params -> isNetworkAvailableForGet(self, params))
                .switchMapSingle(params -> buildGetQuestionsStream(self, params))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> hideProgressAfterGet(self, response))
                .subscribe(response -> handleGetResult(self, response), error -> logGetError(error));
        // Kept in the inherited composite so this subscription can be disposed together with the
        // others.
        ExtensionsKt.addToComposite(getDisposable, disposables);
        // Add pipeline: flatMapSingle runs each add on its own, so two quick submissions both
        // reach the API and both results are handled.
        Disposable addDisposable = addQuestionSubject
                .filter(params -> isNetworkAvailableForAdd(self, params))
                .flatMapSingle(params -> buildAddQuestionStream(self, params))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> hideProgressAfterAdd(self, response))
                .subscribe(response -> handleAddResult(self, response), error -> logAddError(error));
        ExtensionsKt.addToComposite(addDisposable, disposables);
    }


    /**
     * Immutable value for one search request; equals compares all four fields.
     */
    public static final class ParamsGetQuestion {
        private final String klassId;
        private final String query;
        private final int page;
        private final boolean onlyMine;

        public ParamsGetQuestion(String klass_id, String query, int page, boolean onlyMine) {
            super();

            this.klassId = klass_id;
            this.query = query;
            this.page = page;
            this.onlyMine = onlyMine;
        }

        public final String getKlassId() {
            return klassId;
        }

        public final boolean isOnlyMine() {
            return onlyMine;
        }

        public final int getPage() {
            return page;
        }

        public final String getQuery() {
            return query;
        }

        @Override 
        public boolean equals(Object it) {
            if (this == it) {
                return true;
            }
            if (!(it instanceof ParamsGetQuestion)) {
                return false;
            }
            ParamsGetQuestion param = (ParamsGetQuestion) it;

            if (!Objects.equals(this.klassId, param.klassId)) {
                return false;
            }
            if (!Objects.equals(this.query, param.query)) {
                return false;
            }
            if (this.page != param.page) {
                return false;
            }
            return this.onlyMine == param.onlyMine;
        }

        @Override 
        public int hashCode() {
            // Combines the fields with multiplier 31, a null query counting as 0; e.g. page 2 and
            // onlyMine true give ((k*31+q)*31+2)*31+1, where k and q are the string hashes.
            int result =  this.klassId.hashCode();
            result = (result * 31) + ( this.query == null ? 0 : this.query.hashCode());
            result = (result * 31) + this.page;
            int i =  this.onlyMine ? 1 : 0;
            if (i != 0) {
                i = 1;
            }
            return (result * 31) + i;
        }

        @Override 
        public String toString() {
            String klass_idBinding = this.klassId;
            String queryBinding = this.query;
            return "ParamsGetQuestion(klass_id=" + klass_idBinding + ", query=" + queryBinding + ", page=" + this.page + ", onlyMine=" + this.onlyMine + ")";
        }
    }

    /**
     * Carries the four addQuestion2 arguments through the add pipeline unchanged.
     */
    public static final class ParamsToAddQuestion {
        private final String klassId;
        private final String question;
        private final boolean isSecret;
        private final boolean receiveNotification;

        public ParamsToAddQuestion(String klassId, String question, boolean isSecret, boolean receiveNotification) {
            super();

            this.klassId = klassId;

            this.question = question;
            this.isSecret = isSecret;
            this.receiveNotification = receiveNotification;
        }

        public final String getKlassId() {
            return this.klassId;
        }

        public final String getQuestion() {
            return this.question;
        }

        public final boolean isReceiveNotification() {
            return this.receiveNotification;
        }

        public final boolean isSecret() {
            return this.isSecret;
        }

        @Override 
        public boolean equals(Object it) {
            if (this == it) {
                return true;
            }
            if (!(it instanceof ParamsToAddQuestion)) {
                return false;
            }
            ParamsToAddQuestion param = (ParamsToAddQuestion) it;

            if (!Objects.equals(this.klassId, param.klassId)) {
                return false;
            }
            if (!Objects.equals(this.question, param.question)) {
                return false;
            }
            if (this.isSecret != param.isSecret) {
                return false;
            }
            return this.receiveNotification == param.receiveNotification;
        }

        @Override 
        public int hashCode() {
            // Same 31-multiplier scheme as the search params, with each boolean counted as 1 or 0.
            int result =  this.klassId.hashCode();
            result = (result * 31) + this.question.hashCode();
            int i = ( this.isSecret ? 1 : 0);
            if (i != 0) {
                i = 1;
            }
            int result2 = (result * 31) + i;
            int i2 =  ( this.receiveNotification ? 1 : 0);
            if (i2 != 0) {
                i2 = 1;
            }
            return (result2 * 31) + i2;
        }

        @Override 
        public String toString() {
            String klassIdBinding = this.klassId;
            String questionBinding = this.question;
            return "ParamsToAddQuestion(klassId=" + klassIdBinding + ", question=" + questionBinding + ", isSecret=" + this.isSecret + ", receiveNotification=" + this.receiveNotification + ")";
        }
    }

    @Override 
    public void searchQuestions(String klassId, int page, String query, boolean onlyMine) {
        // The params are stored before being emitted, so handleGetResult can read them when the
        // response arrives.
        this.getQuestionParams = this.createGetParams(klassId, query, page, onlyMine);
        this.getQuestionSubject.onNext(this.getQuestionParams);
    }

    @Override 
    public void checkLogin() {
        // A stored value under accessToken counts as logged in; when it is absent the view is left
        // unchanged.
        String loginToken = this.preferences.getString("accessToken", null);
        if (loginToken != null) {
            this.questionView.showLoggedInView();
        }
    }

    @Override 
    public void addQuestion2(String klassId, String question, boolean isSecret, boolean receiveNotification) {
        this.addQuestionSubject.onNext(new ParamsToAddQuestion(klassId, question, isSecret, receiveNotification));
    }

    // Lets a request through only while the network is connected
    private static final boolean isNetworkAvailableForGet(QuestionPresenterImpl2 presenter, ParamsGetQuestion params) {
        // The gate comes from isNetworkConnected. A dropped request never shows the progress bar and
        // never produces a response, so nothing needs hiding.
        boolean isNetworkConnected = presenter.isNetworkConnected();
        if (isNetworkConnected) {
            presenter.questionView.showProgressBar();
        } else {
            presenter.questionView.showNetworkNotView();
        }
        // Returning false drops the params inside filter, so no API call is made for them.
        return isNetworkConnected;
    }

    /**
     * Maps success and failure to a ResponseGetQuestion, so an API error reaches handleGetResult
     * as data instead of ending the search pipeline.
     */
    private static final Single<ResponseGetQuestion> buildGetQuestionsStream(QuestionPresenterImpl2 presenter, ParamsGetQuestion params) {
        return presenter.questionDataSource.getQuestions(params.getKlassId(), params.getQuery(), params.getPage(), params.isOnlyMine()).map(data -> {
            return toGetResponse(data);
        }).onErrorReturn(error -> {
            return toGetErrorResponse(error);
        });
    }

    /**
     * Runs for every response, success or error, because errors were turned into responses
     * upstream.
     */
    private static final void hideProgressAfterGet(QuestionPresenterImpl2 presenter, ResponseGetQuestion response) {
        presenter.questionView.hideProgressBar();
    }

    /**
     * Errors show the offline view for NetworkNotStatus and are otherwise only printed. On success
     * the count is shown first, then the list or an empty state, then the own-question UI and
     * pagination.
     */
    private static final void handleGetResult(QuestionPresenterImpl2 presenter, ResponseGetQuestion response) {
        if (response.getThrowable() != null) {
            if (response.getThrowable() instanceof NetworkNotStatus) {
                presenter.questionView.showNetworkNotView();
            } else {
                response.getThrowable().printStackTrace();
            }
        } else {
            KlassQuestionData data = response.getKlassQuestionData();
            if (data != null) {
                List<KlassQuestionData.QuestionDetail> questions = data.getQuestions();
                presenter.questionView.showQuestionCount(data.getCount());
                if (questions.isEmpty()) {
                    // An empty result means no questions at all when the last query was null or
                    // empty, and no search matches otherwise.
                    CharSequence query = presenter.getQuestionParams.getQuery();
                    if (query == null || query.length() == 0) {
                        presenter.questionView.showEmptyQuestionView();
                    } else {
                        presenter.questionView.showEmptySearchResult(presenter.getQuestionParams.getQuery());
                    }
                } else {
                    presenter.questionView.setQuestions(questions, data.getCount());
                }
                if (data.getHasOwnQuestion()) {
                    presenter.questionView.showMyQuestionUI();
                } else {
                    presenter.questionView.hideMyQuestionUI();
                }
                // Pagination gets the page and query of the last searchQuestions call together
                // with the response's dataCount.
                presenter.questionView.showPaginationView(data.getDataCount(), presenter.getQuestionParams.getPage(), presenter.getQuestionParams.getQuery());
            }
        }
    }

    /**
     * Only reached for errors outside the mapped API call; after it the search pipeline receives
     * no more params.
     */
    private static final void logGetError(Throwable it) {
        it.printStackTrace();
    }

    /**
     * Same gate as for searches: offline adds show the offline view and never reach the API.
     */
    private static final boolean isNetworkAvailableForAdd(QuestionPresenterImpl2 presenter, ParamsToAddQuestion params) {
        boolean isNetworkConnected = presenter.isNetworkConnected();
        if (isNetworkConnected) {
            presenter.questionView.showProgressBar();
        } else {
            presenter.questionView.showNetworkNotView();
        }
        return isNetworkConnected;
    }

    /**
     * Like buildGetQuestionsStream, this wraps the added question or the error in one response
     * type, keeping the add pipeline alive on failure.
     */
    private static final Single<ResponseToAddQuestion> buildAddQuestionStream(QuestionPresenterImpl2 presenter, ParamsToAddQuestion params) {
        return presenter.questionDataSource.addQuestion(params.getKlassId(), params.getQuestion(), params.isSecret(), params.isReceiveNotification()).map(detail -> {
            return toAddResponse(detail);
        }).onErrorReturn(error -> {
            return toAddErrorResponse(error);
        });
    }

    private static final void hideProgressAfterAdd(QuestionPresenterImpl2 presenter, ResponseToAddQuestion response) {
        presenter.questionView.hideProgressBar();
    }

    /**
     * Errors split three ways: offline view for NetworkNotStatus, login dialog for AuthRequired,
     * otherwise a printed stack trace. A successful add hands the returned question to the view.
     */
    private static final void handleAddResult(QuestionPresenterImpl2 presenter, ResponseToAddQuestion response) {
        if (response.getThrowable() != null) {
            Throwable error = response.getThrowable();
            if (error instanceof NetworkNotStatus) {
                presenter.questionView.showNetworkNotView();
            } else if (error instanceof AuthRequired) {
                presenter.questionView.showNeedLoginDialog();
            } else {
                response.getThrowable().printStackTrace();
            }
        } else {
            KlassQuestionData.QuestionDetail detail = response.getQuestionDataDetail();
            if (detail != null) {
                presenter.questionView.showAfterQuestionAdded(detail);
            }
        }
    }

    /**
     * As with searches, a call here ends the add pipeline.
     */
    private static final void logAddError(Throwable it) {
        it.printStackTrace();
    }

    private final ParamsGetQuestion createGetParams(String klassId, String query, int page, boolean onlyMine) {
        return new ParamsGetQuestion(klassId, query, page, onlyMine);
    }

    /**
     * Each mapper sets exactly one of the response's two fields and leaves the other null.
     */
    private static final ResponseToAddQuestion toAddResponse(KlassQuestionData.QuestionDetail it) {
        return new ResponseToAddQuestion(it, null);
    }

    private static final ResponseToAddQuestion toAddErrorResponse(Throwable it) {
        return new ResponseToAddQuestion(null, it);
    }

    private static final ResponseGetQuestion toGetResponse(KlassQuestionData it) {
        return new ResponseGetQuestion(it, null);
    }

    private static final ResponseGetQuestion toGetErrorResponse(Throwable it) {
        return new ResponseGetQuestion(null, it);
    }

    /**
     * Result of one search: the presenter's mappers set either the data or the throwable.
     */
    public static final class ResponseGetQuestion {
        private final KlassQuestionData klassQuestionData;
        private final Throwable throwable;

        public ResponseGetQuestion(KlassQuestionData klassQuestionData, Throwable throwable) {
            super();

            this.klassQuestionData = klassQuestionData;
            this.throwable = throwable;
        }

        public final KlassQuestionData getKlassQuestionData() {
            return this.klassQuestionData;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        /**
         * Both fields null: handleGetResult treats this as a success with no data and does
         * nothing.
         */
        public ResponseGetQuestion() {
            this(null, null);
        }

        @Override 
        public boolean equals(Object it) {
            if (this == it) {
                return true;
            }
            if (!(it instanceof ResponseGetQuestion)) {
                return false;
            }
            ResponseGetQuestion other = (ResponseGetQuestion) it;

            if (!Objects.equals(this.klassQuestionData, other.klassQuestionData)) {
                return false;
            }
            return Objects.equals(this.throwable, other.throwable);
        }

        @Override 
        public int hashCode() {
            // Starts at 0, so a response with both fields null hashes to 0.
            int result = 0;
            result = (result * 31) + (this.klassQuestionData == null ? 0 : this.klassQuestionData.hashCode());
            result = (result * 31) + (this.throwable != null ? this.throwable.hashCode() : 0);
            return result;
        }

        @Override 
        public String toString() {
            KlassQuestionData klassQuestionDataBinding = this.klassQuestionData;
            Throwable throwableBinding = this.throwable;
            return "ResponseGetQuestion(klassQuestionData=" + klassQuestionDataBinding + ", throwable=" + throwableBinding + ")";
        }
    }

    /**
     * Result of one add, shaped like ResponseGetQuestion but holding the created question in place
     * of the list data.
     */
    public static final class ResponseToAddQuestion {
        private final KlassQuestionData.QuestionDetail questionDataDetail;
        private final Throwable throwable;

        public ResponseToAddQuestion(KlassQuestionData.QuestionDetail questionDataDetail, Throwable throwable) {
            super();

            this.questionDataDetail = questionDataDetail;
            this.throwable = throwable;
        }

        public final KlassQuestionData.QuestionDetail getQuestionDataDetail() {
            return this.questionDataDetail;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        /**
         * With both fields null, handleAddResult does nothing.
         */
        public ResponseToAddQuestion() {
            this(null, null);
        }

        @Override 
        public boolean equals(Object it) {
            if (this == it) {
                return true;
            }
            if (!(it instanceof ResponseToAddQuestion)) {
                return false;
            }
            ResponseToAddQuestion other = (ResponseToAddQuestion) it;

            if (!Objects.equals(this.questionDataDetail, other.questionDataDetail)) {
                return false;
            }
            return Objects.equals(this.throwable, other.throwable);
        }

        @Override 
        public int hashCode() {
            KlassQuestionData.QuestionDetail detail =  this.questionDataDetail;
            int result = (0 * 31) + ((detail == null) ? 0 : detail.hashCode());

            Throwable error =  this.throwable;
            result = (result * 31) + ((error == null) ? 0 : error.hashCode());
            return result;
        }

        @Override 
        public String toString() {
            KlassQuestionData.QuestionDetail questionDataDetailBinding = this.questionDataDetail;
            Throwable throwableBinding = this.throwable;
            return "ResponseToAddQuestion(questionDataDetail=" + questionDataDetailBinding + ", throwable=" + throwableBinding + ")";
        }
    }
}
