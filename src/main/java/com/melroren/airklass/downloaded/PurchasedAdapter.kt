/*
 * Lists downloaded purchased videos in a RecyclerView, one row per Expirable entry, plus a
 * trailing footer row whenever the list is non-empty. The adapter owns the item list and a
 * CompositeDisposable that holds the row click streams. It also owns a swipe callback, whose
 * ItemTouchHelper is attached when the adapter is attached to a RecyclerView. VideoViewHolder
 * binds either a VideoPurchasedContent, whose row tap starts PlayerActivity, or an
 * ExpiredVideoContent, whose row tap opens the delete dialog. Both kinds of row also offer
 * deletion through a popup menu and through a left swipe, and every delete path passes the
 * ItemTouchHelper to globals.showDeleteDialog.
 */
package com.melroren.airklass.downloaded

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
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
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.purchase.content.Expirable
import com.melroren.airklass.purchase.content.ExpiredVideoContent
import com.melroren.airklass.purchase.content.VideoPurchasedContent
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.util.CenteredImageSpan

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class PurchasedAdapter(private val context: Context, private val globals: AirKlassHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only the data rows; the footer is not stored here but appended by getItemCount, so
     * adapter positions 0 until items.size map straight to this list.
     */
    private val items: MutableList<Expirable> = mutableListOf()
    /**
     * Collects every row click subscription made in accept, so that onDetachedFromRecyclerView can
     * end them all at once.
     */
    private val disposables = CompositeDisposable()
    private val swipeCallback = SwipeDeleteCallback(context)
    private val itemTouchHelper = ItemTouchHelper(swipeCallback)

    /**
     * For example, with 3 items itemCount is 4 and only position 3 is the footer; the position !=
     * 0 check means an empty list never reports a footer.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position != 0 && position == (itemCount - 1)
    }

    override fun getItemCount(): Int {
        // An empty list yields 0 rows, so no lone footer is shown; otherwise one extra row is
        // counted for the footer.
        return if (items.isEmpty()) {
            items.size
        } else {
            items.size + 1
        }
    }

    // View types: 0 = purchased video row, 1 = footer
    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            1
        } else {
            0
        }
    }

    /**
     * Appends without removing duplicates and refreshes every row, because notifyDataSetChanged
     * gives no finer change information.
     */
    fun addItems(data: List<Expirable>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attaching here keeps swipe handling tied to whichever RecyclerView currently shows this
        // adapter.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has nothing to bind, so only video rows are matched; the footer
        // position is never used to index items.
        when (holder) {
            is VideoViewHolder -> holder.accept(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_purchased, parent, false)
                VideoViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_klass_list, parent, false)
                FooterViewHolder(view)
            }
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ends every click subscription added in accept. A disposed CompositeDisposable disposes
        // anything added to it later right away.
        disposables.dispose()
    }

    /**
     * Binds one Expirable into a row and wires up its popup delete menu and its row click on each
     * bind.
     */
    inner class VideoViewHolder(v: View) : RecyclerView.ViewHolder(v), Consumer<Expirable> {
        private val container: RelativeLayout = v.findViewById(R.id.view)
        private val cover: ImageView = v.findViewById(R.id.cover)
        private val stopCover: TextView = v.findViewById(R.id.stop_cover)
        private val videoCount: TextView = v.findViewById(R.id.videos)
        private val progress: ProgressBar = v.findViewById(R.id.percent)
        private val title: TextView = v.findViewById(R.id.title)
        private val masterName: TextView = v.findViewById(R.id.master_name)
        private val period: TextView = v.findViewById(R.id.period)
        private val contextMenu: ImageView = v.findViewById(R.id.context_view)
        private val disableView: View = v.findViewById(R.id.disable)

        override fun accept(item: Expirable) {
            when {
                item is VideoPurchasedContent -> {
                    period.text = globals.fromHtmlCompat(item.formatPeriod(globals, context))
                    title.text = item.product.title
                    masterName.text = item.product.masterName
                    if (item.product.duration != 0) {
                        // Integer percent of the watched position: a playhead of 30 with a
                        // duration of 120 gives 3000 / 120 = 25. The guard above avoids dividing
                        // by zero.
                        progress.progress = item.playhead * 100 / item.product.duration
                    }
                    videoCount.visibility = View.VISIBLE
                    videoCount.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_videos), null, null, null)
                    videoCount.text = context.getString(R.string.video_title)
                    if (item.product.isPreviewable) {
                        // The two leading spaces reserve room: the span over index 0 to 1 replaces
                        // the first space with the sample-video label image, and the second space
                        // separates it from the title.
                        val content = SpannableString("  " + item.product.title)
                        content.setSpan(CenteredImageSpan(context, R.drawable.label_sample_video, 2), 0, 1, 0)
                        title.text = content
                        // Once laid out, a multi-line title gets the label span with the other alignment
                        title.post {
                            if (title.lineCount > 1) {
                                val multiLineContent = SpannableString(title.text)
                                multiLineContent.setSpan(CenteredImageSpan(context, R.drawable.label_sample_video, 1), 0, 1, 0)
                                title.text = multiLineContent
                            }
                        }
                    }
                    GlideHelper.with(context)
                            .load(item.product.screenshotUrl)
                            .centerCrop()
                            .into(cover)
                    val strStopped = item.stopped
                    // The paused cover shows only for a non-empty stopped value on an item whose
                    // isExpired() is false; in that case the video count label is hidden.
                    if (strStopped != null && strStopped.isNotEmpty() && !item.isExpired()) {
                        stopCover.visibility = View.VISIBLE
                        videoCount.visibility = View.GONE
                    } else {
                        stopCover.visibility = View.GONE
                    }
                    contextMenu.visibility = View.VISIBLE
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val popupView = inflater.inflate(R.layout.popup_video_list, container, false)
                    val currentTextView = popupView.findViewById<TextView>(R.id.message)
                    currentTextView.setText(R.string.purchased_delete)
                    currentTextView.setTextColor(ContextCompat.getColor(context, R.color.video_delete))

                    val width = context.resources.getDimensionPixelSize(R.dimen.video_list_context_width)
                    // Passing true makes the popup focusable, so it takes touches and is dismissed
                    // by an outside touch.
                    val popupWindow = PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)

                    contextMenu.setOnClickListener {
                        // The x offset right-aligns the popup with the menu icon. For example, a
                        // 300 px popup and a 48 px icon give -252. The negative y offset lifts the
                        // popup up by the dimension's size.
                        popupWindow.showAsDropDown(it, -(popupWindow.width - it.measuredWidth), -context.resources.getDimensionPixelSize(R.dimen.video_list_context_popup))
                    }
                    // Tapping anywhere in the popup closes it before the delete dialog opens, so
                    // the two are never shown together.
                    popupWindow.contentView.setOnClickListener {
                        popupWindow.dismiss()
                        globals.showDeleteDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, item.product.klassId, item.product.videoId, item.product.title, item.product.downloadFile, itemTouchHelper)
                    }
                    // The disable overlay shows when the download has expired or when isExpired()
                    // is false, and hides only when the download is still valid and isExpired() is
                    // true.
                    disableView.visibility = if (item.product.isDownloadExpired || !item.isExpired()) View.VISIBLE else View.GONE
                    container.clicks()
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe({
                                // The player opens only when isExpired() returns true, which
                                // matches the case where the disable overlay above is hidden,
                                // unless the download has expired.
                                if (item.isExpired()) {
                                    val intent = Intent(context, PlayerActivity::class.java)
                                    intent.putExtra("klass_id", item.product.klassId)
                                    intent.putExtra("clicked_video_id", item.product.videoId)
                                    intent.putExtra("video_title", item.product.title)
                                    intent.putExtra("isDownloadVideoPlayTask", true)
                                    intent.putExtra("playhead", item.playhead)
                                    intent.putExtra("duration", item.product.duration)
                                    intent.putExtra("need_to_play_video", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_auto_play_mode", true))
                                    (context as BaseActivity).airKlassStartActivityForResult(intent)
                                }
                            }, Throwable::printStackTrace)
                            .addToComposite(disposables)
                }
                item is ExpiredVideoContent -> {
                    period.text = globals.fromHtmlCompat(context.getString(R.string.video_expired))
                    title.text = item.title
                    // An expired download names no teacher and is never paused.
                    masterName.text = ""
                    stopCover.visibility = View.GONE
                    videoCount.visibility = View.VISIBLE
                    videoCount.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_videos), null, null, null)
                    videoCount.text = context.getString(R.string.video_title)
                    GlideHelper.with(context)
                            .load(item.screenshotUrl)
                            .centerCrop()
                            .into(cover)
                    contextMenu.visibility = View.VISIBLE
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val popupView = inflater.inflate(R.layout.popup_video_list, container, false)
                    val currentTextView = popupView.findViewById<TextView>(R.id.message)
                    currentTextView.setText(R.string.purchased_delete)
                    currentTextView.setTextColor(ContextCompat.getColor(context, R.color.video_delete))

                    val width = context.resources.getDimensionPixelSize(R.dimen.video_list_context_width)
                    val popupWindow = PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    contextMenu.setOnClickListener {
                        popupWindow.showAsDropDown(it, -(popupWindow.width - it.measuredWidth), -context.resources.getDimensionPixelSize(R.dimen.video_list_context_popup))
                    }
                    popupWindow.contentView.setOnClickListener {
                        popupWindow.dismiss()
                        // An expired entry has no klass id, so null is passed where the purchased
                        // branch passes product.klassId.
                        globals.showDeleteDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, null, item.videoId, item.title, item.downloadFile, itemTouchHelper)
                    }
                    disableView.visibility = View.VISIBLE
                    // Unlike the purchased row, this stream has no throttle, and each tap opens
                    // the delete dialog with the expired-specific message.
                    container.clicks()
                            .subscribe({
                                globals.showDeleteDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_expired_message, null, item.videoId, item.title, item.downloadFile, itemTouchHelper)
                            }, Throwable::printStackTrace)
                            .addToComposite(disposables)
                }
            }
        }
    }

    /**
     * Enables only left swipes; drag-to-reorder is turned off by the zero drag flags and by onMove
     * returning false.
     */
    inner class SwipeDeleteCallback(private val context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete)
        private val deleteBackground: ColorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.delete))

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // A holder at position items.size is the footer, so it gets no swipe directions and
            // cannot be swiped.
            val flags = if (viewHolder.bindingAdapterPosition == items.size) {
                0
            } else {
                // For other rows this returns the LEFT direction given to the constructor.
                super.getSwipeDirs(recyclerView, viewHolder)
            }
            return ItemTouchHelper.Callback.makeMovementFlags(0, flags)
        }

        /**
         * No removal happens here; deletion goes through the tap on the revealed strip and
         * showDeleteDialog instead.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float,
                                 dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                val itemView = viewHolder.itemView
                // Centres the icon within the rightmost fifth of the row. For a 1000 px row and a
                // 48 px icon, the margin is (200 - 48) / 2 = 76, so the icon spans from right -
                // 124 to right - 76. A missing drawable makes the !! throw here.
                val deleteIconMargin = (itemView.width / 5 - deleteIcon!!.intrinsicWidth) / 2
                val leftDeleteIconTop = itemView.top + (itemView.height - deleteIcon.intrinsicHeight) / 2
                val leftDeleteIconBottom = leftDeleteIconTop + deleteIcon.intrinsicHeight

                if (dX < 0) {
                    val leftDeleteIconLeft = itemView.right - deleteIconMargin - deleteIcon.intrinsicWidth
                    val leftDeleteIconRight = itemView.right - deleteIconMargin
                    deleteIcon.setBounds(leftDeleteIconLeft, leftDeleteIconTop, leftDeleteIconRight, leftDeleteIconBottom)
                    // The red strip follows the full finger travel dX, while the row itself is
                    // moved by only dX / 5 below, which leaves the icon area exposed.
                    deleteBackground.setBounds(itemView.right + dX.toInt(), itemView.top + 3, itemView.right, itemView.bottom)
                    deleteBackground.draw(c)
                    deleteIcon.draw(c)
                    // A tap on the revealed delete area of the swiped row opens the delete dialog
                    val swipedItem = items.getOrNull(viewHolder.bindingAdapterPosition)
                    // Each swipe frame sets a new listener that replaces the previous one on the
                    // RecyclerView. Returning false lets RecyclerView and the ItemTouchHelper
                    // still handle the same event.
                    recyclerView.setOnTouchListener { _, motionEvent ->
                        if (swipedItem != null &&
                                items.getOrNull(viewHolder.bindingAdapterPosition) === swipedItem &&
                                motionEvent.action == MotionEvent.ACTION_DOWN &&
                                motionEvent.x >= itemView.width * 0.8 &&
                                motionEvent.x <= c.width &&
                                motionEvent.y >= itemView.top &&
                                motionEvent.y <= itemView.top + itemView.height) {
                            // The tap is handled only while the holder still shows the item that
                            // was swiped.
                            val item = swipedItem
                            // Only the two known Expirable kinds open a dialog; any other item
                            // type ignores the tap.
                            when {
                                item is ExpiredVideoContent -> globals.showDeleteDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, null, item.videoId, item.title, item.downloadFile, itemTouchHelper)
                                item is VideoPurchasedContent -> globals.showDeleteDialog(context, R.string.purchased_delete_title, R.string.purchased_delete_offline_message, item.product.klassId, item.product.videoId, item.product.title, item.product.downloadFile, itemTouchHelper)
                            }
                        }
                        false
                    }
                }
            }
            // Scaling dX by 1/5 makes the row slide a fifth of the finger distance. Passing false
            // for isCurrentlyActive makes the default drawing treat the row as not actively held.
            super.onChildDraw(c, recyclerView, viewHolder, dX / 5, dY, actionState, false)
        }
    }

    /**
     * Has no fields or binding logic; it only holds the inflated footer layout.
     */
    private class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
