/*
 * Runs a Facebook sign-in attempt and steers the sign-up view from its outcome. registerSnsUser
 * stores the four values in loginParams and pushes them into a PublishSubject. The pipeline built
 * in the constructor checks connectivity and calls LoginService.loginWithFacebook with the email
 * and token. It folds success or error into a FacebookLoginResult and, on the Android main thread,
 * picks one SignUpView call from the error type. The loginParams field is state shared between the
 * two: the skip and end signal branches read it back to fill in the sign-up screen.
 */
package com.melroren.airklass.ui.user.signup;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.ItemListException;
import com.melroren.airklass.base.SignalEndException;
import com.melroren.airklass.base.SignalSkipException;
import com.melroren.airklass.login.service.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.subjects.PublishSubject;

public final class FacebookLoginPresenter extends BaseKoinObject implements SignUpPresenter {

    private final SignUpView view;

    private final LoginService loginDataSource;

    /**
     * Entry point of the login pipeline; as a PublishSubject it delivers only values pushed after
     * the constructor has subscribed, which always happens before registerSnsUser can be called.
     */
    private final PublishSubject<FacebookLoginParams> subject;

    /**
     * Params from the latest registerSnsUser call, read by the SignalSkipException and
     * SignalEndException branches; it is null until the first call.
     */
    private FacebookLoginPresenter.FacebookLoginParams loginParams;

    /**
     * Value holder for one sign-in request; equals compares all four fields with
     * Intrinsics.areEqual, which treats two nulls as equal.
     */
    public static final class FacebookLoginParams {

        private final String accessTokenFb;

        private final String name;

        private final String email;

        private final String sns_personal_id;

        public FacebookLoginParams(String accessTokenFb, String name, String email, String snsPersonalId) {
            this.accessTokenFb = accessTokenFb;
            this.name = name;
            this.email = email;
            this.sns_personal_id = snsPersonalId;
        }

        public final String getAccessTokenFb() {
            return this.accessTokenFb;
        }

        public final String getEmail() {
            return this.email;
        }

        public final String getName() {
            return this.name;
        }

        public final String getSnsPersonalId() {
            return this.sns_personal_id;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FacebookLoginPresenter.FacebookLoginParams)) return false;
            FacebookLoginPresenter.FacebookLoginParams facebookLoginParams = (FacebookLoginPresenter.FacebookLoginParams) other;
            if (!Intrinsics.areEqual(this.accessTokenFb, facebookLoginParams.accessTokenFb)) return false;
            if (!Intrinsics.areEqual(this.name, facebookLoginParams.name)) return false;
            if (!Intrinsics.areEqual(this.email, facebookLoginParams.email)) return false;
            if (!Intrinsics.areEqual(this.sns_personal_id, facebookLoginParams.sns_personal_id)) return false;
            return true;
        }

        public int hashCode() {
            // Folds the four field hashes with the usual 31 multiplier; for example, field hashes
            // 1, 2, 3, 4 give ((1*31 + 2)*31 + 3)*31 + 4 = 31810.
            return ((((accessTokenFb.hashCode() * 31 + name.hashCode()) * 31 + email.hashCode()) * 31 + this.sns_personal_id.hashCode()));
        }

        @Override
        public String toString() {
            return "ParamsForFacebookLoginTask(accessTokenFb=" + this.accessTokenFb + ", name=" + this.name + ", email=" + this.email + ", sns_personal_id=" + this.sns_personal_id + ")";
        }

    }

    /**
     * Outcome of one login call: either the emitted success flag with no throwable, or false with
     * the error that onErrorReturn caught.
     */
    public static final class FacebookLoginResult {

        private final boolean successToEntireLoginProcess;

        private final Throwable throwable;

        public FacebookLoginResult(boolean successToEntireLoginProcess, Throwable throwable) {
            this.successToEntireLoginProcess = successToEntireLoginProcess;
            this.throwable = throwable;
        }

        // Each set bit of mask replaces the matching argument with its default value
        public FacebookLoginResult(boolean successToEntireLoginProcess, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? false : successToEntireLoginProcess, (mask & 2) != 0 ? null : throwable);
        }

        /**
         * Mask 3 sets bits 1 and 2, so both arguments fall back and the result is (false, null).
         */
        public FacebookLoginResult() {
            this(false, null, 3, null);
        }

        public final boolean getSuccessToEntireLoginProcess() {
            return successToEntireLoginProcess;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FacebookLoginPresenter.FacebookLoginResult)) return false;

            FacebookLoginPresenter.FacebookLoginResult facebookLoginResult = (FacebookLoginPresenter.FacebookLoginResult) other;

            if (this.successToEntireLoginProcess != facebookLoginResult.successToEntireLoginProcess) {

                return false;
            }
            if (!Intrinsics.areEqual(this.throwable, facebookLoginResult.throwable)) return false;

            return true;
        }

        public int hashCode() {
            int r = successToEntireLoginProcess ? 1 : 0;
            // Example: success true with no throwable gives 1*31 + 0 = 31, and false with no
            // throwable gives 0.
            return ((r * 31) + ((throwable != null ? throwable.hashCode() : 0)));
        }

        @Override
        public String toString() {
            return "ResponseForLoginTask(successToEntireLoginProcess=" + this.successToEntireLoginProcess + ", throwable=" + this.throwable + ")";
        }

    }

    public FacebookLoginPresenter(SignUpView signUpView, LoginService loginService) {
        super();

        this.view = signUpView;
        this.loginDataSource = loginService;

        PublishSubject<FacebookLoginPresenter.FacebookLoginParams> params = PublishSubject.create();
        this.subject = params;

        // Stage order: filter on connectivity, then switchMap into loginWithFacebook(email,
        // token), so a newer request disposes a still-running older one. A success value maps to a
        // result with mask 2 (throwable null), and any error becomes a result with mask 1 (success
        // false), so the stream keeps going. Then it moves to the main thread and calls
        // showContent before the subscriber branches.
        PublishSubject<FacebookLoginPresenter.FacebookLoginParams> facebookLoginSubject = this.subject;

        // Captured reference the lambdas below use to reach the view, the service and loginParams.
        FacebookLoginPresenter presenter = FacebookLoginPresenter.this;
        // Returns isNetworkConnected's result unchanged. The view gets showReloadView when it
        // is false and showProgress when it is true.
        io.reactivex.disposables.Disposable disposable = facebookLoginSubject.filter(facebookLoginParams -> {
            // Runs on the thread that called registerSnsUser, because the subject emits
            // synchronously and observeOn comes later, so these view calls happen on that thread.
            boolean result = presenter.isNetworkConnected();

            // Only network is connected
            if (!result) {
                presenter.view.showReloadView();
            } else {
                presenter.view.showProgress();
            }
            // Returning false drops these params, so no login call is made for them.
            return result;

        }).switchMap(facebookLoginParams -> presenter.loginDataSource
                .loginWithFacebook(facebookLoginParams.getEmail(), facebookLoginParams.getAccessTokenFb())
                .map(success -> new FacebookLoginPresenter.FacebookLoginResult(success, null, 2, null))
                .onErrorReturn(throwable -> new FacebookLoginPresenter.FacebookLoginResult(false, throwable, 1, null))

        ).observeOn(AndroidSchedulers.mainThread()).doOnNext(it -> presenter.view.showContent()

        ).subscribe(it -> {
            // A non-null throwable means the login call failed; its class selects which screen to
            // open.
            if (it.getThrowable() != null) {
                Throwable error = it.getThrowable();
                if (error instanceof ItemListException) {
                    // The data carried by ItemListException is handed straight to the agreement
                    // screen.
                    presenter.view.openAgreement(((ItemListException) it.getThrowable()).getData());

                } else if (error instanceof ExitSignal) {
                    presenter.view.showReloadView();

                } else if (error instanceof SignalSkipException) {

                    SignUpView view = presenter.view;
                    // Reads the shared field rather than the emitted params, which this subscriber
                    // no longer has; registerSnsUser assigns it before pushing, so it reflects the
                    // latest call.
                    FacebookLoginPresenter.FacebookLoginParams facebookLoginParams = presenter.loginParams;

                    // The last argument is false here and true in the SignalEndException branch;
                    // that flag is the only difference between the two calls.
                    view.openSignUpWithFacebook(facebookLoginParams.getName(), presenter.loginParams.getEmail(), presenter.loginParams.getSnsPersonalId(), false);

                } else if (error instanceof SignalEndException) {

                    SignUpView view = presenter.view;
                    FacebookLoginPresenter.FacebookLoginParams facebookLoginParams = presenter.loginParams;

                    view.openSignUpWithFacebook(facebookLoginParams.getName(), presenter.loginParams.getEmail(), presenter.loginParams.getSnsPersonalId(), true);

                } else {
                    it.getThrowable().printStackTrace();
                }
            } else {
                // A result with success false and no throwable gets no further call beyond the
                // showContent already done in doOnNext.
                if (it.getSuccessToEntireLoginProcess()) {
                    presenter.view.finishWithLoginResult();
                }
            }

        }, throwable -> throwable.printStackTrace());
        // The subscription is kept only in the inherited disposables; nothing in this
        // class disposes it.
        ExtensionsKt.addToComposite(disposable, disposables);
    }

    /**
     * 페이스북 로그인을 요청합니다
     *
     * @param accessTokenFb  Facebook access_token
     * @param name           Facebook name
     * @param email          Facebook email
     * @param snsPersonalId  Facebook id
     */
    @Override
    public void registerSnsUser(String accessTokenFb, String name, String email, String snsPersonalId) {
        // loginParams must be set before onNext, because the subscriber's signal branches read
        // this field once the result arrives.
        FacebookLoginParams params = new FacebookLoginParams(accessTokenFb, name, email, snsPersonalId);
        loginParams = params;

        // Subject forward the params
        this.subject.onNext(loginParams);
    }

}
