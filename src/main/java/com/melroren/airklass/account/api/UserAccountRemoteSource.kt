/*
 * Wraps three account calls to the server as RxJava Singles that each send a form-encoded POST to
 * the same user-delete endpoint with the stored access token. Two calls send a chk field first,
 * either alone or with a password, and read credit/master id or a password-check flag. The third
 * sends only the password and reports deletion. All three share one path: check connectivity,
 * send, parse the JSON "code", map known non-success codes to thrown signal objects, and fall
 * through to IOException otherwise. Every Single is composed with the shared retry transformer and
 * subscribed on the io scheduler.
 */
package com.melroren.airklass.account.api

import android.content.Context
import android.content.SharedPreferences
import com.melroren.airklass.account.model.CheckMasterInfoDataDetail
import com.melroren.airklass.account.model.CheckUserPasswordDataDetail
import com.melroren.airklass.account.model.DeleteUserDataDetail
import com.melroren.airklass.base.ConfirmSignal
import com.melroren.airklass.base.HomeSignal
import com.melroren.airklass.base.RefreshSignal
import com.melroren.airklass.base.ReloadSignal
import com.melroren.airklass.base.ResultCode
import com.melroren.airklass.base.SignalResetException
import com.melroren.airklass.base.applyLogicToRetryNetworkCall
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.ApiRequester
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.IOException

/**
 * Holds no state of its own; tokens are re-read from preferences on every call, so a refreshed
 * token is picked up by the next attempt.
 */
class UserAccountRemoteSource(
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val networkUtil: NetworkUtil,
    private val preferences: SharedPreferences
) : AccountService {
    /**
     * Sends only the chk field and, on server code 1, returns the data object's credit and
     * master_id rendered as strings.
     */
    override fun checkMasterInfo(): Single<CheckMasterInfoDataDetail> {
        return Single.fromCallable {
            // Read inside the callable, so each subscription or retry reads the current token
            // values and not ones captured when the Single was built.
            val accessToken = preferences.getString("accessToken", "")
            val refreshToken = preferences.getString("refreshToken", "")
            val status = NetworkUtil.getConnectivityStatusString(context)

            // When there is no connection the request is skipped and control drops to the
            // IOException at the end of the callable.
            if (status != mGlobals.notConnectedType) {
                val requester = ApiRequester(context)
                // POST
                val method = 2
                // Endpoint, method and token are the same in all three calls; only the form fields
                // differ.
                val targetUrl = mGlobals.apiBaseUrl + "/api/v1/user/delete"
                val postData = "chk=" + mGlobals.encodeUrl("check")
                val response = requester.sendRequest(targetUrl, method, postData, accessToken)

                // A null response skips the block and also ends in the IOException below.
                response?.let {
                    DebugLog.d(mGlobals.logTag, "check_user_info_http_code = " + it.code)
                    val body = it.body!!
                    val responseStr = body.string()
                    DebugLog.d(mGlobals.logTag, "check_user_info: > $responseStr")

                    // Only a 2xx response is parsed as JSON; any other status except 403 falls
                    // through to the IOException.
                    if (it.isSuccessful) {
                        val jsonObj = JSONObject(responseStr)
                        val code = jsonObj.getInt("code")
                        DebugLog.d(mGlobals.logTag, "check_user_info_server_code = $code")

                        // The server's own code is separate from the HTTP status: a 200 response
                        // can still carry a failure code here.
                        if (code == 1) {
                            val data = jsonObj.getJSONObject("data")
                            val credit = data.get("credit").toString()
                            val masterId = data.get("master_id").toString()
                            return@fromCallable CheckMasterInfoDataDetail(
                                credit,
                                masterId
                            )
                        } else {
                            // Codes other than the two listed leave the when without throwing and
                            // reach the IOException at the end.
                            when (code) {
                                ResultCode.UserNotFound.code -> {
                                    throw HomeSignal.instance
                                }
                                ResultCode.AuthRequired.code -> {
                                    throw SignalResetException.instance
                                }
                            }
                        }
                    } else if (it.code == 403) {
                        // The shared refreshing flag keeps a second refresh from being started
                        // while one is already running; the reload signal is thrown either way.
                        if (!mGlobals.refreshing) {
                            // Request access token
                            mGlobals.refreshAccessToken(context, refreshToken)
                        }
                        // Thrown after the refresh call returns so the caller's handling of the
                        // signal can run the request again.
                        throw ReloadSignal.instance
                    }
                }
            }
            // Single exit for every unhandled case: no connection, null response, non-2xx other
            // than 403, or an unlisted server code; e.g. HTTP 500 lands here.
            throw IOException()
        }.compose(applyLogicToRetryNetworkCall(mGlobals, networkUtil))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends chk plus the password and returns whether the server judged it valid, without deleting
     * anything.
     */
    override fun checkUserPassword(password: String): Single<CheckUserPasswordDataDetail> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", "")
            val refreshToken = preferences.getString("refreshToken", "")
            val status = NetworkUtil.getConnectivityStatusString(context)

            if (status != mGlobals.notConnectedType) {
                val requester = ApiRequester(context)
                // POST
                val method = 2
                val targetUrl = mGlobals.apiBaseUrl + "/api/v1/user/delete"
                // Both values are URL-encoded so characters like & or = in the password cannot
                // split the form body into extra fields.
                val postData =
                    "chk=" + mGlobals.encodeUrl("check") + "&pw=" + mGlobals.encodeUrl(password)
                val response = requester.sendRequest(targetUrl, method, postData, accessToken)

                response?.let {
                    DebugLog.d(mGlobals.logTag, "user_password_check_http_code = " + it.code)

                    val body = it.body!!
                    val responseStr = body.string()
                    DebugLog.d(mGlobals.logTag, "user_password_check: > $responseStr")

                    if (it.isSuccessful) {
                        val jsonObj = JSONObject(responseStr)
                        val code = jsonObj.getInt("code")
                        DebugLog.d(mGlobals.logTag, "user_delete_server_code = $code")
                        if (code == 1) {
                            val data = jsonObj.getJSONObject("data")
                            // The cast requires "check" to be a JSON boolean; a string or number
                            // here throws ClassCastException instead of producing a result.
                            val isValidPassword = data.get("check") as Boolean
                            return@fromCallable CheckUserPasswordDataDetail(isValidPassword)
                        } else {
                            when (code) {
                                ResultCode.UserNotFound.code -> {
                                    throw HomeSignal.instance
                                }
                                ResultCode.AuthRequired.code -> {
                                    throw SignalResetException.instance
                                }
                            }
                        }
                    } else if (it.code == 403) {
                        if (!mGlobals.refreshing) {
                            // Request access token
                            mGlobals.refreshAccessToken(context, refreshToken)
                        }
                        throw ReloadSignal.instance
                    }
                }
            }
            throw IOException()
        }.compose(applyLogicToRetryNetworkCall(mGlobals, networkUtil))
            .subscribeOn(Schedulers.io())

    }

    /**
     * Omits the chk field and sends only the password; server code 1 yields
     * DeleteUserDataDetail(true), so no false value is ever returned.
     */
    override fun deleteUserData(password: String): Single<DeleteUserDataDetail> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", "")
            val refreshToken = preferences.getString("refreshToken", "")
            val status = NetworkUtil.getConnectivityStatusString(context)

            if (status != mGlobals.notConnectedType) {
                val requester = ApiRequester(context)
                // POST
                val method = 2
                val targetUrl = mGlobals.apiBaseUrl + "/api/v1/user/delete"
                // Unlike the two methods above, no chk field is added here.
                val postData = "pw=" + mGlobals.encodeUrl(password)
                val response = requester.sendRequest(targetUrl, method, postData, accessToken)

                response?.let {
                    DebugLog.d(mGlobals.logTag, "user_delete_http_code = " + it.code)

                    val body = it.body!!
                    val responseStr = body.string()
                    DebugLog.d(mGlobals.logTag, "user_delete: > $responseStr")

                    if (it.isSuccessful) {
                        val jsonObj = JSONObject(responseStr)
                        val code = jsonObj.getInt("code")
                        DebugLog.d(mGlobals.logTag, "user_delete_server_code = $code")
                        if (code == 1) {
                            return@fromCallable DeleteUserDataDetail(true)
                        } else {
                            // The code-to-signal mapping differs from the other two methods: a
                            // wrong password gives RefreshSignal, NotProcessed gives
                            // ConfirmSignal, and UserNotFound is not handled and falls through to
                            // IOException.
                            when (code) {
                                ResultCode.InvalidPassword.code -> {
                                    throw RefreshSignal.instance
                                }
                                ResultCode.AuthRequired.code -> {
                                    throw SignalResetException.instance
                                }
                                ResultCode.NotProcessed.code -> {
                                    throw ConfirmSignal.instance
                                }
                            }
                        }
                    } else if (it.code == 403) {
                        // Same token-refresh handling as the other calls, using the refresh token
                        // read at the start of this attempt.
                        if (!mGlobals.refreshing) {
                            // Request access token
                            mGlobals.refreshAccessToken(context, refreshToken)
                        }
                        throw ReloadSignal.instance
                    }
                }
            }
            // Reached for the same unhandled cases as the other methods, so callers see one
            // IOException for all of them.
            throw IOException()
        }.compose(applyLogicToRetryNetworkCall(mGlobals, networkUtil))
            .subscribeOn(Schedulers.io())

    }
}
