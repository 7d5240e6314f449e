/*
 * Presenter contract of the live stream screen: loading stream info and chat messages, sending a
 * message and reporting the login state; as a Clearable it can be cleared.
 */
package com.melroren.airklass.ui.streaming

import com.melroren.airklass.base.Clearable

/**
 * What the live stream screen asks of its presenter.
 */
interface ChatStreamingView : Clearable {
    /** Polls the stream info of the stream. */
    fun loadLiveStreamingData(streamId: String)
    fun loadChatMessages(streamId: String)
    fun sendChatMessage(streamId: String, chatMessage: String)
    fun isLoggedIn(): Boolean
    /** The id of the logged-in user, -1 when logged out. */
    val chatCount: Int
}
