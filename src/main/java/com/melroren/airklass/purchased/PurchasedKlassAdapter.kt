/*
 * Feeds a RecyclerView list of purchased content: three kinds of data rows (purchased video,
 * purchased klass and expired video) plus one trailing footer row. The footer shows a progress bar
 * until the last page is known. Pages come in through appendItems, which also sets the footer
 * kind. For each data row, bind fills the views and wires its tap, its overflow popup and a click
 * subscription; these subscriptions go into a shared CompositeDisposable that is cleared when the
 * adapter is detached. When the adapter is built offline, an ItemTouchHelper with
 * SwipeDeleteCallback is attached, so rows slide left to reveal a delete button. Taps start
 * activities through a BaseActivity cast of context.
 */
package com.melroren.airklass.purchased

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.purchase.content.ExpiredVideoContent
import com.melroren.airklass.purchase.content.KlassPurchasedContent
import com.melroren.airklass.purchase.content.PurchasedContent
import com.melroren.airklass.purchase.content.VideoPurchasedContent
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.pause.PauseKlassActivity
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.util.CenteredImageSpan
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * isConnected fixes the mode for the adapter's whole life: it picks which branches bind takes and
 * whether swipe-to-delete exists at all. isRecentSorted only adds a sorting extra to player
 * intents.
 */
class PurchasedKlassAdapter(
    private val context: Context,
    private val isConnected: Boolean,
    private val globals: AirKlassHelper,
    private val isRecentSorted: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds data rows only; the footer is not stored here, so adapter position p maps to items[p]
     * for every p below items.size.
     */
    private val items = ArrayList<PurchasedContent>()
    /**
     * Chooses the footer kind: false shows the progress footer and true the plain one.
     */
    private var isLastPage = false

    /**
     * One Intent is built on first use and shared by every klass row; each popup tap writes its
     * extras over the previous ones before starting the activity.
     */
    private val pauseIntent: Intent by lazy {
        Intent(context, PauseKlassActivity::class.java)
    }

    private val swipeCallback = SwipeDeleteCallback(context)
    /**
     * Created only when offline, so swipe-to-delete never exists in connected mode; the same
     * instance is handed to deleteFileDialog.
     */
    private val itemTouchHelper = if (!isConnected) ItemTouchHelper(swipeCallback) else null
    /**
     * Collects every row click subscription made in bind and is cleared only when the adapter
     * leaves its RecyclerView.
     */
    private val disposables = CompositeDisposable()

    // The last row is a footer: a plain one once the last page is loaded, a progress bar otherwise
    private fun footerTypeAt(position: Int): Int {
        // Example: with 10 items itemCount is 11, so position 10 is the footer and positions 0 to
        // 9 are normal. Position 0 is checked first but is never the last row, because a non-empty
        // list always has at least two rows.
        return when {
            position == 0 -> VIEW_TYPE_NORMAL
            position == itemCount - 1 -> if (isLastPage) VIEW_TYPE_FOOTER else VIEW_TYPE_PROGRESSBAR_FOOTER
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun getItemCount(): Int {
        // An empty list shows no footer at all; otherwise one extra row follows the items, so 3
        // items give 4 rows.
        return if (items.isEmpty()) items.size else items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Reduces footerTypeAt to one of the three view types that onCreateViewHolder knows.
        return when {
            footerTypeAt(position) == VIEW_TYPE_PROGRESSBAR_FOOTER -> VIEW_TYPE_PROGRESSBAR_FOOTER
            footerTypeAt(position) == VIEW_TYPE_FOOTER -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_NORMAL
        }
    }

    fun appendItems(data: List<PurchasedContent>, pageSize: Int) {
        // New rows are added after the existing ones, and nothing removes duplicates. A short page
        // then ends the list: with pageSize 20, a page of 15 sets isLastPage, while a page of 20
        // leaves it false so the progress footer stays. A pageSize of 0 throws ArithmeticException
        // from the remainder.
        items.addAll(data)
        // For out of content detection
        isLastPage = data.size % pageSize != 0
        // A full refresh, since both the new rows and the footer kind may have changed.
        notifyDataSetChanged()
    }

    fun clearItems() {
        // Dropping every item also removes the footer, because getItemCount then returns 0.
        items.clear()
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Ties swipe handling to the RecyclerView this adapter is shown in; itemTouchHelper is
        // null in connected mode, so nothing is attached then.
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders carry no data. A KlassViewHolder only exists at positions below
        // items.size, so the index is in range.
        if (holder is KlassViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view type from getItemViewType maps to its own layout; any other value throws.
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                KlassViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_purchased, parent, false)
                )
            }
            VIEW_TYPE_FOOTER -> {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_klass_list, parent, false)
                )
            }
            VIEW_TYPE_PROGRESSBAR_FOOTER -> {
                ProgressViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_klass_list_progressbar, parent, false)
                )
            }
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Disposes the click subscriptions of all rows once the list is gone; clear, unlike
        // dispose, leaves the composite usable if the adapter is attached again.
        disposables.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLastPageReached() {
        // Forces the plain footer even when the last page held exactly pageSize items, which
        // appendItems alone treats as not last.
        isLastPage = true

        notifyDataSetChanged()
    }

    /**
     * One holder serves all three content kinds; bind picks a branch by the item's runtime type
     * and sets the views that branch uses.
     */
    inner class KlassViewHolder(v: View) : RecyclerView.ViewHolder(v), Consumer<PurchasedContent> {

        /**
         * The whole row: its clicks drive the tap subscriptions, and it is the parent for the
         * inflated popup layouts.
         */
        private val mView: RelativeLayout = v.findViewById(R.id.view)
        private val coverImage: ImageView = v.findViewById(R.id.cover)
        private val titleText: TextView = v.findViewById(R.id.title)
        private val masterNameText: TextView = v.findViewById(R.id.master_name)
        private val progressBar: ProgressBar = v.findViewById(R.id.percent)
        private val periodText: TextView = v.findViewById(R.id.period)
        private val videosText: TextView = v.findViewById(R.id.videos)
        private val stopCoverText: TextView = v.findViewById(R.id.stop_cover)
        private val menuButton: ImageView = v.findViewById(R.id.context_view)
        private val disabledOverlay: View = v.findViewById(R.id.disable)

        /**
         * Lets the holder be passed as a Consumer; it simply rebinds.
         */
        override fun accept(item: PurchasedContent) = bind(item)

        fun bind(item: PurchasedContent) {
            when(item) {
                is VideoPurchasedContent -> {
                    // Video rows show a single purchased video, with different menus and taps
                    // online and offline.
                    periodText.text = globals.fromHtmlCompat(item.formatPeriod(globals, context))
                    titleText.text = item.product.title

                    if (item.product.masterName != null) {
                        masterNameText.text = item.product.masterName
                    }
                    // The percentage uses integer arithmetic: playhead 45 and duration 180 give
                    // 4500 / 180 = 25. The zero check avoids division by zero; with duration 0 the
                    // bar keeps whatever progress it already had.
                    if (item.product.duration != 0)
                        progressBar.progress = (item.playhead * 100) / item.product.duration

                    videosText.visibility = View.VISIBLE
                    videosText.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, R.drawable.ic_videos),
                        null, null, null
                    )
                    videosText.text = context.getString(R.string.video_title)

                    if (item.product.isPreviewable) {
                        // The title gets two leading spaces: the span over index 0 to 1 turns the
                        // first space into the sample label image, and the second keeps a gap
                        // before the title.
                        val str = SpannableString("  ${item.product.title}")
                        str.setSpan(
                            CenteredImageSpan(context, R.drawable.label_sample_video, ImageSpan.ALIGN_CENTER),
                            0, 1, 0
                        )
                        titleText.text = str

                        // lineCount is only known after layout, so this check runs on the view's
                        // message queue. A title that wraps gets the label span again with
                        // baseline alignment instead of center.
                        titleText.post {
                            val lineCount = titleText.lineCount
                            if (lineCount > 1) {
                                val spannable = SpannableString(titleText.text)
                                spannable.setSpan(
                                    CenteredImageSpan(context, R.drawable.label_sample_video, ImageSpan.ALIGN_BASELINE),
                                    0, 1, 0
                                )
                                titleText.text = spannable
                            }
                        }
                    }

                    // Online, rows have no stop cover and no menu, and the row tap opens the
                    // player for streaming.
                    if (isConnected) {
                        GlideHelper.with(context).load(item.product.screenshotUrl).centerCrop().into(coverImage)

                        stopCoverText.visibility = View.GONE
                        menuButton.visibility = View.GONE
                    }
                    else {
                        GlideHelper.with(context).load(item.product.screenshotUrl).centerCrop().into(coverImage)

                        // Offline, a stopped item for which isExpired() returns false shows the
                        // stop cover in place of the video label.
                        if (!item.stopped.isNullOrEmpty() && !item.isExpired()) {
                            stopCoverText.visibility = View.VISIBLE
                            videosText.visibility = View.GONE
                        }
                        menuButton.visibility = View.VISIBLE

                        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val popupView = layoutInflater.inflate(R.layout.popup_video_list, mView, false)
                        val message = popupView.findViewById<TextView>(R.id.message)
                        message.setText(R.string.purchased_delete)
                        message.setTextColor(ContextCompat.getColor(context, R.color.video_delete))

                        // The popup is built once per bind and reused by every tap on the menu
                        // button.
                        val popupWindow = PopupWindow(popupView, context.resources.getDimensionPixelSize(R.dimen.video_list_context_width), ViewGroup.LayoutParams.WRAP_CONTENT, true)
                        // The x offset lines up the popup's right edge with the button's: a popup
                        // 300 px wide and a button 48 px wide give -252. The y offset lifts the
                        // popup by the popup dimen.
                        menuButton.setOnClickListener { v ->
                            popupWindow.showAsDropDown(v, -(popupWindow.width - v.measuredWidth), -context.resources.getDimensionPixelSize(R.dimen.video_list_context_popup))
                        }
                        // Tapping anywhere on the popup closes it and opens the delete dialog for
                        // this row's download file.
                        popupWindow.contentView.setOnClickListener {
                            popupWindow.dismiss()
                            globals.deleteFileDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, item.product.klassId, item.product.videoId, item.product.title, item.product.downloadFile, itemTouchHelper)
                        }

                        // The overlay is shown when the download has expired or when isExpired()
                        // returns false.
                        if (item.product.isDownloadExpired || !item.isExpired()) {
                            disabledOverlay.visibility = View.VISIBLE
                        }
                    }

                    // Prevents double-tap
                    val disposable = mView.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe({
                        // Offline taps play the downloaded file, but return early unless
                        // isExpired() returns true; playhead and duration are passed along with
                        // the file.
                        if (!isConnected) {
                            if (!item.isExpired()) return@subscribe
                            val intent = Intent(context, PlayerActivity::class.java)
                            intent.putExtra("klass_id", item.product.klassId)
                            intent.putExtra("clicked_video_id", item.product.videoId)
                            intent.putExtra("video_title", item.product.title)
                            intent.putExtra("isDownloadVideoPlayTask", true)
                            intent.putExtra("playhead", item.playhead)
                            intent.putExtra("duration", item.product.duration)

                            // Auto play defaults to true when the preference has never been
                            // written.
                            val isAutoPlayMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_auto_play_mode", true)
                            intent.putExtra("need_to_play_video", isAutoPlayMode)

                            (context as BaseActivity).airKlassStartActivityForResult(intent)
                        } else {
                            // Online taps pass the ids and the screenshot, plus the last watched
                            // video and the recent sorting when present.
                            val intent = Intent(context, PlayerActivity::class.java)
                            intent.putExtra("klass_id", item.product.klassId)
                            intent.putExtra("clicked_video_id", item.product.videoId)
                            intent.putExtra("screenshot_url", item.product.screenshotUrl)
                            if (!item.lastVideo.isNullOrEmpty()) {
                                intent.putExtra("last_video", item.lastVideo)
                            }
                            if (isRecentSorted)
                                intent.putExtra("sorting", "recent")

                            (context as BaseActivity).airKlassStartActivityForResult(intent)
                        }
                    }, { it.printStackTrace() })

                    // The subscription lives until the adapter is detached.
                    disposable.addToComposite(disposables)
                }
                is KlassPurchasedContent -> {
                    // Klass rows show a whole klass of videos and are bound the same way online
                    // and offline.
                    titleText.text = item.product.title
                    masterNameText.text = item.product.masterName
                    periodText.text = globals.fromHtmlCompat(item.formatPeriod(globals, context))
                    if (item.product.duration != 0)
                        progressBar.progress = (item.playhead * 100) / item.product.duration

                    videosText.visibility = View.VISIBLE
                    videosText.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, R.drawable.ic_videos),
                        null, null, null
                    )
                    videosText.text = context.getString(R.string.video_title)

                    GlideHelper.with(context).load(item.product.mediumImageUrl).centerCrop().into(coverImage)

                    // A klass that is not stopped shows its video count, or the watched position
                    // once played; a stopped one shows the stop cover instead.
                    if (item.stopped.isNullOrEmpty()) {
                        stopCoverText.visibility = View.GONE
                        videosText.visibility = View.VISIBLE
                        videosText.setCompoundDrawablesWithIntrinsicBounds(
                            AppCompatResources.getDrawable(context, R.drawable.ic_videos),
                            null, null, null
                        )
                        videosText.text = String.format("%s", item.product.videoCount)

                        // lastVideo is parsed as JSON, so a string that is not a JSON object
                        // throws JSONException out of bind.
                        val json = if (item.lastVideo != null) JSONObject(item.lastVideo!!) else null
                        if (!item.firstPlayed.isNullOrEmpty() && json != null) {
                            // optInt gives 0 when position is missing. Example: position 3 of 12
                            // videos shows "3" in white and "/12" in gray.
                            val watchNum = json.optInt("position")
                            val numsStr = "${globals.wrapWithColor(context, R.color.white, watchNum.toString())}" +
                                    "${globals.wrapWithColor(context, R.color.gray_300, "/${item.product.videoCount}")}"
                            videosText.text = globals.fromHtmlCompat(numsStr)
                        }
                    } else {
                        stopCoverText.visibility = View.VISIBLE
                        videosText.visibility = View.GONE
                    }

                    // The pause menu appears only for a purchase whose period is not -1, that has
                    // been played, and that has no extendId.
                    if (item.purchasedPeriod != -1 && !item.firstPlayed.isNullOrEmpty() && item.extendId.isNullOrEmpty()) {
                        menuButton.visibility = View.VISIBLE

                        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val popupView = layoutInflater.inflate(R.layout.popup_video_list, mView, false)
                        val message = popupView.findViewById<TextView>(R.id.message)
                        message.setText(R.string.klass_stop_management)
                        message.setTextColor(ContextCompat.getColor(context, R.color.gray_500))
                        val popupWindow = PopupWindow(popupView, context.resources.getDimensionPixelSize(R.dimen.video_list_context_width), ViewGroup.LayoutParams.WRAP_CONTENT, true)
                        menuButton.setOnClickListener { v ->
                            popupWindow.showAsDropDown(v, -(popupWindow.width - v.measuredWidth), -context.resources.getDimensionPixelSize(R.dimen.video_list_context_popup))
                        }
                        popupWindow.contentView.setOnClickListener {
                            popupWindow.dismiss()
                            // The shared pauseIntent carries this row's purchase id, expiry, stop
                            // state, stoppable count and log (as an array). apply mutates it in
                            // place, so intent and pauseIntent are the same object.
                            val intent = pauseIntent.apply {
                                putExtra("purchase_id", item.purchaseId)
                                putExtra("expired", item.expired)
                                putExtra("stopped", item.stopped)
                                putExtra("stoppable_cnt", item.stoppableCount)
                                putExtra("purchase_log", item.purchaseLog.toTypedArray())
                            }
                            (context as BaseActivity).airKlassStartActivityForResult(pauseIntent)
                        }
                    } else {
                        menuButton.visibility = View.GONE
                    }

                    // throttleFirst passes the first click and drops the rest for one second, so a
                    // double tap opens the player only once.
                    val disposable = mView.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe({
                        val intent = Intent(context, PlayerActivity::class.java)
                        intent.putExtra("klass_id", item.product.klassId)
                        intent.putExtra("cover_url", item.product.mediumImageUrl)

                        val isAutoPlayMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_auto_play_mode", true)
                        intent.putExtra("need_to_play_video", isAutoPlayMode)

                        // is_first_play_video is true exactly when firstPlayed is null or empty.
                        intent.putExtra("is_first_play_video", item.firstPlayed.isNullOrEmpty())
                        if (!item.lastVideo.isNullOrEmpty()) {
                            intent.putExtra("last_video", item.lastVideo)
                        }
                        if (isRecentSorted)
                            intent.putExtra("sorting", "recent")

                        (context as BaseActivity).airKlassStartActivityForResult(intent)
                    }, { it.printStackTrace() })

                    disposable.addToComposite(disposables)
                }
                is ExpiredVideoContent -> {
                    // Expired videos get only the delete menu and the overlay, and they never
                    // start the player.
                    periodText.text = globals.fromHtmlCompat(context.getString(R.string.video_expired))
                    titleText.text = item.title

                    videosText.visibility = View.VISIBLE
                    videosText.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, R.drawable.ic_videos),
                        null, null, null
                    )
                    videosText.text = context.getString(R.string.video_title)

                    GlideHelper.with(context).load(item.screenshotUrl).centerCrop().into(coverImage)

                    menuButton.visibility = View.VISIBLE

                    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val popupView = layoutInflater.inflate(R.layout.popup_video_list, mView, false)
                    val message = popupView.findViewById<TextView>(R.id.message)
                    message.setText(R.string.purchased_delete)
                    message.setTextColor(ContextCompat.getColor(context, R.color.video_delete))

                    val popupWindow = PopupWindow(popupView, context.resources.getDimensionPixelSize(R.dimen.video_list_context_width), ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    menuButton.setOnClickListener { v ->
                        popupWindow.showAsDropDown(v, -(popupWindow.width - v.measuredWidth), -context.resources.getDimensionPixelSize(R.dimen.video_list_context_popup))
                    }
                    popupWindow.contentView.setOnClickListener {
                        popupWindow.dismiss()
                        globals.deleteFileDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, null, item.videoId, item.title, item.downloadFile, itemTouchHelper)
                    }

                    disabledOverlay.visibility = View.VISIBLE

                    // There is no throttle here: each tap on an expired row opens the delete
                    // dialog, using the expired message instead of the offline one.
                    val disposable = mView.clicks().subscribe({
                        globals.deleteFileDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_expired_message, null, item.videoId, item.title, item.downloadFile, itemTouchHelper)
                    }, { it.printStackTrace() })

                    disposable.addToComposite(disposables)
                }
            }
        }
    }

    /**
     * The plain footer shown once the last page is known; there is nothing to bind.
     */
    inner class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * The footer with a progress bar, shown while more pages may come.
     */
    inner class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v)

    // Swiping left reveals a delete button; tapping it opens the delete dialog
    inner class SwipeDeleteCallback(private val context: Context
    ) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        /**
         * getDrawable may return null, and onChildDraw dereferences the result with !!.
         */
        private val deleteIcon = AppCompatResources.getDrawable(context, R.drawable.ic_delete)
        private val deleteBackground = ColorDrawable(ContextCompat.getColor(context, R.color.delete))

        /**
         * No drag directions are set, so rows are never reordered.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
            // The footer sits at position items.size, so it gets no swipe direction, while every
            // item row keeps LEFT from the constructor.
            val pos = holder.bindingAdapterPosition

            return makeMovementFlags(0, if (pos == items.size) 0 else super.getSwipeDirs(recyclerView, holder))
        }

        /**
         * Empty, so a swipe never removes a row; only a tap on the drawn delete button starts
         * deletion.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // States other than swipe are drawn with the same one-fifth offset and no background.
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                super.onChildDraw(c, recyclerView, viewHolder, dX / 5, dY, actionState, false)
                return
            }

            val itemView = viewHolder.itemView
            // The button is one fifth of the row width, matching the dX / 5 movement. A 1000 px
            // row gives a 200 px button, and an icon 48 px wide gets (200 - 48) / 2 = 76 px on
            // each side.
            val buttonWidthWithoutPadding = itemView.width / 5
            val iconMarginVertical = (buttonWidthWithoutPadding - deleteIcon!!.intrinsicWidth) / 2
            // iconMarginHorizontal centers the icon within the row height.
            val iconMarginHorizontal = (itemView.height - deleteIcon.intrinsicHeight) / 2
            val iconTop = itemView.top + iconMarginHorizontal
            val iconBottom = iconTop + deleteIcon.intrinsicHeight

            if (dX < 0) {
                val iconLeft = itemView.right - iconMarginVertical - deleteIcon.intrinsicWidth
                val iconRight = itemView.right - iconMarginVertical
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)

                // The background covers only the strip uncovered by the swipe, from the right edge
                // back by the magnitude of dX, and it starts 3 px below the row top.
                deleteBackground.setBounds(itemView.right + dX.toInt(), itemView.top + 3, itemView.right, itemView.bottom)
                deleteBackground.draw(c)
                deleteIcon.draw(c)

                // The item is captured at draw time so that a later tap can check the holder still
                // shows it.
                val swipedItem = items.getOrNull(viewHolder.bindingAdapterPosition)
                // Each drawn frame with dX < 0 replaces the RecyclerView's touch listener. A press
                // counts when it lands in the right fifth of the row (x from 80% of the width) and
                // within the row's vertical bounds. Returning false leaves the event to normal
                // handling.
                recyclerView.setOnTouchListener { v, event ->
                    if (swipedItem != null && items.getOrNull(viewHolder.bindingAdapterPosition) === swipedItem &&
                        event.action == MotionEvent.ACTION_DOWN && event.x >= itemView.width * 0.8 && event.x <= c.width && event.y >= itemView.top && event.y <= itemView.top + itemView.height
                    ) {
                        // Only downloaded videos and expired videos can be deleted by swipe. A
                        // KlassPurchasedContent row that has been swiped open does nothing when
                        // tapped. The tap is handled only while the holder still shows the
                        // item that was swiped.
                        when(val b = swipedItem) {
                            is ExpiredVideoContent -> {
                                globals.deleteFileDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, null, b.videoId, b.title, b.downloadFile, itemTouchHelper)
                            }
                            is VideoPurchasedContent -> {
                                globals.deleteFileDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, b.product.klassId, b.product.videoId, b.product.title, b.product.downloadFile, itemTouchHelper)
                            }
                        }
                    }

                    false
                }
            }

            // The row moves only one fifth of the finger's distance, so at most a button-width
            // strip is revealed.
            super.onChildDraw(c, recyclerView, viewHolder, dX / 5, dY, actionState, false)
        }
    }

    companion object {
        // Used for adding footer
        private const val VIEW_TYPE_NORMAL = 0
        /**
         * These values are returned by getItemViewType and switched on in onCreateViewHolder; they
         * only need to differ from each other.
         */
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_PROGRESSBAR_FOOTER = 2
    }
}
