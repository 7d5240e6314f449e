/*
 * Implements the live stream calls by building a form-style parameter string, sending it through
 * ApiRequester with the access token from preferences, and turning the reply into model objects
 * with ChatDataParser. Each method wraps its blocking work in Single.fromCallable, so nothing runs
 * until subscription, and subscribeOn moves that work to the io scheduler. A reply is checked
 * twice: first the HTTP status, where 403 becomes Forbidden, then the integer "code" field of the
 * JSON body, where only the OK code yields a value. Every failure is thrown inside the callable,
 * so it passes through the applyLogicToRetryNetworkCall transformer before reaching the
 * subscriber.
 */
package com.melroren.airklass.livestream.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.Forbidden;
import com.melroren.airklass.base.HasNotPermission;
import com.melroren.airklass.base.InvalidParameter;
import com.melroren.airklass.base.NotFound;
import com.melroren.airklass.base.applyLogicToRetryNetworkCall;
import com.melroren.airklass.chat.model.LiveStreamChatMessage;
import com.melroren.airklass.chat.model.LiveStreamingData;
import com.melroren.airklass.chat.parser.ChatDataParser;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the live stream API over ApiRequester with the stored access token, parsing JSON replies
 * by hand.
 */
class LiveStreamRepositoryImpl(
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val networkUtil: NetworkUtil,
    private val preferences: SharedPreferences) : LiveStreamRepository {

    /**
     * Returns the stream details; a missing token is not rejected here, and the null is passed to
     * ApiRequester as is.
     */
    override fun getLiveStream(streamId: String): Single<LiveStreamingData> {
        return Single.fromCallable {
            // get auth token
            val authToken = preferences.getString("accessToken", null)

            // create http handler
            val httpHandler = ApiRequester(context)

            // define target url
            val url = mGlobals.apiBaseUrl + "/api/v1/live-stream"

            // define params
            val params = "id=" + streamId

            // request query
            val response = httpHandler.run(url, ApiRequester.GET, params, authToken)

            // analyze response
            response?.let {
                DebugLog.d(mGlobals.TAG, "get_chat_room_info_http_code = " + it.code)
                // The body is read into a string before the status check so that failed replies
                // are logged too; the !! throws NullPointerException if the reply has no body.
                val responseStr = it.body!!.string()
                DebugLog.d(mGlobals.TAG, "get_chat_room_info: > $responseStr")

                if (it.isSuccessful) {
                    // JSONObject and getInt throw JSONException on a malformed body or a missing
                    // "code", and that error also passes through applyLogicToRetryNetworkCall.
                    val jsonObj = JSONObject(responseStr)
                    val code = jsonObj.getInt("code")
                    DebugLog.d(mGlobals.TAG, "get_chat_room_info_server_code = $code")
                    // HasNotPermission is the only server code given its own error here; any other
                    // non-OK code, such as NotFound, becomes IOException.
                    when (code) {
                        ResultCode.OK.responseCode -> {
                            val data = jsonObj.getJSONObject("data")
                            ChatDataParser.mappingToLiveStreaming(data)
                        }
                        ResultCode.HasNotPermission.responseCode -> {
                            throw HasNotPermission
                        }
                        else -> {
                            throw IOException()
                        }
                    }
                } else {
                    // Any unsuccessful status other than 403, for example 500, is thrown as
                    // IOException.
                    if (it.code == 403) {
                        throw Forbidden
                    }
                    // A null response from ApiRequester also ends in IOException.
                    throw IOException()
                }
            } ?: throw IOException()

            }
            .compose(
                applyLogicToRetryNetworkCall(
                    mGlobals = mGlobals,
                    networkUtil = networkUtil
                )
            )
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches the chat history; unlike getLiveStream, every server code other than OK,
     * HasNotPermission included, becomes IOException.
     */
    override fun getChatMessages(streamId: String): Single<List<LiveStreamChatMessage>> {
        return Single.fromCallable {
            // get auth token
            val authToken = preferences.getString("accessToken", null)

            // create http handler
            val httpHandler = ApiRequester(context)

            // define target url
            val url = mGlobals.apiBaseUrl + "/api/v1/live-stream/chat"

            // define params
            val params = "id=" + streamId

            // request query
            val response = httpHandler.run(url, ApiRequester.GET, params, authToken)

            // analyze response
            response?.let {
                DebugLog.d(mGlobals.TAG, "get_chat_message_http_code = " + it.code)
                val responseStr = it.body!!.string()
                DebugLog.d(mGlobals.TAG, "get_chat_message: > $responseStr")

                if (it.isSuccessful) {
                    val jsonObj = JSONObject(responseStr)
                    val code = jsonObj.getInt("code")
                    DebugLog.d(mGlobals.TAG, "get_chat_message_server_code = $code")
                    if (code == ResultCode.OK.responseCode) {
                        val data = jsonObj.getJSONObject("data")
                        // optJSONArray yields null when "items" is absent or not an array, so the
                        // parser gets an empty array instead of null.
                        val items = data.optJSONArray("items") ?: JSONArray()
                        ChatDataParser.mappingListOfChatMessage(items)
                    } else {
                        throw IOException()
                    }
                } else {
                    if (it.code == 403) {
                        throw Forbidden
                    }
                    throw IOException()
                }
            } ?: throw IOException()

        }
            .compose(
                applyLogicToRetryNetworkCall(
                    mGlobals = mGlobals,
                    networkUtil = networkUtil
                )
            )
            .subscribeOn(Schedulers.io())
    }

    /**
     * Posts a message; unlike the two reads, it fails with AuthRequired before any request when no
     * access token is stored.
     */
    override fun sendChatMessage(streamId: String, message: String): Single<LiveStreamChatMessage> {
        return Single.fromCallable {
            // get auth token
            val authToken = preferences.getString("accessToken", null) ?: throw AuthRequired

            // create http handler
            val httpHandler = ApiRequester(context)

            // define target url
            val url = mGlobals.apiBaseUrl + "/api/v1/live-stream/chat"

            // define params
            val params = "id=" + streamId + "&" + "message=" + URLEncoder.encode(message, "UTF-8")

            // request query
            val response = httpHandler.run(url, ApiRequester.POST, params, authToken)

            // analyze response
            response?.let {
                DebugLog.d(mGlobals.TAG, "send_chat_message_http_code = " + it.code)
                val responseStr = it.body!!.string()
                DebugLog.d(mGlobals.TAG, "send_chat_message: > $responseStr")

                if (it.isSuccessful) {
                    val jsonObj = JSONObject(responseStr)
                    val code = jsonObj.getInt("code")
                    DebugLog.d(mGlobals.TAG, "send_chat_message_server_code = $code")
                    // This when is a statement with no else, so a server code matching none of
                    // these branches falls out of the let and reaches the IOException below.
                    when (code) {
                        ResultCode.OK.responseCode -> {
                            val data = jsonObj.getJSONObject("data")
                            // return@fromCallable is needed because the let block's value is
                            // discarded here; a plain expression would fall through to the final
                            // throw.
                            return@fromCallable ChatDataParser.mappingToChatMessage(data)
                        }
                        ResultCode.AuthRequired.responseCode -> {
                            throw AuthRequired
                        }
                        ResultCode.InvalidParameter.responseCode -> {
                            throw InvalidParameter
                        }
                        ResultCode.NotFound.responseCode -> {
                            throw NotFound
                        }
                        ResultCode.HasNotPermission.responseCode -> {
                            throw HasNotPermission
                        }
                    }
                } else {
                    if (it.code == 403) {
                        throw Forbidden
                    }
                }
            }
            // Reached on a null response, a non-403 HTTP failure, or an unlisted server code.
            throw IOException()
        }
            .compose(
                applyLogicToRetryNetworkCall(
                    mGlobals = mGlobals,
                    networkUtil = networkUtil
                )
            )
            .subscribeOn(Schedulers.io())
    }
}
