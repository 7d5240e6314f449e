/*
 * Each public call pushes its arguments as a String array into its own subject, and the
 * constructor builds one Rx chain per subject. Each chain runs an offline check, then a repository
 * request whose errors are mapped to false, switches to the main thread and makes one view
 * callback. Since each chain uses switchMapSingle, a newer call of the same kind drops the answer
 * to an older one. The three chains are independent, and all their subscriptions go into
 * disposables.
 */
package com.melroren.airklass.ui.user.emailverify;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.data.common.verify.repository.VerificationRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Presenter of the e-mail activation screen. Requests made while offline are dropped; a failed
 * request is handled as a false answer, so the subjects keep serving later requests.
 */
public final class EmailVerifyPresenterImpl extends BaseKoinObject implements EmailVerifyPresenter {

    private final EmailVerifyView view;
    private final VerificationRepository verificationDataSource;

    /**
     * The arrays are positional; the comment above each chain gives the order that its call
     * writes.
     */
    private final PublishSubject<String[]> resendSubject = PublishSubject.create();
    private final PublishSubject<String[]> checkCodeSubject = PublishSubject.create();
    private final PublishSubject<String[]> activateSubject = PublishSubject.create();

    public EmailVerifyPresenterImpl(EmailVerifyView emailVerifyView, VerificationRepository verificationDataSource) {
        this.view = emailVerifyView;
        this.verificationDataSource = verificationDataSource;

        // {email, name}
        Disposable resendDisposable = resendSubject
                .filter(it -> isNetworkConnected())
                .switchMapSingle(it -> orFalse(verificationDataSource.sendActivationCode(it[0], it[1])))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sent -> {
                    // A false answer, including a failed request, shows nothing.
                    if (sent) {
                        view.showResendToast();
                    }
                }, Throwable::printStackTrace);
        ExtensionsKt.addToComposite(resendDisposable, disposables);

        // {code, email}; only the answer to the latest code reaches the view.
        Disposable checkDisposable = checkCodeSubject
                .filter(it -> isNetworkConnected())
                .switchMapSingle(it -> orFalse(verificationDataSource.checkActivationCode(it[1], it[0])))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(proper -> {
                    // The answer comes from checkActivationCode(it[1], it[0]), which takes the
                    // email first, while activateEmail below gets the code first; a failed request
                    // arrives here as false and reports a failed verification.
                    if (proper) {
                        view.onInputValid();
                    } else {
                        view.onVerificationFailed();
                    }
                }, Throwable::printStackTrace);
        ExtensionsKt.addToComposite(checkDisposable, disposables);

        // {code, email}; the save button was disabled by the view and comes back on a failure.
        Disposable activateDisposable = activateSubject
                .filter(it -> {
                    // The offline check runs inside the filter so that a save dropped while
                    // offline still re-enables the save button.
                    boolean connected = isNetworkConnected();
                    if (!connected) {
                        view.onSaveReady();
                    }
                    return connected;
                })
                .switchMapSingle(it -> orFalse(verificationDataSource.activateEmail(it[0], it[1])))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activated -> {
                    if (activated) {
                        view.finishWithResult();
                    } else {
                        // A false answer or a failed request re-enables saving so the user can try
                        // again.
                        view.onSaveReady();
                    }
                }, Throwable::printStackTrace);
        ExtensionsKt.addToComposite(activateDisposable, disposables);
    }

    /**
     * Shared by all three chains: the error is printed and replaced by false, so no error ever
     * reaches a subject's subscriber and ends its chain.
     */
    private static Single<Boolean> orFalse(Single<Boolean> request) {
        return request.onErrorReturn(throwable -> {
            throwable.printStackTrace();
            return false;
        });
    }

    @Override
    public void resendActivationCode(String email, String name) {
        resendSubject.onNext(new String[]{email, name});
    }

    @Override
    public void checkActivationCode(String inputCode, String email) {
        checkCodeSubject.onNext(new String[]{inputCode, email});
    }

    @Override
    public void activateEmail(String inputCode, String email) {
        activateSubject.onNext(new String[]{inputCode, email});
    }
}
