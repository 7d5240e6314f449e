/*
 * Builds the chat models from org.json values. A stream record is turned into text and mapped by
 * Gson, while chat messages are read key by key, each with up to two nested users.
 */
package com.melroren.airklass.chat.parser

import com.google.gson.Gson
import com.melroren.airklass.chat.model.LiveStreamChatMessage
import com.melroren.airklass.chat.model.LiveStreamChatUser
import com.melroren.airklass.chat.model.LiveStreamingData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the live stream answers into models; missing fields read as 0, false or "", a missing
 * user or master as null.
 */
object ChatDataParser {

    /**
     * Gson maps by its own field rules rather than the opt defaults used below, and a new Gson is
     * made on every call.
     */
    fun mappingToLiveStreaming(data: JSONObject): LiveStreamingData =
        Gson().fromJson(data.toString(), LiveStreamingData::class.java)

    /**
     * Keeps the array order; getJSONObject throws a JSONException on an element that is not an
     * object, which fails the whole list.
     */
    fun mappingListOfChatMessage(items: JSONArray): List<LiveStreamChatMessage> =
        (0 until items.length()).map { mappingToChatMessage(items.getJSONObject(it)) }

    fun mappingToChatMessage(data: JSONObject): LiveStreamChatMessage =
        LiveStreamChatMessage(
            data.optInt("uid"),
            data.optBoolean("blocked"),
            data.optString("message"),
            mappingToChatUser(data.optJSONObject("user")),
            mappingToChatUser(data.optJSONObject("master")),
            data.optString("created")
        )

    private fun mappingToChatUser(data: JSONObject?): LiveStreamChatUser? =
        data?.let { LiveStreamChatUser(it.optInt("id"), it.optString("name"), it.optString("img")) }
}
