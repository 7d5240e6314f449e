/*
 * Obtains, refreshes and clears OAuth tokens, keeping them under the keys accessToken and
 * refreshToken in shared preferences. Each login method and the refresh builds a form-encoded
 * body, sends it through ApiRequester on the io scheduler, and turns the reply into stored tokens
 * or into a signal exception that the retry transformer from NetworkRetryKt receives. Refreshes
 * share the refreshing flag and the refreshAttempts counter held on the AirKlassHelper object. A
 * caller that finds a refresh already running waits for it instead of sending its own request.
 * logout and saveTokens commit synchronously and report whether the write succeeded.
 */
package com.melroren.airklass.auth.token;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.auth.mapper.TokenDataMapper;
import com.melroren.airklass.auth.model.ResponseForRefreshToken;
import com.melroren.airklass.auth.model.TokenDataDetail;
import com.melroren.airklass.base.BackSignal;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResetSignal;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.RetrySignal;
import com.melroren.airklass.base.SignalAbortException;
import com.melroren.airklass.base.SignalEndException;
import com.melroren.airklass.base.SignalSkipException;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class TokenServiceImpl implements TokenService {

  private final Context context;
  private final AirKlassHelper globals;
  private final NetworkUtil networkUtil;
  /**
   * Read by hasAccessToken and getAccessToken and written by logout and saveTokens; the refresh
   * path writes to the preferences file named user_info.
   */
  private final SharedPreferences preferences;
  /**
   * Used only when a refresh is rejected, to delete account data before the main screen is
   * reopened.
   */
  private final AccountDeleter logOutDataSource;

  public TokenServiceImpl(final Context context, final AirKlassHelper globals,
      final NetworkUtil networkUtil, final SharedPreferences preferences,
      final AccountDeleter logOutDataSource) {
    this.context = context;
    this.globals = globals;
    this.networkUtil = networkUtil;
    this.preferences = preferences;
    this.logOutDataSource = logOutDataSource;
  }

  @Override
  public boolean hasAccessToken() {
    // A stored empty string still counts as a token; only an absent key gives false.
    return preferences.getString("accessToken", null) != null;
  }

  @Override public Single<Boolean> loginWithPassword(String email, String password,
      String userName) {
    // Nothing is sent until subscription, and each resubscription repeats the connectivity check
    // and the whole request.
    return Single.fromCallable(() -> {
      // get response
      String networkStatus = NetworkUtil.getConnectionStatus(this.context);

      // Being offline raises the same IOException as a missing response, so both cases reach the
      // transformer as one kind of error.
      if (Objects.equals(networkStatus, this.globals.notConnectedType)) {
        throw new IOException();
      }
      ApiRequester httpHandler = new ApiRequester(this.context);
      String url_OAuth =  this.globals.apiBaseUrl + "/o/token/";

      // Resource-owner password grant; every user value and client credential goes through
      // encodeUrl so characters such as & or = cannot split the form fields.
      String urlRequest = "grant_type=" + "password"
          + "&username=" + this.globals.encodeUrl(email)
          + "&password=" + this.globals.encodeUrl(password)
          + "&scope=" + "read"
          + "&client_id=" + this.globals.encodeUrl(this.globals.clientId)
          + "&client_secret=" + this.globals.encodeUrl(this.globals.clientSecret);

      // A null response falls through to the IOException at the end of the callable.
      Response response = httpHandler.sendRequest(url_OAuth, ApiRequester.POST, urlRequest, null);

      if(response!=null){
        DebugLog.log(this.globals.logTag, "login_http_code = " + response.code());

        ResponseBody responseBody = response.body();
        String responseStr = "";

        if(responseBody!=null){
          // string() consumes the body, so the text is kept in responseStr and reused for both
          // logging and parsing.
          String responseResult = responseBody.string();
          if(responseResult != null){
            responseStr = responseResult;
          }
        }

        // The body carries the tokens, so only its length is logged
        DebugLog.log(this.globals.logTag, "Login: > " + responseStr.length() + " chars");

        // operate
        if (response.isSuccessful()) {
          JSONObject jsonObj = new JSONObject(responseStr);
          // userName goes to the mapper with the tokens; through DefaultImpls it is an empty
          // string when the caller leaves it out.
          final TokenDataDetail tokenDetail = TokenDataMapper.INSTANCE.toTokenData(jsonObj, userName);
          // Emits the commit result; a reply with an empty token makes saveTokens throw
          // ResetSignal instead.
          return saveTokens(tokenDetail);
        } else {
          // Any non-2xx reply, such as rejected credentials, ends as SignalSkipException rather
          // than IOException.
          throw sneakyThrow(SignalSkipException.instance);
        }
      }
      throw new IOException();
      // 60: use the default values of the optional retry arguments
    }).compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
        .subscribeOn(Schedulers.io());
  }

  @Override public String getAccessToken() {
    return this.preferences.getString("accessToken", null);
  }

  @Override public Single<ResponseForRefreshToken> refreshAccessToken() {
    return Single.fromCallable(() -> {
      // get response
      final String refreshToken = this.preferences.getString("refreshToken", null);
      // A refresh already in progress makes this call abort; onErrorResumeNext below turns the
      // abort into polling until the flag clears.
      if (this.globals.refreshing) {
        throw sneakyThrow(SignalAbortException.instance);
      }
      // The counter resets only on success, so calls with counts 0 to 19 proceed; after 20 failed
      // calls the count is 20 and the next one gives up with BackSignal.
      if (this.globals.refreshAttempts > 19) {
        throw sneakyThrow(BackSignal.instance);
      }
      // Set before the request and cleared on exit: explicitly for a null response, and by the
      // finally block once the body is being read.
      this.globals.refreshing = true;
      this.globals.refreshAttempts++;
      ApiRequester apiRequester = new ApiRequester(this.context);
      String url = this.globals.apiBaseUrl + "/o/token/";
      String urlRequest = "grant_type=" + "refresh_token"
          + "&refresh_token=" + this.globals.encodeUrl(refreshToken)
          + "&client_id=" + this.globals.encodeUrl(this.globals.clientId)
          + "&client_secret=" + this.globals.encodeUrl(this.globals.clientSecret);

      Response response = apiRequester.sendRequest(url, ApiRequester.POST, urlRequest, null);

      if (response == null) {
        this.globals.refreshing = false;
        throw new IOException();
      }
      DebugLog.log(this.globals.logTag, "refresh_token_http_code = " + response.code());
      try {
      String responseStr = response.body()
          .string();
      // The body carries the tokens, so only its length is logged
      DebugLog.log(this.globals.logTag, "Refresh_Token: > "
          + (responseStr == null ? 0 : responseStr.length()) + " chars");
      // Both keys are required; a missing one makes getString throw.
      if (response.isSuccessful()) {
        JSONObject jsonObj = new JSONObject(responseStr);
        final String newAccessToken = jsonObj.getString("access_token");
        final String newRefreshToken = jsonObj.getString("refresh_token");
        SharedPreferences preferences = this.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Old keys are removed and new ones put in one editor; apply writes in the background, so
        // this path does not wait for the disk.
        editor.remove("accessToken");
        editor.remove("refreshToken");
        editor.putString("accessToken", newAccessToken);
        editor.putString("refreshToken", newRefreshToken);
        editor.apply();
        // Only a successful refresh resets the attempt counter.
        this.globals.refreshAttempts = 0;
        return new ResponseForRefreshToken();
      } else {
        // A non-2xx reply becomes RetrySignal, which the error handler below maps to a forced
        // logout.
        throw sneakyThrow(RetrySignal.instance);
      }
      } finally {
        this.globals.refreshing = false;
      }
    }).compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
        .onErrorResumeNext(it -> {
          // Wait for a refresh already running, or log out when the refresh token expired
          if (it instanceof SignalAbortException) {
            // Polls every 250 ms from time zero and takes the first tick where refreshing is
            // false; the waiting caller then gets the same empty result as a successful refresh.
            return Flowable.interval(0L, 250L, TimeUnit.MILLISECONDS)
                .filter(tick -> !this.globals.refreshing)
                .take(1L)
                .flatMapSingle(tick -> Single.just(new ResponseForRefreshToken()))
                .single(new ResponseForRefreshToken());
          } else if (it instanceof RetrySignal){
            // Deletes account data, then marks the result with true so the map step reopens the
            // main screen.
            return this.logOutDataSource
                .deleteAccountAsync()
                .map(loggedOut -> new ResponseForRefreshToken(true));
          } else {
            // Any other error, including BackSignal and whatever the retry transformer passes on,
            // becomes a plain result instead of an error.
            return Single.just(new ResponseForRefreshToken());
          }
        }).map(it -> {
          // Only the RetrySignal branch sets this flag.
          if (it.getExpiredTokenException()) {
            // Send the user back to the main screen after the forced logout
            Intent mainIntent = new Intent(this.context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity when
            // startActivity is called.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mainIntent.putExtra("TAG_EXPIRED_REFRESH_TOKEN", true);
            this.context.startActivity(mainIntent);
          }
          // A fresh result is returned, so subscribers never see the expired flag.
          return new ResponseForRefreshToken();
        }).subscribeOn(Schedulers.io());
  }

  @Override public Single<Boolean> loginWithFacebook(String email,
      String accessTokenFb) {
    return Single.fromCallable(() -> {
      // get response
      String networkStatus = NetworkUtil.getConnectionStatus(this.context);
      if (Objects.equals(networkStatus, this.globals.notConnectedType)) {
        throw new IOException();
      }
      // Exchanges a Facebook access token for AirKlass tokens instead of sending a password.
      String url_OAuth =  this.globals.apiBaseUrl + "/api/v1/fb_login";
      String urlRequest = "access_token=" + this.globals.encodeUrl(accessTokenFb)
          + "&client=" + "android";
      // email is optional; when it is null or empty the field is left out.
      if (email != null && !email.isEmpty()) {
        // Send email to check email address whether or not already registered in AirKlass
        urlRequest += "&email=" + this.globals.encodeUrl(email);
      }

      ApiRequester apiRequester = new ApiRequester(this.context);
      Response response = apiRequester.sendRequest(url_OAuth, ApiRequester.GET, urlRequest, null);

      if(response!=null) {
        DebugLog.log(this.globals.logTag, "login_fb_http_code = " + response.code());
        ResponseBody responseBody = response.body();
        String responseStr = "";
        if(responseBody!=null){
          String responseResult = responseBody.string();
          if(responseResult!=null){
            responseStr =  responseResult;
          }
        }
        // The body carries the tokens, so only its length is logged
        DebugLog.log(this.globals.logTag, "Login: > " + responseStr.length() + " chars");

        // operate
        if (response.isSuccessful() && !responseStr.isEmpty()) {
          // facebook login
          final JSONObject jsonObj = new JSONObject(responseStr);
          // The HTTP status alone does not decide the outcome; the JSON code field chooses between
          // storing tokens, sign-up, a duplicate email and failure.
          final int responseCode = jsonObj.getInt("code");
          DebugLog.log(this.globals.logTag, "login_fb_server_code = " + responseCode);

          if (responseCode == ResultCode.OK.getCode()) {
            // When facebook login is OK
            final JSONObject data = jsonObj.getJSONObject("data");
            // The tokens are read from the nested data object, and no user name is passed to the
            // mapper.
            return saveTokens(TokenDataMapper.INSTANCE.toTokenDataWithoutUserName(data));
          } else if (responseCode ==  ResultCode.UserNotFound.getCode()) {
            // When user need to sign up using facebook info
            throw sneakyThrow(SignalSkipException.instance);
          } else if (responseCode ==  ResultCode.DuplicateEmail.getCode()) {
            // Account with the same email as a Facebook email already exists in AirKlass
            throw sneakyThrow(SignalEndException.instance);
          } else {
            // Facebook logout check
            LoginManager.getInstance().logOut();
          }
        }
      }
      // Reached on a null response, on a non-2xx or empty body, or after an unrecognised server
      // code has logged out of Facebook; each case ends as IOException.
      throw new IOException();
    }).compose(NetworkRetryKt.retryTransformer(this.globals, this.networkUtil, null, 0L, 0L, null, 60, null))
        .subscribeOn(Schedulers.io());
  }

  /**
   * Removes only the two token keys; commit blocks until the write is done and returns false if it
   * failed.
   */
  @Override public boolean logout() {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.remove("accessToken");
    editor.remove("refreshToken");
    return editor.commit();
  }

  /**
   * It saves access token and refresh token to the shared preference.
   *
   * @param tokenDataDetail The token data to save
   * @return true if it is properly saved to shared preference else false
   * @throws ResetSignal if token data values have null/empty string
   */
  public boolean saveTokens(TokenDataDetail tokenDataDetail)
      throws ResetSignal {
    // Both tokens must be non-null and non-empty, and the check runs before the editor opens, so a
    // bad reply leaves the earlier tokens in place.
    if (TextUtils.isEmpty(tokenDataDetail.getAccessToken()) || TextUtils.isEmpty(
        tokenDataDetail.getRefreshToken())) {
      throw ResetSignal.instance;
    }
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putString("accessToken", tokenDataDetail.getAccessToken());
    editor.putString("refreshToken", tokenDataDetail.getRefreshToken());
    // The login Singles emit this synchronous commit result.
    return editor.commit();
  }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is unchecked, so the throwable is rethrown unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (E) thrown;
    }
}
