/*
 * Every method is a one-way command with no return value, so the presenter decides what to show
 * and the implementing screen only renders it; past messages arrive as one list, a newly sent
 * message alone.
 */
package com.melroren.airklass.ui.streaming

import com.melroren.airklass.chat.model.LiveStreamChatMessage
import com.melroren.airklass.chat.model.LiveStreamingData

/**
 * The live stream screen as its presenter drives it: stream info, the chat list and the outcome
 * of sending a message.
 */
interface ChatListView {
    fun showNetworkNotView()
    fun hideKeyboard()
    fun showNeedLoginDialog()
    fun showChatIntervalErrorMessage(latestChatMessage: String)
    fun hasNotPermissionToChatView()
    fun showUserHasSentMessage(liveStreamingChatMessageDataDetail: LiveStreamChatMessage)
    fun showChatMessageProgressBar()
    fun hideChatMessageProgressBar()
    fun showPastChatMessage(chatMessageList: List<LiveStreamChatMessage>)
    fun showHasNotPermissionUI()
    fun showStreamEndedView()
    fun showStreamInfoDetail(liveStreamingDataDetail: LiveStreamingData)
}
