package com.melroren.airklass.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.data.klass.VerticalKlassDataDetail
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.DateTextFormatter
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.klass.KlassActivity
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.util.NetworkUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.time.Instant

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KlassListAdapter(
        private val context: Context,
        private val globals: AirKlassHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var noMoreData = false

    private val klasses = ArrayList<VerticalKlassDataDetail>()

    private val columnCount: Int by lazy {
        globals.getScreenWidth(context) / context.resources.getDimensionPixelSize(R.dimen.klass_card_wrapper_width)
    }

    private val pageSize = columnCount * 5

    private val destroySubject = PublishSubject.create<Unit>()

    private val disposables = CompositeDisposable()

    private fun classifyPosition(position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        klasses.size + 1 -> when {
            position == 1 || noMoreData -> TYPE_FOOTER

            else -> when (NetworkUtil.getNetworkType(context)) {
                globals.notConnectedType -> TYPE_FOOTER
                else -> TYPE_PROGRESSBAR
            }
        }
        else -> TYPE_KLASS_CARD
    }

    override fun getItemCount(): Int = klasses.size + 2

    override fun getItemViewType(position: Int): Int =
            when {
                classifyPosition(position) == TYPE_HEADER -> TYPE_HEADER
                classifyPosition(position) == TYPE_FOOTER -> TYPE_FOOTER
                classifyPosition(position) == TYPE_PROGRESSBAR -> TYPE_PROGRESSBAR
                else -> TYPE_KLASS_CARD
            }

    fun appendKlasses(data: List<VerticalKlassDataDetail>) {
        klasses += data

        // if there are no more data
        noMoreData = (klasses.size % pageSize) != 0

        notifyDataSetChanged()
    }

    fun clearKlasses() {
        klasses.clear()
        notifyDataSetChanged()
    }

    fun markNoMoreData() {
        noMoreData = true
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is KlassCardHolder -> holder.accept(klasses[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_FOOTER -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_klass_list, parent, false)

                return FooterHolder(v)
            }
            TYPE_KLASS_CARD -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_klass_list, parent, false)

                return KlassCardHolder(v)
            }
            TYPE_PROGRESSBAR -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_klass_list_progressbar, parent, false)

                return ProgressHolder(v)
            }
            TYPE_HEADER -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.header_klass_list, parent, false)

                return HeaderHolder(v)
            }
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        with(destroySubject) {
            destroySubject.onNext(Unit)
        }

        with(disposables) {
            disposables.clear()
        }
    }

    // =================
    // Header holder
    // =================
    inner class HeaderHolder(v: View) : RecyclerView.ViewHolder(v)

    // =================
    // Footer holder
    // =================
    inner class FooterHolder(v: View) : RecyclerView.ViewHolder(v)

    // =================
    // ProgressBar holder
    // =================
    inner class ProgressHolder(v: View) : RecyclerView.ViewHolder(v)

    inner class KlassCardHolder(v: View) : RecyclerView.ViewHolder(v), Consumer<VerticalKlassDataDetail>, KoinComponent {
        private val view: View = itemView.findViewById(R.id.view)
        private val cover: ImageView = itemView.findViewById(R.id.cover)
        private val stopCover: TextView = itemView.findViewById(R.id.stop_cover)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val masterName: TextView = itemView.findViewById(R.id.master_name)
        private val ratingWrapper: LinearLayout = itemView.findViewById(R.id.rating_wrapper)
        private val ratingText: TextView = itemView.findViewById(R.id.rating)
        private val ratingCount: TextView = itemView.findViewById(R.id.rating_count)
        private val duration: TextView = itemView.findViewById(R.id.duration)
        private val period: TextView = itemView.findViewById(R.id.period)
        private val price: TextView = itemView.findViewById(R.id.price)
        private val purchased: TextView = itemView.findViewById(R.id.purchased)
        private val badge: RelativeLayout = itemView.findViewById(R.id.badge)
        private val streamingLabel: ConstraintLayout = itemView.findViewById(R.id.layout_streaming_label)
        private val liveStartedTime: TextView = itemView.findViewById(R.id.tv_live_started_time)

        private val disposables = CompositeDisposable()

        private val presenter: SettingsFlag by inject()

        init {
            destroySubject
                    .subscribe({
                        presenter.clear()
                    }, { it.printStackTrace() })
                    .addToComposite(this@KlassListAdapter.disposables)
        }

        override fun accept(item: VerticalKlassDataDetail) {
            GlideHelper.with(context)
                    .load(item.imageMd)
                    .centerCrop()
                    .into(cover)

            title.text = item.title

            masterName.text = item.masterName

            if (globals.needToShowLiveStreamInKlassList(context)) {
                if (item.streaming_live) {
                    streamingLabel.visibility = View.VISIBLE
                    liveStartedTime.visibility = View.VISIBLE

                    liveStartedTime.text = String.format(
                            context.getString(R.string.live_streaming_klass_card_started_format),
                            DateTextFormatter.INSTANCE.formatTimeAgo(context, item.liveStreamStarted!!, Instant.now())
                    )
                } else {
                    streamingLabel.visibility = View.GONE
                    liveStartedTime.visibility = View.GONE
                }
            } else {
                streamingLabel.visibility = View.GONE
                liveStartedTime.visibility = View.GONE
            }

            if (item.rating != 0.0) {
                ratingWrapper.visibility = View.VISIBLE
                ratingText.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_star), null, null, null)
                ratingText.text = String.format("%s", item.rating)
                ratingCount.text = String.format("(%s)", item.ratingCount)
            } else {
                ratingWrapper.visibility = View.GONE
            }

            duration.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_time), null, null, null)
            duration.text = globals.formatHours(item.videoDurationTotal)

            badge.visibility = View.GONE
            if (item.badge != null) {
                badge.visibility = View.VISIBLE
                globals.bindBadgeView(context, item.badge, badge)
            }

            // price
            if (!globals.shouldHidePrices(context)) {
                if (item.purchase == null) {
                    stopCover.visibility = View.GONE

                    price.visibility = View.VISIBLE
                    purchased.visibility = View.GONE

                    if (item.newPrices.isNotEmpty()) {
                        if (item.newPrices[0].inAppPrice.isNullOrEmpty()) {
                            price.text = globals.fromHtmlCompat(globals.wrapWithColor(context, R.color.gray_600, globals.formatPrice(context, item.newPrices[0].price)))
                        } else {
                            price.text = globals.fromHtmlCompat(globals.wrapWithColor(context, R.color.gray_600, item.newPrices[0].inAppPrice))
                        }

                        period.text = globals.formatValidity(context, item.newPrices[0].period)

                        if (item.newPrices.size > 1) {
                            period.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down_card), null)
                            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val popupView = layoutInflater.inflate(R.layout.popup_klass_price, view as ViewGroup, false)
                            val periodPopup = popupView.findViewById<TextView>(R.id.period)
                            val pricePopup = popupView.findViewById<TextView>(R.id.price)

                            if (item.newPrices[1].inAppPrice.isNullOrEmpty()) {
                                pricePopup.text = globals.fromHtmlCompat(globals.wrapWithColor(context, R.color.gray_600, globals.formatPrice(context, item.newPrices[1].price)))
                            } else {
                                pricePopup.text = globals.fromHtmlCompat(globals.wrapWithColor(context, R.color.gray_600, item.newPrices[1].inAppPrice))
                            }

                            periodPopup.text = globals.formatValidity(context, item.newPrices[1].period)
                            val wrapper = PopupWindow(popupView, context.resources.getDimensionPixelSize(R.dimen.klass_card_price_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true)

                            periodPopup.setOnClickListener {
                                wrapper.showAsDropDown(
                                        it,
                                        context.resources.getDimensionPixelSize(R.dimen.klass_card_price_popup_xoff),
                                        context.resources.getDimensionPixelSize(R.dimen.klass_card_price_popup_yoff)
                                )
                                periodPopup.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up_card), null)
                            }

                            wrapper.contentView.setOnClickListener {
                                wrapper.dismiss()
                            }

                            wrapper.setOnDismissListener {
                                periodPopup.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down_card), null)
                            }
                        } else {
                            period.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    }
                } else {
                    price.visibility = View.GONE
                    purchased.visibility = View.VISIBLE

                    val purchase = item.purchase!!
                    var purchasedString = ""
                    var period = ""
                    if (!purchase.firstPlayed.isNullOrEmpty()) {
                        period = globals.formatValidity(context, purchase.purchasedPeriod)

                        if (purchase.firstPlayed!!.isEmpty()) {
                            purchasedString = context.getString(R.string.video_not_used)
                        } else {
                            purchasedString = context.getString(R.string.purchased)

                            if (purchase.purchasedPeriod != -1) {
                                period = globals.formatExpiration(context, purchase.expired)

                                if (!purchase.stopped.isNullOrEmpty()) {
                                    period = globals.formatRemainingTime(context, purchase.expired, purchase.stopped)
                                }
                            }
                        }
                    }

                    if (purchase.isSubscription && purchase.extendId.isNotEmpty()) {
                        purchasedString = context.getString(R.string.klass_purchased_subscription)
                    }

                    this@KlassCardHolder.period.text = period
                    purchased.text = purchasedString

                    if (!purchase.stopped.isNullOrEmpty()) {
                        stopCover.visibility = View.VISIBLE
                    }
                }
            }

            view.clicks()
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe({
                        var needToPlayVideo = false
                        val intent: Intent

                        if (item.purchase != null) {
                            intent = Intent(context, PlayerActivity::class.java)
                            needToPlayVideo = presenter.getFlag()
                        } else {
                            intent = Intent(context, KlassActivity::class.java)
                        }

                        if (globals.needToShowLiveStreamInKlassList(context)) {
                            intent.putExtra("need_to_enter_stream", item.streaming_live)

                            if (item.purchase != null && item.streaming_live) {
                                needToPlayVideo = false
                            }
                        }

                        intent.putExtra("need_to_play_video", needToPlayVideo)
                        intent.putExtra("klass_id", item.klass_id)
                        (context as BaseActivity).airKlassStartActivityForResult(intent)
                    }, { it.printStackTrace() })
                    .addToComposite(disposables)
        }
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_KLASS_CARD = 0
        const val TYPE_PROGRESSBAR = 3
        const val TYPE_FOOTER = 2
    }
}
