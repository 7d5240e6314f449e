/*
 * Keeps its own list of chat messages and renders each row as sender name, text and a relative
 * time. Callers either append one message with addMessage or replace the whole history with
 * setMessages. Each change notifies the RecyclerView so that rows are bound again. The inner view
 * holder reads the adapter's context and userId to pick the name colour and to format the time.
 */
package com.melroren.airklass.ui.streaming

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melroren.airklass.R
import com.melroren.airklass.chat.model.LiveStreamChatMessage
import com.melroren.airklass.model.DateTextFormatter
import java.text.ParseException
import java.time.Instant

/**
 * The chat of a live stream, oldest first; messages of the logged-in user (userId, -1 when logged
 * out) and of the master are told apart by the colour of the name.
 */
class ChatAdapter(
    private val context: Context,
    private val userId: Int
) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {

    private val messages = ArrayList<LiveStreamChatMessage>()

    fun addMessage(message: LiveStreamChatMessage) {
        messages.add(message)
        // The new message sits at the last index: with three messages stored it is inserted at 3,
        // so only that row is added.
        notifyItemInserted(messages.size - 1)
    }

    fun setMessages(messageList: List<LiveStreamChatMessage>) {
        messages.clear()
        messages.addAll(messageList)
        // A full replacement has no single changed range, so every row is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
        ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_live_chat, parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    inner class ChatViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val tvName: TextView = v.findViewById(R.id.tv_chat_name)
        private val tvMessage: TextView = v.findViewById(R.id.tv_chat_message)
        private val tvTime: TextView = v.findViewById(R.id.tv_chat_time)

        fun bind(message: LiveStreamChatMessage) {
            // A master's message carries the master and no user.
            val sender = message.master ?: message.user
            tvName.text = sender?.name.orEmpty()
            // The master check comes first, so a master's message keeps the master colour even
            // when its id equals userId; a message without a sender gets an empty name and the
            // default colour.
            val nameColor = when {
                message.master != null -> R.color.primary_400
                sender != null && sender.id == userId -> R.color.gray_600
                else -> R.color.gray_400
            }
            tvName.setTextColor(ContextCompat.getColor(context, nameColor))
            tvMessage.text = message.message
            // A message told by the stream's metadata carries the time that the activity gives it.
            tvTime.text = try {
                DateTextFormatter.INSTANCE.formatTimeAgo(context, message.created, Instant.now())
            } catch (e: ParseException) {
                message.created
            }
        }
    }
}
