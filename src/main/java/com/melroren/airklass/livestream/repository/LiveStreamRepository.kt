/*
 * Declares live stream calls as RxJava Singles keyed by stream id: fetch a stream's details, fetch
 * its chat messages, and post a chat message.
 */
package com.melroren.airklass.livestream.repository;

import com.melroren.airklass.chat.model.LiveStreamChatMessage;
import com.melroren.airklass.chat.model.LiveStreamingData;

import io.reactivex.Single;

interface LiveStreamRepository {
    fun getLiveStream(streamId: String): Single<LiveStreamingData>
    fun getChatMessages(streamId: String): Single<List<LiveStreamChatMessage>>
    fun sendChatMessage(streamId: String, message: String): Single<LiveStreamChatMessage>
}
