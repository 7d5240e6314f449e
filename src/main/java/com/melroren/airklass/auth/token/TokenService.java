package com.melroren.airklass.auth.token;

import com.melroren.airklass.auth.model.ResponseForRefreshToken;

import io.reactivex.Single;

/**
 * Contract for obtaining, refreshing, checking and clearing the stored access and refresh tokens.
 */
public interface TokenService {

  /**
   * OAuth 기반 form authentication
   *
   * @param email The user's email
   * @param password The user's password
   * @param userName nick name
   * @return emits the result of saving the received tokens
   */
  Single<Boolean> loginWithPassword(final String email,
      final String password,
      final String userName);

  // get access token from shared
  String getAccessToken();

  /**
   * Emits a ResponseForRefreshToken once the refresh attempt settles, including after a forced
   * logout.
   */
  Single<ResponseForRefreshToken> refreshAccessToken();

  /**
   * Do login with Facebook.
   *
   * @param accessTokenFb Access token which received from facebook when login success
   * @param email Email which received from facebook when login success
   * @return emits the result of saving the AirKlass tokens received from the server
   */
  Single<Boolean> loginWithFacebook(final String email,
      final String accessTokenFb);

  // token 사용이 필요한 api를 사용하기 위해 access_token이 있는지 유무를 확인
  boolean hasAccessToken();

  /**
   * Login/logout data clear
   *
   * @return true if the commit to shared preference done properly.
   */
  boolean logout();

  /**
   * Static helper that supplies the default userName when a caller omits it.
   */
  final class DefaultImpls {

    /**
     * Bit 4 of mask marks userName as omitted; a non-null marker is rejected.
     */
    public static Single loginWithPassword$default(TokenService service, String email, String password,
        String userName, int mask, Object marker) {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserTokens");
      }
      // userName defaults to an empty string
      return service.loginWithPassword(email, password, (mask & 4) != 0 ? "" : userName);
    }
  }
}
