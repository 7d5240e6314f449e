/*
 * Links an existing account to Facebook using its email and password, then logs in with those same
 * credentials, and reports the outcome to a FacebookConnectView. connectFacebook2 pushes a
 * ConnectFacebookParams into a PublishSubject. The constructor's pipeline checks connectivity,
 * calls SignUpRepository.connectFacebook and then LoginService login, wrapping each outcome in a
 * result object so errors do not end the stream. The connecting flag is shared between stages: the
 * connect step sets it, the subscriber reads it to single out a connected-but-not-logged-in
 * failure, then resets it after every result.
 */
package com.melroren.airklass.ui.user.signup.view;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.ItemListException;
import com.melroren.airklass.base.LogoutSignal;
import com.melroren.airklass.base.RefreshSignal;
import com.melroren.airklass.base.SignalSkipException;
import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.signup.data.SignUpRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.subjects.PublishSubject;

public final class FacebookConnectPresenter extends BaseKoinObject implements ConnectFacebookContract {

    private final FacebookConnectView view;

    private final SignUpRepository signUpDataSource;

    private final LoginService loginDataSource;

    private final PublishSubject<ConnectFacebookParams> subject;

    /**
     * True from the moment a connect call emits a value until the subscriber handles the login
     * result that follows. It is written inside the connect stage's map, which may run off the
     * main thread, and read and cleared on the main thread.
     */
    private boolean connecting;

    /**
     * One connect request; it is also carried inside the connect result so the login stage can
     * reuse its email and password.
     */
    public static final class ConnectFacebookParams {

        private final String email;

        private final String password;

        private final String snsId;

        public ConnectFacebookParams(String email, String password, String snsId) {
            this.email = email;
            this.password = password;
            this.snsId = snsId;
        }

        public final String getEmail() {
            return email;
        }

        public final String getPassword() {
            return password;
        }

        public final String getSnsId() {
            return snsId;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FacebookConnectPresenter.ConnectFacebookParams)) return false;

            FacebookConnectPresenter.ConnectFacebookParams connectFacebookParams = (FacebookConnectPresenter.ConnectFacebookParams) other;

            if (!Intrinsics.areEqual(this.email, connectFacebookParams.email)) return false;
            if (!Intrinsics.areEqual(this.password, connectFacebookParams.password)) return false;

            if (!Intrinsics.areEqual(this.snsId, connectFacebookParams.snsId)) return false;

            return true;
        }

        public int hashCode() {
            // Example: field hashes 1, 2 and 3 give (1*31 + 2)*31 + 3 = 1026.
            return ((this.email.hashCode() * 31) + this.password.hashCode()) * 31 + this.snsId.hashCode();
        }

        @Override
        public String toString() {
            return "ParamsConnectFacebook(email=" + this.email + ", password=" + this.password + ", snsId=" + this.snsId + ")";
        }

    }

    /**
     * Connect outcome together with the params that produced it; the login stage reads only the
     * params.
     */
    public static final class ConnectFacebookResult {

        private final ConnectFacebookParams paramsForConnectFacebook;

        private final boolean successToConnect;

        private final Throwable throwable;

        public ConnectFacebookResult(FacebookConnectPresenter.ConnectFacebookParams paramsForConnectFacebook, boolean successToConnect, Throwable throwable) {
            this.paramsForConnectFacebook = paramsForConnectFacebook;
            this.successToConnect = successToConnect;
            this.throwable = throwable;
        }

        public final FacebookConnectPresenter.ConnectFacebookParams getParamsForConnectFacebook() {
            return paramsForConnectFacebook;
        }

        // Each set bit of mask replaces the matching argument with its default value
        public ConnectFacebookResult(FacebookConnectPresenter.ConnectFacebookParams paramsForConnectFacebook, boolean successToConnect, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            // Bit 1 is never tested, so the params are always kept; at the call sites, mask 4
            // yields (params, success, null) and mask 2 yields (params, false, throwable).
            this(paramsForConnectFacebook, (mask & 2) != 0 ? false : successToConnect, (mask & 4) != 0 ? null : throwable);
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FacebookConnectPresenter.ConnectFacebookResult)) return false;

            FacebookConnectPresenter.ConnectFacebookResult connectFacebookResult = (FacebookConnectPresenter.ConnectFacebookResult) other;

            if (!Intrinsics.areEqual(this.paramsForConnectFacebook, connectFacebookResult.paramsForConnectFacebook))
                return false;
            if (successToConnect != connectFacebookResult.successToConnect) return false;

            if (!Intrinsics.areEqual(this.throwable, connectFacebookResult.throwable)) return false;

            return true;
        }

        public int hashCode() {
            int r = successToConnect ? 1 : 0;
            // Example: a params hash of 10, success true and no throwable give (10*31 + 1)*31 + 0
            // = 9641.
            return ((paramsForConnectFacebook.hashCode() * 31) + r) * 31 + ((throwable != null ? throwable.hashCode() : 0));
        }

        @Override
        public String toString() {
            return "ResponseConnectFacebook(paramsForConnectFacebook=" + this.paramsForConnectFacebook + ", successToConnect=" + this.successToConnect + ", throwable=" + this.throwable + ")";
        }

    }

    /**
     * Outcome of the login step: the emitted success flag with no throwable, or false with the
     * caught error.
     */
    public static final class LoginTaskResult {

        private final boolean successToEntireLoginProcess;

        private final Throwable throwable;

        public LoginTaskResult(boolean successToEntireLoginProcess, Throwable throwable) {
            this.successToEntireLoginProcess = successToEntireLoginProcess;
            this.throwable = throwable;
        }

        // Each set bit of mask replaces the matching argument with its default value
        public LoginTaskResult(boolean successToEntireLoginProcess, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? false : successToEntireLoginProcess, (mask & 2) != 0 ? null : throwable);
        }

        public LoginTaskResult() {
            // Mask 3 defaults both arguments, giving (false, null).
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
            if (!(other instanceof FacebookConnectPresenter.LoginTaskResult)) return false;

            FacebookConnectPresenter.LoginTaskResult loginTaskResult = (FacebookConnectPresenter.LoginTaskResult) other;

            if (successToEntireLoginProcess != loginTaskResult.successToEntireLoginProcess)
                return false;
            if (!Intrinsics.areEqual(this.throwable, loginTaskResult.throwable)) return false;

            return true;
        }

        public int hashCode() {
            int r = successToEntireLoginProcess ? 1 : 0;
            // Example: true with no throwable gives 1*31 + 0 = 31.
            return r * 31 + ((throwable != null ? throwable.hashCode() : 0));
        }

        @Override
        public String toString() {
            return "ResponseForLoginTask(successToEntireLoginProcess=" + this.successToEntireLoginProcess + ", throwable=" + this.throwable + ")";
        }

    }

    /**
     * Constructor
     *
     * 연결하려는 이메일의 비밀번호를 이용하여 연결하기 요청을 하고,
     * 연결 요청 후 로그인을 바로 수행합니다
     *
     * @param facebookConnectView FacebookConnectView
     * @param signUpDataSource SignUpRepository
     * @param loginDataSource LoginService
     */
    public FacebookConnectPresenter(FacebookConnectView facebookConnectView, SignUpRepository signUpDataSource, LoginService loginDataSource) {
        this.view = facebookConnectView;
        this.signUpDataSource = signUpDataSource;
        this.loginDataSource = loginDataSource;

        PublishSubject<FacebookConnectPresenter.ConnectFacebookParams> params = PublishSubject.create();
        this.subject = params;

        PublishSubject<ConnectFacebookParams> facebookConnectSubject = this.subject;

        // Stage order: filter, connect via switchMapSingle, login via flatMap, then the main
        // thread. A connect error becomes a result with success false (mask 2), and the login
        // stage still runs for it, using only its params. Login is called through login$default
        // with mask 4, which leaves its third argument at its default. Unlike switchMapSingle,
        // flatMap lets an earlier login keep running when a newer one starts.
        FacebookConnectPresenter presenter = this;

        // Returns isNetworkConnected's result. The button is disabled only when it is true, and
        // nothing is shown when it is false.
        io.reactivex.disposables.Disposable disposable = facebookConnectSubject.filter(connectFacebookParams -> {
            // Runs on the thread that called connectFacebook2, since the subject emits
            // synchronously before observeOn.
            boolean result = presenter.isNetworkConnected();

            if (result) {
                // Network is connected
                presenter.view.disableConnectButton();
            }
            // Returning false drops the request with no view feedback and leaves connecting
            // unchanged.
            return result;

        }).switchMapSingle(connectFacebookParams -> {
            // switchMapSingle disposes a still-pending connect call when a newer request passes
            // the filter, so only the latest request's connect result moves on.
            final FacebookConnectPresenter.ConnectFacebookParams paramsConnectFacebook = connectFacebookParams;

            return presenter.signUpDataSource.connectFacebook(paramsConnectFacebook.getEmail(), paramsConnectFacebook.getPassword(), paramsConnectFacebook.getSnsId())
                    .map(success -> {
                        // Set whenever connect emits a value, whether that boolean is true or
                        // false; an error skips this map and leaves the flag unchanged.
                        presenter.setConnecting(true);

                        // Mask 4 clears the throwable argument, giving (params, success, null).
                        return new FacebookConnectPresenter.ConnectFacebookResult(paramsConnectFacebook, success, null, 4, null);
                    })
                    .onErrorReturn(throwable -> new FacebookConnectPresenter.ConnectFacebookResult(paramsConnectFacebook, false, throwable, 2, null));

        }).flatMap(connectFacebookResult -> {
            // 연결 요청 후 로그인 요청을 바로 한다
            return LoginService.DefaultImpls.login$default(loginDataSource, connectFacebookResult.getParamsForConnectFacebook().getEmail(), connectFacebookResult.getParamsForConnectFacebook().getPassword(), null, 4, null)
                    .map(success -> new FacebookConnectPresenter.LoginTaskResult(success, null, 2, null))
                    .onErrorReturn(throwable -> new FacebookConnectPresenter.LoginTaskResult(false, throwable, 1, null));

        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(loginTaskResult -> presenter.view.enableConnectButton()

        ).subscribe(loginTaskResult -> {
            // Every error result re-enables the button, which doOnNext has already done; the
            // error's class then picks the message.
            if (loginTaskResult.getThrowable() != null) {
                presenter.view.enableConnectButton();
                Throwable error = loginTaskResult.getThrowable();
                // RefreshSignal and SignalSkipException both lead to the invalid-password view.
                if (error instanceof RefreshSignal) {
                    presenter.view.showInvalidPasswordView();

                } else if (error instanceof LogoutSignal) {
                    presenter.view.showResponseErrorView();

                } else if (error instanceof SignalSkipException) {
                    presenter.view.showInvalidPasswordView();

                } else if (error instanceof ItemListException) {
                    // ItemListException is tested before the connecting flag, so the agreement
                    // screen wins even after a connect call emitted a value.
                    presenter.view.moveToAgreementUI(((ItemListException) loginTaskResult.getThrowable()).getData());

                } else if (presenter.isConnecting()) {
                    // Reached only for an unmatched error while the flag is set. For example,
                    // connect returns true and sets the flag, then login fails with some other
                    // exception, and this view appears instead of a printed stack trace.
                    presenter.view.showSuccessToConnectViewNeedLoginStatus();

                } else {
                    loginTaskResult.getThrowable().printStackTrace();

                }
            } else {
                // 로그인에 성공했을 경우니깐 연결에 성공한 사용자이고,
                // 만약 로그인에 실패해서 성공 여부를 알 수 없는 경우는 에러로 처리합니다
                if (loginTaskResult.getSuccessToEntireLoginProcess()) {
                    // Connect to account with facebook account success / login success
                    presenter.view.disableConnectButton();
                    // A result with success false and no throwable shows nothing beyond the button
                    // re-enabled in doOnNext.
                    presenter.view.showSuccessToConnectView();

                }
            }

            // Runs after every result, error or not, so the next attempt starts with connecting
            // false.
            presenter.setConnecting(false);

        }, throwable -> throwable.printStackTrace());
        // The subscription is kept only in the inherited disposables; nothing in this
        // class disposes it.
        ExtensionsKt.addToComposite(disposable, disposables);
    }

    /**
     * get the boolean to indicate that the facebook connect request of the current attempt succeeded or not.
     * @return boolean
     */
    public final boolean isConnecting() {
        return connecting;
    }

    /**
     * set the boolean to indicate that the facebook connect request of the current attempt succeeded or not.
     * @param connecting boolean
     */
    public final void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Connect to the account with facebook account information
     *
     * @see SignUpRepository.connectFacebook
     *
     * @param email     User input email
     * @param password  User input password
     * @param snsId     Facebook id
     *
     */
    @Override
    public void connectFacebook2(String email, String password, String snsId) {
        // Subject forward the params
        this.subject.onNext(new ConnectFacebookParams(email, password, snsId));

    }

}
