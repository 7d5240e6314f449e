/*
 * Both login paths share one chain, in which the token call decides whether to go on and each
 * later step starts only after the one before it succeeds. The profile is loaded first, then the
 * device token is registered, then the agreements are checked. An error in any step ends the
 * chain, and the steps after it do not run. The chain keeps no state of its own: it reads the
 * device token from its repository and hands the profile id to Firebase.
 */
package com.melroren.airklass.login.service;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melroren.airklass.agreement.model.AgreementDataDetail;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.base.ItemListException;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.model.UserDataDetail;
import com.melroren.airklass.user.repository.UserRepository;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * After the tokens are saved: the profile is loaded and its id given to analytics and crash
 * reporting, a device token already known to this device is registered for the new user, and the
 * agreements still to be accepted are fetched.
 */
public final class LoginServiceImpl implements LoginService {

    private final Context context;
    private final TokenService tokenService;
    private final UserRepository userRepository;
    private final DeviceTokenRepository deviceTokenRepository;
    private final AgreementRepository agreementRepository;

    public LoginServiceImpl(Context context, AirKlassHelper globals, TokenService tokenService,
                            UserRepository userRepository, DeviceTokenRepository deviceTokenRepository,
                            AgreementRepository agreementRepository) {
        this.context = context;
        this.tokenService = tokenService;
        this.userRepository = userRepository;
        this.deviceTokenRepository = deviceTokenRepository;
        this.agreementRepository = agreementRepository;
    }

    @Override
    public Observable<Boolean> login(String email, String password, String userName) {
        return prepareSession(tokenService.loginWithPassword(email, password, userName));
    }

    @Override
    public Observable<Boolean> loginWithFacebook(String email, String accessTokenFb) {
        // The Facebook path runs the same session steps; its own errors come from the token call
        // and end the chain before the profile is loaded.
        return prepareSession(tokenService.loginWithFacebook(email, accessTokenFb));
    }

    /**
     * A false token save ends the login with false; pending agreements end it with an
     * ItemListException so the caller shows them.
     */
    private Observable<Boolean> prepareSession(Single<Boolean> tokenLogin) {
        // Each flatMap waits for the one before it; the registration result is not inspected, so a
        // false from registerDeviceToken still goes on to the agreement check.
        return tokenLogin
                .flatMap(saved -> !saved ? Single.just(false) : userRepository.loadUserData()
                        .doOnSuccess(this::identifyUser)
                        .flatMap(user -> registerDeviceToken())
                        .flatMap(registered -> agreementRepository.getAgreements())
                        .flatMap(this::checkAgreements))
                .toObservable();
    }

    // Undone by AccountDeleterImpl when the session ends.
    private void identifyUser(UserDataDetail user) {
        // Both Firebase services get the same profile id, so analytics events and crash reports
        // from this session carry it.
        FirebaseAnalytics.getInstance(context).setUserId(user.getId());
        FirebaseCrashlytics.getInstance().setUserId(user.getId());
    }

    private Single<Boolean> registerDeviceToken() {
        String deviceToken = deviceTokenRepository.getDeviceToken();
        // Without a stored token the main screen registers one once Firebase delivers it.
        if (deviceToken == null) {
            return Single.just(true);
        }
        return deviceTokenRepository.registerDeviceToken(deviceToken);
    }

    private Single<Boolean> checkAgreements(List<AgreementDataDetail> agreements) {
        // An empty list means nothing is pending and the login completes with true; otherwise the
        // whole list becomes the error, so the caller gets every pending agreement at once.
        if (agreements.isEmpty()) {
            return Single.just(true);
        }
        return Single.error(new ItemListException(agreements));
    }
}
