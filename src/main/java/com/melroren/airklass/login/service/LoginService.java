/*
 * Describes login by password or by Facebook token; both emit a single Boolean through an
 * Observable. Failures that need special handling arrive as typed errors rather than as false. The
 * nested helper lets callers leave out the user name, and the call then reaches the
 * implementation's login with an empty one.
 */
package com.melroren.airklass.login.service;

import io.reactivex.Observable;

/**
 * Logs a user in and prepares the session: the tokens are stored, the profile is fetched and the
 * device token is registered for the new user. Agreements still to be accepted end the login with
 * an ItemListException carrying them.
 */
public interface LoginService {

    /**
     * Logs in with email and password; emits true when the whole login process succeeded.
     */
    Observable<Boolean> login(String email, String password, String userName);

    /**
     * Logs in with the access token of a Facebook login; a user unknown to the server ends with
     * SignalSkipException, an email already registered without Facebook with SignalEndException.
     */
    Observable<Boolean> loginWithFacebook(String email, String accessTokenFb);

    /**
     * Static helper that supplies the default userName when a caller omits it.
     */
    final class DefaultImpls {

        /**
         * Bit 4 of mask marks userName as omitted; a non-null marker is rejected.
         */
        public static Observable<Boolean> login$default(LoginService service, String email, String password,
                String userName, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: login");
            }
            // With the bit set an empty string replaces userName; for example login$default(s, e,
            // p, null, 4, null) becomes s.login(e, p, "").
            return service.login(email, password, (mask & 4) != 0 ? "" : userName);
        }
    }
}
