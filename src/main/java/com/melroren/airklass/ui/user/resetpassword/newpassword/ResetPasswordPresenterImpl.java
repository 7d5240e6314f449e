/*
 * Resets a user's password with a token, then logs in with the same email and password, and
 * reports one outcome per request to a ResetPasswordView. resetPassword wraps its arguments in
 * ParamsToResetPassword and pushes them into a PublishSubject. The pipeline subscribed in the
 * constructor turns each request into a ResponseForResetPassword through PasswordResetRepository,
 * then into a ResponseForLoginTask through LoginService. It switches to the Android main thread
 * before choosing a view callback. Failures at either stage travel as data inside these response
 * objects rather than as stream errors, and the subscription is registered with the inherited
 * disposables so it is disposed along with them.
 */
package com.melroren.airklass.ui.user.resetpassword.newpassword;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.ItemListException;
import com.melroren.airklass.base.SignalStopException;
import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetPasswordPresenterImpl extends BaseKoinObject implements ResetPasswordPresenter {

    /**
     * Only the constructor subscribes to it, and a PublishSubject replays nothing, so requests
     * pushed after that subscription has ended are lost.
     */
    @NotNull private final PublishSubject<ResetPasswordPresenterImpl.ParamsToResetPassword> resetPasswordUsingTokenSubject;
    @NotNull private final ResetPasswordView view;
    @NotNull private final PasswordResetRepository resetPasswordDataSource;
    /**
     * Used only for the login that follows a successful reset. It is called through
     * LoginService.DefaultImpls.login$default with mask 4, so the third login argument takes its
     * Kotlin default instead of the null passed.
     */
    @NotNull private final LoginService loginDataSource;

    public ResetPasswordPresenterImpl(
            @NotNull ResetPasswordView resetPasswordView,
            @NotNull PasswordResetRepository resetPasswordDataSource,
            @NotNull LoginService loginDataSource
    ) {
        super();

        this.view = resetPasswordView;
        this.resetPasswordDataSource = resetPasswordDataSource;
        this.loginDataSource = loginDataSource;

        PublishSubject<ResetPasswordPresenterImpl.ParamsToResetPassword> resetPasswordUsingTokenSubject = PublishSubject.<ResetPasswordPresenterImpl.ParamsToResetPassword>create();
        this.resetPasswordUsingTokenSubject = resetPasswordUsingTokenSubject;

        // Requests are dropped while isNetworkConnected returns false. switchMapSingle cancels a
        // reset still running when a newer request arrives. A failed reset becomes a response with
        // false and the error, so the subscription to the subject keeps handling later requests.
        // flatMap then starts a login for each reset that succeeded, using the email and password
        // from that response's params; a refused reset is handed on with its error instead. Earlier
        // logins are not cancelled, so several may finish in any order. Login errors are also
        // folded into a ResponseForLoginTask, which means the subscriber sees one kind of outcome.
        Disposable disposable =
                this.resetPasswordUsingTokenSubject
                        .filter((it) -> this.isNetworkConnected())
                        .switchMapSingle(
                                (paramsToResetPassword) ->
                                        resetPasswordDataSource
                                                .resetPassword(
                                                        paramsToResetPassword.getToken(),
                                                        paramsToResetPassword.getEmail(),
                                                        paramsToResetPassword.getPassword()
                                                )
                                                .map(
                                                        (response) ->
                                                                new ResponseForResetPassword(
                                                                        paramsToResetPassword,
                                                                        response,
                                                                        null,
                                                                        4,
                                                                        null
                                                                )
                                                )
                                                .onErrorReturn(
                                                        (error) ->
                                                                new ResponseForResetPassword(
                                                                        paramsToResetPassword,
                                                                        false,
                                                                        error,
                                                                        2,
                                                                        null
                                                                )
                                                )
                        )
                        .flatMap(
                                (it) -> !it.successToResetPassword ? Observable.just(new ResponseForLoginTask(false, it.throwable)) :
                                        LoginService.DefaultImpls
                                                .login$default(
                                                        this.loginDataSource,
                                                        it.getParamsToResetPassword().getEmail(),
                                                        it.getParamsToResetPassword().getPassword(),
                                                        null,
                                                        4,
                                                        null
                                                )
                                                .map(
                                                        (isSuccessToLogin) ->
                                                                new ResponseForLoginTask(isSuccessToLogin, null, 2, null)
                                                )
                                                .onErrorReturn(
                                                        (error) ->
                                                                new ResponseForLoginTask(false, error, 1, null)
                                                )
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (response) -> {
                                    // Every ResponseForLoginTask has one of four shapes. A reset
                                    // error gives (false, that error), and a reset answered with
                                    // false gives (false, null). A login error gives (false, that
                                    // error), and a finished login gives (its result, null). An
                                    // error therefore takes the branch below whichever stage
                                    // raised it.
                                    Throwable throwable = response.getThrowable();
                                    if (throwable != null) {
                                        // SignalStopException is shown as a timeout.
                                        // ItemListException carries the agreement list that the
                                        // view shows next. Any other error is printed and gives
                                        // the form back.
                                        if (throwable instanceof SignalStopException) {
                                            resetPasswordView.showTimeOutErrorView();
                                        } else if (throwable instanceof ItemListException) {
                                            resetPasswordView.moveToAgreementUI(((ItemListException) response.getThrowable()).getData());
                                        } else {
                                            response.getThrowable().printStackTrace();
                                            resetPasswordView.showResetRefusedView();
                                        }
                                    } else if (response.getSuccessToEntireLoginProcess()) {
                                        resetPasswordView.afterLoginSuccessView();
                                    } else {
                                        // A refused reset gives the form back.
                                        resetPasswordView.showResetRefusedView();
                                    }
                                }
                                ,
                                (error) -> {
                                    // Reached only by errors not folded into responses, such as an
                                    // exception thrown by a view callback. The subscription has
                                    // then ended, and later resetPassword calls reach no view.
                                    error.printStackTrace();
                                }
                        );

        ExtensionsKt.addToComposite(disposable, this.disposables);
    }

    @Override
    public void resetPassword(
            @NotNull String token,
            @NotNull String email,
            @NotNull String password
    ) {
        // Returns at once. The outcome arrives later through one view callback on the main thread,
        // or never if the request is dropped while offline or replaced by a newer one before its
        // reset finishes.
        resetPasswordUsingTokenSubject.onNext(new ParamsToResetPassword(token, email, password));
    }

    /**
     * Carries one request's inputs through both stages: the reset uses all three fields, and the
     * login uses only email and password.
     */
    public static final class ParamsToResetPassword {
        @NotNull private final String email;
        @NotNull private final String password;
        @NotNull private final String token;

        @NotNull
        public final String getEmail() {
            return this.email;
        }

        @NotNull
        public final String getPassword() {
            return this.password;
        }

        @NotNull
        public final String getToken() {
            return this.token;
        }

        /**
         * Arguments come in the order token, email, password, matching resetPassword, although the
         * fields are declared in another order. Swapping two of these String arguments would still
         * compile.
         */
        public ParamsToResetPassword(
                @NotNull String token,
                @NotNull String email,
                @NotNull String password
        ) {
            super();
            this.email = email;
            this.password = password;
            this.token = token;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ResetPasswordPresenterImpl.ParamsToResetPassword)) {
                return false;
            } else {
                ResetPasswordPresenterImpl.ParamsToResetPassword thiz = (ResetPasswordPresenterImpl.ParamsToResetPassword) other;
                if (!Intrinsics.areEqual(this.email, thiz.email)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.password, thiz.password)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.token, thiz.token);
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines the three String hashes as (token * 31 + email) * 31 + password in int
            // arithmetic, which wraps on overflow. With hashes 1, 2 and 3 the result is (31 + 2) *
            // 31 + 3 = 1026. equals compares the same three fields, so equal params hash alike.
            return (this.token.hashCode() * 31 + this.email.hashCode()) * 31 + this.password.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            return "ParamsToResetPassword(token=" + this.token + ", email=" + this.email + ", password=" + this.password + ")";
        }
    }


    /**
     * Final outcome of one request as the subscriber sees it: whether both reset and login
     * succeeded, plus the error from whichever stage failed.
     */
    public static final class ResponseForLoginTask {
        private final boolean successToEntireLoginProcess;
        @Nullable private final Throwable throwable;

        public ResponseForLoginTask(
                boolean successToEntireLoginProcess,
                @Nullable Throwable throwable
        ) {
            this.successToEntireLoginProcess = successToEntireLoginProcess;
            this.throwable = throwable;
        }

        public final boolean getSuccessToEntireLoginProcess() {
            return this.successToEntireLoginProcess;
        }

        @Nullable
        public final Throwable getThrowable() {
            return this.throwable;
        }

        /**
         * Kotlin default-argument constructor: bit 1 of mask forces the flag to false, and bit 2
         * forces throwable to null. The successful-login path passes 2 and keeps its flag. The
         * login-error path passes 1, so the flag is false. 3, as the no-argument constructor
         * passes, gives (false, null).
         */
        public ResponseForLoginTask(boolean successToEntireLoginProcess, @Nullable Throwable throwable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? false : successToEntireLoginProcess, (mask & 2) != 0 ? null : throwable);
        }

        public ResponseForLoginTask() {
            this(false, null, 3, null);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ResetPasswordPresenterImpl.ResponseForLoginTask)) {
                return false;
            } else {
                ResetPasswordPresenterImpl.ResponseForLoginTask that = (ResetPasswordPresenterImpl.ResponseForLoginTask) other;
                if (this.successToEntireLoginProcess != that.successToEntireLoginProcess) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.throwable, that.throwable);
                }
            }
        }

        @Override
        public int hashCode() {
            // true with no throwable hashes to 1 * 31 + 0 = 31, and false with no throwable hashes
            // to 0.
            int result = this.successToEntireLoginProcess ? 1 : 0;
            result *= 31;
            result += this.throwable == null ? 0 : this.throwable.hashCode();
            return result;
        }

        @NotNull
        @Override
        public String toString() {
            return "ResponseForLoginTask(successToEntireLoginProcess=" + this.successToEntireLoginProcess + ", throwable=" + this.throwable + ")";
        }
    }

    /**
     * Result of the reset stage, kept together with its params because flatMap needs the email and
     * password for the login. flatMap reads successToResetPassword and throwable directly, since
     * they have no getters. Java allows this because an outer class can reach the private members
     * of its nested classes.
     */
    public static final class ResponseForResetPassword {
        @NotNull private final ParamsToResetPassword paramsToResetPassword;
        private final boolean successToResetPassword;
        @Nullable private final Throwable throwable;

        @NotNull
        public final ParamsToResetPassword getParamsToResetPassword() {
            return this.paramsToResetPassword;
        }

        public ResponseForResetPassword(
                @NotNull ParamsToResetPassword paramsToResetPassword,
                boolean successToResetPassword,
                @Nullable Throwable throwable
        ) {
            super();
            this.paramsToResetPassword = paramsToResetPassword;
            this.successToResetPassword = successToResetPassword;
            this.throwable = throwable;
        }

        /**
         * Kotlin default-argument constructor: params has no default, so mask bit 1 is never
         * checked. Bit 2 forces the flag to false, and bit 4 forces throwable to null. The map
         * step passes 4 and keeps the repository's answer, and onErrorReturn passes 2 with false
         * already given.
         */
        public ResponseForResetPassword(@NotNull ParamsToResetPassword paramsToResetPassword, boolean successToResetPassword, @Nullable Throwable throwable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(
                    paramsToResetPassword,
                    (mask & 2) != 0 ? false : successToResetPassword,
                    (mask & 4) != 0 ? null : throwable
            );
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ResetPasswordPresenterImpl.ResponseForResetPassword)) {
                return false;
            } else {
                ResetPasswordPresenterImpl.ResponseForResetPassword that = (ResetPasswordPresenterImpl.ResponseForResetPassword) other;
                if (!Intrinsics.areEqual(this.paramsToResetPassword, that.paramsToResetPassword)) {
                    return false;
                } else if (this.successToResetPassword != that.successToResetPassword) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.throwable, that.throwable);
                }
            }
        }

        @Override
        public int hashCode() {
            // Folds params, flag and throwable in that order. With a params hash of 10, true and
            // no throwable, the result is (10 * 31 + 1) * 31 + 0 = 9641.
            int result = this.paramsToResetPassword.hashCode();
            result *= 31;
            result += successToResetPassword ? 1 : 0;
            result *= 31;
            result += this.throwable == null ? 0 : this.throwable.hashCode();
            return result;
        }

        @NotNull
        @Override
        public String toString() {
            return "ResponseForResetPassword(paramsToResetPassword=" + this.paramsToResetPassword + ", successToResetPassword=" + this.successToResetPassword + ", throwable=" + this.throwable + ")";
        }
    }
}
