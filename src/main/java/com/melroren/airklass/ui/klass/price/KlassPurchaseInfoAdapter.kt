/*
 * Turns one KlassPurchaseInfo into localized text rows and shows each row as a single TextView in
 * a RecyclerView. setPurchaseInfo rebuilds the whole list and calls notifyDataSetChanged, so the
 * adapter stays empty until it is called once. The video count and running time rows are always
 * present, and the other rows depend on the values.
 */
package com.melroren.airklass.ui.klass.price

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melroren.airklass.R
import com.melroren.airklass.model.AirKlassHelper

/**
 * The facts of a class shown next to its prices: videos, total running time, attachments, the
 * longest period on sale (-1 when there is no price), Q&A and certificate; one row each.
 */
class KlassPurchaseInfoAdapter(
    private val context: Context,
    private val globals: AirKlassHelper
) : RecyclerView.Adapter<KlassPurchaseInfoAdapter.InfoViewHolder>() {

    data class KlassPurchaseInfo(
        val videoCount: Int,
        val videoDurationTotal: Int,
        val attachmentCount: Int,
        val period: Int,
        val useQna: Boolean,
        val useCertificate: Boolean
    )

    /**
     * Formatted strings in display order; getItemCount and onBindViewHolder read only this list.
     */
    private val rows = ArrayList<String>()

    fun setPurchaseInfo(info: KlassPurchaseInfo) {
        rows.clear()
        rows.add(context.getString(R.string.klass_info_video_count, info.videoCount))
        rows.add(context.getString(R.string.klass_info_duration, globals.formatDuration(info.videoDurationTotal)))
        /**
         * A count of 0 or less drops the row: 3 adds the attachment row, 0 adds none.
         */
        if (info.attachmentCount > 0) {
            rows.add(context.getString(R.string.klass_info_attachment_count, info.attachmentCount))
        }
        /**
         * Only -1 skips the period row; any other value, 0 included, goes through formatValidity.
         */
        if (info.period != -1) {
            rows.add(context.getString(R.string.klass_info_period, globals.formatValidity(context, info.period)))
        }
        if (info.useQna) rows.add(context.getString(R.string.klass_info_qna))
        if (info.useCertificate) rows.add(context.getString(R.string.klass_info_certificate))
        /**
         * The whole list was replaced, so a full refresh is signalled rather than per-item
         * changes.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder =
        InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_klass_purchase_info, parent, false))

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.text.text = rows[position]
    }

    class InfoViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(R.id.tv_klass_info)
    }
}
