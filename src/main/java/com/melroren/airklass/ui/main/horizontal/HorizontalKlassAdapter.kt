/*
 * Supplies a horizontal RecyclerView with class cards, plus one extra footer position after the
 * last card whose layout depends on footerFinished. Callers append pages through addItems, which
 * also decides whether more pages are expected. collectRefreshInfo turns refresh entries into
 * positions and 1-based pages, which the caller then feeds back into refreshVideos; updatePrices
 * patches prices on cards already shown. KlassCardViewHolder.accept binds either a PurchasedKlass
 * or a KlassCardDetail and wires the price popup, the stop-management button and a throttled card
 * tap that opens the player or the class screen. Tap subscriptions are gathered in one
 * CompositeDisposable, which is cleared when the adapter is detached from its RecyclerView.
 */
package com.melroren.airklass.ui.main.horizontal

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.TypedViewHolder
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail
import com.melroren.airklass.klass.horizontal.model.KlassCategory
import com.melroren.airklass.klass.horizontal.model.KlassItem
import com.melroren.airklass.klass.horizontal.model.PurchasedKlass
import com.melroren.airklass.klass.horizontal.model.RefreshData
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.DateTextFormatter
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.klass.KlassActivity
import com.melroren.airklass.ui.pause.PauseKlassActivity
import com.melroren.airklass.ui.player.PlayerActivity
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * klassCategory is read only to hide "new" badges in the NEW category. mGlobals supplies the
 * screen width and all of the text, price and date formatting.
 */
class HorizontalKlassAdapter(private val context: Context, private val mGlobals: AirKlassHelper, private val klassCategory: KlassCategory) : RecyclerView.Adapter<TypedViewHolder<KlassItem>>() {
    /**
     * Holds KlassCardDetail and PurchasedKlass entries mixed together. Adapter positions below
     * items.size index this list directly, and the footer sits at items.size.
     */
    private val items: MutableList<KlassItem> = mutableListOf()
    /**
     * When false, the footer is the progress layout (view type 2). When true, it is the plain
     * footer (view type 1).
     */
    private var footerFinished = false
    /**
     * Integer division of screen width by card width, plus one. Example: 1080 px / 300 px = 3,
     * giving 4. It serves as the page size in collectRefreshInfo and refreshVideos, and as the
     * "full page" test in addItems.
     */
    private val spanCount = mGlobals.getScreenWidth(context) / context.resources.getDimensionPixelSize(R.dimen.klass_card_wrapper_width) + 1

    /**
     * A single Intent instance for the whole adapter. openPurchaseDetail overwrites all five of
     * its extras before each launch, so one card's values replace the previous card's.
     */
    private val pauseIntent = Intent(context, PauseKlassActivity::class.java)

    /**
     * Only the position equal to items.size is a footer. Example: with 5 items, position 5 returns
     * 2 while more pages are expected and 1 once finished; positions 0 to 4 return 0.
     */
    private fun getFooterType(position: Int): Int {
        return when (position) {
            items.size -> if (!footerFinished) 2 else 1
            else -> 0
        }
    }

    /**
     * Both footer holders carry no data; onBindViewHolder leaves them as inflated.
     */
    inner class FooterViewHolder(view: View) : TypedViewHolder<KlassItem>(view)
    inner class ProgressFooterViewHolder(view: View) : TypedViewHolder<KlassItem>(view)

    /**
     * Always one more than the item count, so an empty list still shows the footer alone.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Footer types map one-to-one onto the view types that onCreateViewHolder switches on (0 card,
     * 1 footer, 2 progress footer).
     */
    override fun getItemViewType(position: Int): Int {
        return when (getFooterType(position)) {
            1 -> 1
            2 -> 2
            else -> 0
        }
    }

    /**
     * Only sets the flag without notifying, so a footer already on screen keeps its layout until
     * that position is rebound.
     */
    fun setFooterFinished(finished: Boolean) {
        footerFinished = finished
    }

    /**
     * Appends each item by type and rewrites footerFinished per item, so the last item decides the
     * footer. KlassCardDetail entries are capped at 20, counting everything already in the list.
     * An empty list appends nothing, leaves footerFinished unchanged and notifies a zero-length
     * range.
     */
    fun addItems(klassCardDataList: List<KlassItem>) {
        // An alias of items, not a copy, so additions here grow items directly.
        val currList = items
        // First new adapter position, captured before appending, for the range notification.
        val start = items.size
        klassCardDataList.forEach { item ->
            when (item) {
                is KlassCardDetail -> {
                    var finished = false
                    if (currList.size < 20) {
                        currList.add(item)
                        // A count that does not fill a whole span means the last page came back
                        // short, and the twentieth card is the last one loaded: either way there is
                        // nothing more to load. Example: with spanCount 4, a size of 6 or 20 means
                        // finished, while a size of 8 keeps the progress footer.
                        if (currList.size % spanCount != 0 || currList.size == 20) {
                            finished = true
                        }
                    } else {
                        // The list already holds 20 or more entries, so this card is dropped and
                        // the footer is marked finished.
                        finished = true
                    }
                    footerFinished = finished
                }
                is PurchasedKlass -> {
                    // Purchased classes have no 20 cap.
                    currList.add(item)
                    // Finished when the count is not a multiple of spanCount. Example with
                    // spanCount 4: 8 items keeps the progress footer, 9 items ends it.
                    footerFinished = currList.size % spanCount != 0
                }
            }
        }

        // Only the cards actually appended are notified; those dropped by the 20 cap are not.
        notifyItemRangeInserted(start, items.size - start)
    }

    /**
     * Positions are indices among the PurchasedKlass entries only. Pages are 1-based, spanCount
     * positions each, without duplicates.
     */
    data class NeedToRefreshedInfo(
            val positionListNeedToBeRefreshed: List<Int>,
            val pageListNeedToBeRefreshed: List<Int>
    )

    /**
     * For each refresh entry, scans the purchased classes in order and records the first one whose
     * product.idx equals klassId. Entries with no match add nothing. Example with spanCount 4: a
     * match at index 5 gives page 5 / 4 + 1 = 2.
     */
    fun collectRefreshInfo(refreshDataList: List<RefreshData>): NeedToRefreshedInfo {
        val positions: MutableList<Int> = mutableListOf()
        val pages: MutableList<Int> = mutableListOf()

        refreshDataList.forEach { refreshData ->
            for ((index, item) in items.filterIsInstance(PurchasedKlass::class.java).withIndex()) {
                if (refreshData.klassId.toInt() == item.product.idx) {
                    positions.add(index)
                    // Several matches on one page add that page once. A klassId repeated in
                    // refreshDataList still adds its position twice.
                    if (index / spanCount + 1 !in pages) {
                        pages.add(index / spanCount + 1)
                    }
                    // Stops at the first match, so a class listed twice is refreshed only at its
                    // first index.
                    break
                }
            }
        }

        return NeedToRefreshedInfo(positions, pages)
    }

    /**
     * position indexes the KlassCardDetail entries only, and the same number is passed to
     * notifyItemChanged as the adapter position. The new prices are stored on the item and take
     * effect on the next bind, which reads newPrices.
     */
    fun updatePrices(position: Int, priceData: List<KlassCardDetail.NewPrice>) {
        val data = items.filterIsInstance(KlassCardDetail::class.java)
        if (position < data.size) {
            data[position].newPrices = priceData
            notifyItemChanged(position)
        } else {
            // An out-of-range position is logged with the whole item list instead of throwing.
            mGlobals.logEvent(
                "IndexOutOfBoundsException in main \n"
                        + "index = $position\n"
                        + "data = $items\n"
                        + "prices = ${items}prices",
                context
            )
        }
    }

    /**
     * Applies one page of last-watched videos. Only positions inside that page's range are
     * updated, so a full position list can be passed for every page. Example: page 2 with
     * spanCount 4 covers positions 4 to 7, and position 6 takes lastVideoList[6 % 4 = 2].
     * lastVideoList must therefore be in page order and long enough for every slot used.
     */
    fun refreshVideos(needToBeRefreshedPosition: List<Int>, lastVideoList: List<PurchasedKlass.LastVideo>, page: Int) {
        needToBeRefreshedPosition.forEach {
            if ((page - 1) * spanCount <= it && it <= page * spanCount - 1) {
                val lastVideo = lastVideoList[it % spanCount]
                items.filterIsInstance(PurchasedKlass::class.java)[it].lastVideo = lastVideo
                notifyItemChanged(it)
            }
        }
    }

    /**
     * Returns the shared instance, carrying the extras from the most recent stop-management tap.
     */
    fun getPauseIntent(): Intent {
        return pauseIntent
    }

    /**
     * Rebuilt on every bind through accept: visibility, texts, listeners and the tap subscription
     * are all set again, because holders are recycled between cards. KoinComponent is what allows
     * presenter to be injected.
     */
    inner class KlassCardViewHolder(v: View) : TypedViewHolder<KlassItem>(v), Consumer<KlassItem>, KoinComponent {
        /**
         * Shadows ViewHolder.itemView. bindCommon casts its layoutParams to
         * RecyclerView.LayoutParams, so this view must be the one placed directly in the
         * RecyclerView.
         */
        private val itemView: View = v.findViewById(R.id.view)
        private val coverWrapper: FrameLayout = v.findViewById(R.id.cover_wrapper)
        private val cover: ImageView = v.findViewById(R.id.cover)
        private val stopCover: TextView = v.findViewById(R.id.stop_cover)
        private val coverOverlap: FrameLayout = v.findViewById(R.id.cover_overlap)
        private val videosCount: TextView = v.findViewById(R.id.videos)
        private val lastVideo: TextView = v.findViewById(R.id.last_video)
        private val progressBar: ProgressBar = v.findViewById(R.id.percent)
        private val title: TextView = v.findViewById(R.id.title)
        private val masterName: TextView = v.findViewById(R.id.master_name)
        private val ratingWrapper: LinearLayout = v.findViewById(R.id.rating_wrapper)
        private val rating: TextView = v.findViewById(R.id.rating)
        private val ratingCount: TextView = v.findViewById(R.id.rating_count)
        private val duration: TextView = v.findViewById(R.id.duration)
        private val period: TextView = v.findViewById(R.id.period)
        private val price: TextView = v.findViewById(R.id.price)
        private val purchased: TextView = v.findViewById(R.id.purchased)
        private val stopManagement: Button = v.findViewById(R.id.stop_management)
        private val badge: RelativeLayout = v.findViewById(R.id.badge)
        private val streamingLabel: ConstraintLayout = v.findViewById(R.id.layout_streaming_label)
        private val liveStartedTime: TextView = v.findViewById(R.id.tv_live_started_time)
        /**
         * Injected lazily, and read only on tap to decide auto-play.
         */
        private val presenter by inject<SettingProvider>()

        private fun hideLiveLabel() {
            streamingLabel.visibility = View.GONE
            liveStartedTime.visibility = View.GONE
        }

        /**
         * Fills the shared pauseIntent with this purchase's data and launches it. The adapter
         * context must be a BaseActivity or the cast throws. A null purchaseLog stays null instead
         * of becoming an empty array.
         */
        private fun openPurchaseDetail(adapter: HorizontalKlassAdapter, purchaseId: Int, expired: String, stopped: String?, stoppableCount: Int, purchaseLog: List<PurchaseLogEntry>?, view: View) {
            adapter.pauseIntent.putExtra("purchase_id", purchaseId)
            adapter.pauseIntent.putExtra("expired", expired)
            adapter.pauseIntent.putExtra("stopped", stopped)
            adapter.pauseIntent.putExtra("stoppable_cnt", stoppableCount)
            adapter.pauseIntent.putExtra("purchase_log", purchaseLog?.toTypedArray())
            (adapter.context as BaseActivity).launchIntent(adapter.pauseIntent)
        }

        /**
         * Drops the popup below the tapped period view, shifted by the dimension offsets, and
         * flips the arrow up. resetPriceArrow flips it back when the popup closes.
         */
        private fun showPriceMenu(popupWindow: PopupWindow, adapter: HorizontalKlassAdapter, holder: KlassCardViewHolder, view: View) {
            popupWindow.showAsDropDown(
                view,
                adapter.context.resources.getDimensionPixelSize(R.dimen.klass_card_price_popup_xoff),
                adapter.context.resources.getDimensionPixelSize(R.dimen.klass_card_price_popup_yoff)
            )
            holder.period.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(adapter.context, R.drawable.ic_arrow_up_card),
                null
            )
        }

        /**
         * Dismissing fires the popup's dismiss listener, which restores the down arrow.
         */
        private fun dismissPriceMenu(popupWindow: PopupWindow, view: View) {
            popupWindow.dismiss()
        }

        private fun resetPriceArrow(holder: KlassCardViewHolder, adapter: HorizontalKlassAdapter) {
            holder.period.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(adapter.context, R.drawable.ic_arrow_down_card),
                null
            )
        }

        /**
         * Derives purchase state, id and live state by card type; any other KlassItem subtype
         * throws. A purchased card opens PlayerActivity, and a live class never auto-plays.
         * Example: a purchased live class sends need_to_play_video false and need_to_enter_stream
         * true. An unpurchased card opens KlassActivity without need_to_play_video.
         */
        private fun onCardClick(item: KlassItem, adapter: HorizontalKlassAdapter, holder: KlassCardViewHolder, click: Any) {
            // A PurchasedKlass counts as purchased only when purchaseType is non-empty. A
            // KlassCardDetail counts as purchased when its purchase is non-null.
            val isPurchased = when (item) {
                is PurchasedKlass -> item.purchaseType.isNotEmpty()
                is KlassCardDetail -> item.purchase != null
                else -> throw RuntimeException("Invalid class card type")
            }

            val klassId = when (item) {
                is PurchasedKlass -> item.product.idx.toString()
                is KlassCardDetail -> item.idx.toString()
                else -> throw RuntimeException("Invalid class card type")
            }

            val needToEnterStream = when (item) {
                is PurchasedKlass -> item.product.isStreamingLive
                is KlassCardDetail -> item.isStreamingLive
                else -> throw RuntimeException("Invalid class card type")
            }

            val intent = if (isPurchased) {
                Intent(adapter.context, PlayerActivity::class.java).apply {
                    val needToPlayVideo = if(needToEnterStream) false else holder.presenter.isAutoPlayMode()
                    putExtra("need_to_play_video", needToPlayVideo)
                }
            } else {
                Intent(adapter.context, KlassActivity::class.java)
            }
            intent.apply {
                putExtra("need_to_enter_stream", needToEnterStream)
                putExtra("klass_id", klassId)
            }

            (adapter.context as BaseActivity).launchIntent(intent)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }

        /**
         * Binds the fields shared by both card kinds. Only adapter position 0 gets the left
         * margin; every other position is reset to zero so a recycled first card does not carry it
         * over.
         */
        private fun bindCommon(klassCard: KlassCardDetail) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (bindingAdapterPosition == 0) {
                params.setMargins(
                    context.resources.getDimensionPixelSize(R.dimen.klass_card_margin_left),
                    0,
                    0,
                    0
                )
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            // Reassigned so the margin change is applied to the view.
            itemView.layoutParams = params

            GlideHelper.with(context)
                .load(klassCard.images?.md ?: "")
                .centerCrop()
                .into(cover)
            title.text = klassCard.title
            masterName.text = klassCard.masterName

            // A rating of exactly 0.0 hides the whole rating block.
            if (klassCard.rating != 0.0) {
                ratingWrapper.visibility = View.VISIBLE
                rating.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context, R.drawable.ic_star), null, null, null
                )
                rating.text = klassCard.rating.toString()
                ratingCount.text =
                    context.getString(R.string.klass_detail_simple_rating_info_format)
                        .format(klassCard.ratingCount)
            } else {
                ratingWrapper.visibility = View.GONE
            }

            duration.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_time),
                null,
                null,
                null
            )
            duration.text = mGlobals.formatDuration(klassCard.videoDurationTotal)

            //라이브 스트리밍
            if (!klassCard.isStreamingLive) {
                hideLiveLabel()
            } else {
                bindLiveStarted(klassCard)
            }
        }

        /**
         * The "time ago" text is computed against Instant.now() at bind time and is not updated
         * until the card is bound again.
         */
        private fun bindLiveStarted(klassCard: KlassCardDetail) {
            streamingLabel.visibility = View.VISIBLE
            liveStartedTime.visibility = View.VISIBLE
            liveStartedTime.text = context.getString(R.string.live_streaming_klass_card_started_format).format(
                DateTextFormatter.INSTANCE.formatTimeAgo(context, klassCard.liveStreamStarted, Instant.now())
            )
        }

        /**
         * PurchasedKlass binds its product through bindCommon and then adds purchase state.
         * KlassCardDetail adds a price, or purchase state when it has a purchase. Both finish by
         * subscribing the card tap.
         */
        override fun accept(item: KlassItem) {
            when (item) {
                is PurchasedKlass -> {
                    val purchasedKlass = item
                    bindCommon(purchasedKlass.product)
                    // Purchased cards get a dimmed cover and the overlap layer.
                    coverWrapper.foreground = AppCompatResources.getDrawable(context, R.color.black_30)
                    coverOverlap.visibility = View.VISIBLE
                    price.visibility = View.GONE
                    purchased.visibility = View.VISIBLE
                    val firstPlayed = purchasedKlass.firstPlayed
                    val expired = purchasedKlass.expired
                    val stopped = purchasedKlass.stopped
                    val validity = purchasedKlass.purchasedPeriod
                    // Starts as the validity text. If the class has been played and validity is
                    // not -1, it becomes the expiration, or the remaining time when stopped is
                    // non-empty. Example: a class never played keeps the validity text and the
                    // "video not used" label.
                    var periodText = mGlobals.formatValidity(context, validity)
                    // let returns the label unchanged while setting periodText as a side effect,
                    // so periodText is final only after this expression.
                    val purchasedText: String =
                        if (firstPlayed.isNullOrEmpty().not()) {
                            context.getString(R.string.purchased)
                                .let {
                                    if (validity != -1) {
                                        periodText = mGlobals.formatExpiration(context, expired)
                                        if (stopped.isNullOrEmpty().not()) {
                                            periodText = mGlobals.formatRemainingTime(
                                                context,
                                                expired,
                                                stopped
                                            )
                                        }
                                    }

                                    it
                                }
                        } else {
                            context.getString(R.string.video_not_used)
                        }

                    // A subscription with a non-empty extendId shows the subscription label in
                    // place of the purchased or not-used text.
                    val actualPurchasedText: String =
                        if (purchasedKlass.isSubscription && purchasedKlass.extendId.isNullOrEmpty().not()) {
                            context.getString(R.string.klass_purchased_subscription)
                        } else {
                            purchasedText
                        }

                    period.text = periodText
                    purchased.text = actualPurchasedText

                    // Hidden by default; shown below only for a played class with a non-zero last
                    // video position.
                    lastVideo.visibility = View.GONE

                    // Here any non-null stopped, even an empty one, shows the stop cover and hides
                    // the video count. The checks around it use isNullOrEmpty instead.
                    if (stopped != null) {
                        stopCover.visibility = View.VISIBLE
                        videosCount.visibility = View.GONE
                    } else {
                        stopCover.visibility = View.GONE
                        videosCount.visibility = View.VISIBLE
                        videosCount.setCompoundDrawablesWithIntrinsicBounds(
                            AppCompatResources.getDrawable(context, R.drawable.ic_videos),
                            null,
                            null,
                            null
                        )
                        videosCount.text = purchasedKlass.product.videoCount.toString()

                        val lastVideo = purchasedKlass.lastVideo

                        // Replaces the plain count with "position/total" in two colours. Example:
                        // position 3 of 10 shows a white "3" followed by a gray "/10".
                        if (firstPlayed.isNullOrEmpty().not() && lastVideo != null && lastVideo.position != 0) {
                            this.lastVideo.visibility = View.VISIBLE
                            var wrapped = mGlobals.wrapWithColor(
                                context,
                                R.color.white,
                                lastVideo.position.toString()
                            )
                            wrapped += mGlobals.wrapWithColor(
                                context,
                                R.color.gray_300,
                                "/${purchasedKlass.product.videoCount}"
                            )
                            videosCount.text = mGlobals.fromHtmlCompat(wrapped)
                            this.lastVideo.text = lastVideo.title
                        }
                    }

                    // percent is truncated by toInt, so 42.9 shows as 42.
                    progressBar.progress = purchasedKlass.percent.toInt()

                    // Stop management appears only for played, limited-validity purchases without
                    // an extendId, and it takes the place of the purchased label.
                    if (validity != -1 && firstPlayed.isNullOrEmpty().not() && purchasedKlass.extendId.isNullOrEmpty()) {
                        purchased.visibility = View.GONE
                        stopManagement.visibility = View.VISIBLE
                        val stoppableCnt = purchasedKlass.stoppableCount
                        // Dimmed when no stops remain and the class is currently stopped. The
                        // button still opens the detail screen either way.
                        if (stoppableCnt == 0 && stopped.isNullOrEmpty().not()) {
                            stopManagement.alpha = 0.3f
                        } else {
                            stopManagement.alpha = 1f
                        }
                        val purchaseId = purchasedKlass.purchaseId
                        val purchaseLog = purchasedKlass.purchaseLog
                        // The listener captures this bind's values, so a rebind must replace it,
                        // which happens on every pass through this branch.
                        stopManagement.setOnClickListener{
                            openPurchaseDetail(
                                this@HorizontalKlassAdapter,
                                purchaseId,
                                expired,
                                stopped,
                                stoppableCnt,
                                purchaseLog,
                                it
                            )
                        }
                    } else {
                        purchased.visibility = View.VISIBLE
                        stopManagement.visibility = View.GONE
                    }
                }
                is KlassCardDetail -> {
                    val klassCard = item
                    bindCommon(klassCard)
                    stopCover.visibility = View.GONE
                    coverOverlap.visibility = View.GONE

                    price.visibility = View.VISIBLE
                    purchased.visibility = View.GONE
                    stopManagement.visibility = View.GONE
                    // Hidden by default. A badge is then shown for every card that has one, except
                    // a "new" badge inside the NEW category.
                    badge.visibility = View.GONE

                    if (klassCard.badge != null) {
                        val badgeData = klassCard.badge
                        if (badgeData?.kind == "new" && klassCategory == KlassCategory.NEW) {
                        } else {
                            badge.visibility = View.VISIBLE
                            // The enclosing null check makes the non-null assertion hold.
                            mGlobals.bindBadgeView(context, badgeData!!, badge)
                        }
                    }

                    // Cleared first so a recycled card keeps no other class's price, period or tap.
                    price.text = ""
                    period.text = ""
                    period.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    period.setOnClickListener(null)
                    // A price is shown only for unpurchased cards with at least one newPrices
                    // entry. Each price prefers the inAppPrice string and falls back to the
                    // formatted numeric price.
                    if (klassCard.purchase == null) {
                        val prices = klassCard.newPrices
                        if (!prices.isNullOrEmpty()) {
                            val priceData = prices[0]
                            if (priceData.inAppPrice.isNullOrEmpty().not()) {
                                price.text = mGlobals.fromHtmlCompat(
                                    mGlobals.wrapWithColor(
                                        context,
                                        R.color.gray_600,
                                        priceData.inAppPrice
                                    )
                                )
                            } else {
                                price.text = mGlobals.fromHtmlCompat(
                                    mGlobals.wrapWithColor(
                                        context,
                                        R.color.gray_600,
                                        mGlobals.formatPrice(context, priceData.price)
                                    )
                                )
                            }
                            period.text = mGlobals.formatValidity(context, priceData.period)

                            // With two or more prices, the second goes into a dropdown opened from
                            // the period text. Prices past the second are not shown.
                            if (prices.size > 1) {
                                period.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    AppCompatResources.getDrawable(
                                        context,
                                        R.drawable.ic_arrow_down_card
                                    ),
                                    null
                                )

                                // Inflated against itemView only for layout parameters;
                                // attachToRoot is false, so the card's own hierarchy is unchanged.
                                val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val popupView = layoutInflater.inflate(
                                    R.layout.popup_klass_price,
                                    itemView as ViewGroup,
                                    false
                                )
                                val popupPeriod = popupView.findViewById<TextView>(R.id.period)
                                val popupPrice = popupView.findViewById<TextView>(R.id.price)

                                val secondPriceData = prices[1]
                                if (secondPriceData.inAppPrice.isNullOrEmpty().not()) {
                                    popupPrice.text = mGlobals.fromHtmlCompat(
                                        mGlobals.wrapWithColor(
                                            context,
                                            R.color.gray_600,
                                            secondPriceData.inAppPrice
                                        )
                                    )
                                } else {
                                    popupPrice.text = mGlobals.fromHtmlCompat(
                                        mGlobals.wrapWithColor(
                                            context,
                                            R.color.gray_600,
                                            mGlobals.formatPrice(context, secondPriceData.price)
                                        )
                                    )
                                }
                                popupPeriod.text =
                                    mGlobals.formatValidity(context, secondPriceData.period)

                                // A new popup is built on every bind of a multi-price card, sized
                                // to the popup width dimension and wrapping its content height.
                                val popupWindow = PopupWindow(
                                    popupView, context.resources.getDimensionPixelSize(
                                        R.dimen.klass_card_price_popup_width
                                    ), ViewGroup.LayoutParams.WRAP_CONTENT, true
                                )

                                period.setOnClickListener{ showPriceMenu(popupWindow, this@HorizontalKlassAdapter, this, it) }

                                // Tapping inside the popup closes it, which in turn restores the
                                // arrow through the dismiss listener.
                                popupWindow.contentView.setOnClickListener{ dismissPriceMenu(popupWindow, it) }

                                popupWindow.setOnDismissListener { resetPriceArrow(this,this@HorizontalKlassAdapter) }
                            } else {
                                period.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            }
                        }
                    } else {
                        // A KlassCardDetail that carries a purchase is shown like a purchased
                        // class, without the last-video and stop-management parts.
                        price.visibility = View.GONE
                        purchased.visibility = View.VISIBLE

                        val purchase = klassCard.purchase

                        // Non-null here because this branch runs only when purchase is not null.
                        val firstPlayed = purchase!!.firstPlayed
                        val expired = purchase.expired
                        val stopped = purchase.stopped
                        val validity = purchase.purchasedPeriod
                        var periodText = mGlobals.formatValidity(context, validity)
                        val purchasedText: String =
                            if (firstPlayed.isNullOrEmpty().not()) {
                                context.getString(R.string.purchased)
                                    .let {
                                        if (validity != -1) {
                                            periodText = mGlobals.formatExpiration(context, expired)
                                            if (stopped.isNullOrEmpty().not()) {
                                                periodText = mGlobals.formatRemainingTime(
                                                    context,
                                                    expired,
                                                    stopped
                                                )
                                            }
                                        }

                                        it
                                    }
                            } else {
                                context.getString(R.string.video_not_used)
                            }

                        val actualPurchasedText = if (purchase.isSubscription && purchase.extendId.isNotEmpty()) {
                            context.getString(R.string.klass_purchased_subscription)
                        } else {
                            purchasedText
                        }

                        period.text = periodText
                        purchased.text = actualPurchasedText

                        // No else branch is needed, because stopCover was already hidden at the
                        // top of this card branch.
                        if (stopped.isNullOrEmpty().not()) {
                            stopCover.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // throttleFirst lets the first tap through and ignores further taps for 1000 ms. Each
            // bind adds another subscription to compositeDisposable, and they are released only
            // when it is cleared.
            itemView.clicks()
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe({
                    onCardClick(item, this@HorizontalKlassAdapter, this, it)
                }, { e ->
                    logError(e)
                }).addToComposite(compositeDisposable)
        }
    }

    /**
     * Only card holders are bound; both footers need no data.
     */
    override fun onBindViewHolder(holder: TypedViewHolder<KlassItem>, position: Int) {
        when (holder) {
            is KlassCardViewHolder -> holder.accept(items[position])
            is FooterViewHolder -> {}
            is ProgressFooterViewHolder -> {}
        }
    }

    /**
     * View types 0, 1 and 2 match getItemViewType. Any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<KlassItem> {
        return when (viewType) {
            0 -> KlassCardViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_klass_list_horizontal, parent, false)
            )
            1 -> FooterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_klass_list_horizontal, parent, false)
            )
            2 -> ProgressFooterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_klass_list_progressbar_horizontal, parent, false)
            )
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    /**
     * Initialized when the adapter is constructed, before any holder can bind and add to it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * clear disposes every card tap subscription but leaves the composite usable, so a later
     * reattach can add new ones.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable.clear()
    }
}
