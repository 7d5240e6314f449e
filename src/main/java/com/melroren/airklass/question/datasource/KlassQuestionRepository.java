/*
 * Implements the class question operations (list, add, edit, delete) on top of the remote
 * ApiService, turning each response code into a value or an error. List results are passed,
 * together with the stored user id and search query, to ReviewDetailUpdater before they are
 * emitted. Added and edited questions get the stored user id stamped into myUserId and their
 * queryString cleared. The user id is read from SharedPreferences under "id" on first use and then
 * shared by all later calls.
 */
package com.melroren.airklass.question.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.R;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.api.response.klass.AddOrEditQuestionsResponse;
import com.melroren.airklass.api.response.klass.QuestionsResponse;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.SignalResetException;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.question.model.KlassQuestionData;
import com.melroren.airklass.review.update.ReviewDetailUpdater;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import io.reactivex.Single;

/**
 * Repository behind the question API. Every call hits the shared ApiService, runs through the
 * common retry transformer, maps the response on the emitting thread and then moves the result
 * onto the scheduler from io.reactivex.schedulers.Schedulers.io().
 */
public final class KlassQuestionRepository implements com.melroren.airklass.data.klass.question.repository.QuestionRepository {

    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    private final SharedPreferences preferences;
    /**
     * Page size for every list request, looked up once from the defaultNumberPerPage integer
     * resource; a changed resource value needs a new repository to take effect.
     */
    private final int numberPerPage;
    /**
     * Kotlin lazy caches the first result, so the preference is read at most once per repository;
     * a null result (no stored id) is cached too, and a later change to the "id" preference is not
     * seen by this instance.
     */
    private final Lazy<String> userId;

    public KlassQuestionRepository(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil, SharedPreferences preferences) {
        this.context = context;
        this.globals = mGlobals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;

        this.numberPerPage = this.context.getResources().getInteger(R.integer.defaultNumberPerPage);

        this.userId = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                return KlassQuestionRepository.this.preferences.getString("id", null);
            }
        });
    }

    private final String getUserId() {
        return userId.getValue();
    }

    /**
     * Maps any code other than OK, AuthRequired included, to false instead of an error, so a
     * rejected delete completes with false rather than failing.
     */
    private static final Boolean isOkResponse(BaseResponse it) {
        return Boolean.valueOf(it.getCode() == ResultCode.OK.getCode());
    }

    /**
     * Three outcomes: OK returns the parsed question with myUserId set, AuthRequired raises the
     * shared SignalResetException instance unwrapped, and any other code fails the Single with a
     * bare IOException.
     */
    private static final KlassQuestionData.QuestionDetail toAddedQuestion(KlassQuestionRepository this$0, AddOrEditQuestionsResponse it) throws Exception {
        int code = it.getCode();
        if (code == ResultCode.OK.getCode()) {
            KlassQuestionData.QuestionDetail question = it.getData();
            String userId = this$0.getUserId();
            // The stored id string is parsed as an int; for example "42" gives myUserId 42, and no
            // stored id gives -1.
            question.setMyUserId(userId == null ? -1 : Integer.parseInt(userId));
            it.getData().setQueryString(null);
            return it.getData();
        } else if (code == ResultCode.AuthRequired.getCode()) {
            throw sneakyThrow(SignalResetException.instance);
        } else {
            throw new IOException();
        }
    }

    /**
     * Same three-way handling as toAddedQuestion, applied to the edit response; a change to one
     * normally has to be mirrored in the other.
     */
    private static final KlassQuestionData.QuestionDetail toEditedQuestion(KlassQuestionRepository this$0, AddOrEditQuestionsResponse it) throws Exception {
        int code = it.getCode();
        if (code == ResultCode.OK.getCode()) {
            KlassQuestionData.QuestionDetail question = it.getData();
            String userId = this$0.getUserId();
            question.setMyUserId(userId == null ? -1 : Integer.parseInt(userId));
            it.getData().setQueryString(null);
            return it.getData();
        } else if (code == ResultCode.AuthRequired.getCode()) {
            throw sneakyThrow(SignalResetException.instance);
        } else {
            throw new IOException();
        }
    }

    /**
     * Unlike add and edit, every non-OK code, AuthRequired included, becomes an IOException here.
     * On OK the same data object is handed to ReviewDetailUpdater with the user id and query, then
     * returned.
     */
    private static final KlassQuestionData mapQuestionList(KlassQuestionRepository this$0, String query, QuestionsResponse it) throws IOException {
        if (it.getCode() != ResultCode.OK.getCode()) { throw new IOException(); }
        ReviewDetailUpdater.instance.updateReviewDetails(it.getData(), this$0.getUserId(), query);
        return it.getData();
    }

    /**
     * Emits true only when the server answers OK; the check runs in isOkResponse after the retry
     * transformer.
     */
    @Override
    public Single<Boolean> deleteQuestion(String questionId) {
        // 60: 기본값을 쓰는 인자들의 마스크
        Single<Boolean> result = RetrofitClient.Companion.getInstance2().getApiService().deleteKlassQuestion(questionId)
                .compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> isOkResponse(it)).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return result;
    }


    /**
     * The page number is passed through unchanged and the page size always comes from
     * numberPerPage; query goes both to the request and, through mapQuestionList, to
     * ReviewDetailUpdater.
     */
    @Override
    public Single<KlassQuestionData> getQuestions(String klass_id, String query, int page, boolean onlyMine) {
        ApiService apiService = RetrofitClient.Companion.getInstance2().getApiService();
        int perPage = this.numberPerPage;
        Boolean onlyMineValue = onlyMine ? Boolean.TRUE : null;

        final KlassQuestionRepository repository = this;

        // 32: 마지막 인자를 기본값으로 쓰는 마스크
        final Single<KlassQuestionData> result = ApiService.DefaultImpls.getKlassQuestions$default(apiService, klass_id, page, perPage, query, onlyMineValue, null, 32, null)
                .compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> mapQuestionList(repository, query, it)).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return result;
    }

    @Override
    public Single<KlassQuestionData.QuestionDetail> addQuestion(String klassId, String question, boolean isSecret, boolean receiveNotification) {
        final KlassQuestionRepository repository = this;

        // The service takes receiveNotification before isSecret, the reverse of this method's
        // parameter order, so the two booleans must not be swapped when editing this call.
        final Single<KlassQuestionData.QuestionDetail> result = ApiService.DefaultImpls.addKlassQuestion$default(RetrofitClient.Companion.getInstance2().getApiService(), klassId, question, receiveNotification, isSecret, null, 16, null)
                .compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> toAddedQuestion(repository, it)).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return result;
    }

    @Override
    public Single<KlassQuestionData.QuestionDetail> editQuestion(String questionId, String question, boolean isSecret, boolean receiveNotification) {
        final KlassQuestionRepository repository = this;

        // Same argument order as in addQuestion: receiveNotification comes before isSecret.
        Single<KlassQuestionData.QuestionDetail> result = ApiService.DefaultImpls.editKlassQuestion$default(RetrofitClient.Companion.getInstance2().getApiService(), questionId, question, receiveNotification, isSecret, null, 16, null)
                .compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
                .map(it -> toEditedQuestion(repository, it)).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return result;
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is erased, so nothing is checked at runtime and the original throwable
        // propagates as is; the RuntimeException return type is never produced but lets callers
        // write throw sneakyThrow(...) so the compiler treats that branch as ending.
        throw (E) thrown;
    }
}
