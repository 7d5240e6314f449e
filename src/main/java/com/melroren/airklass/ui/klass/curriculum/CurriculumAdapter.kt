/*
 * Shows a class's videos as a RecyclerView list in which tapping a row opens the player and, when
 * downloads are enabled, a download button runs a per-row state machine. Each VideoViewHolder gets
 * an injected presenter. The presenter reports download progress back through the
 * DownloadStateView callbacks, which set the row's DownloadStatus, and a tap on the download
 * button is dispatched on that status to start, cancel or delete a download. The adapter and every
 * holder share one CompositeDisposable and two PublishSubjects: requestRefresh asks every
 * subscribed row to reload its download state, and detaching from the RecyclerView tells every
 * presenter to clear before all subscriptions are disposed. Selection is stored in the VideoDetail
 * items and redrawn through SelectionState payloads, so only the row background changes.
 */
package com.melroren.airklass.ui.klass.curriculum

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.AirKlassApplication
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.curriculum.model.VideoDetail
import com.melroren.airklass.video.download.model.VideoDownloadParameter
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.util.CenteredImageSpan
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.util.EventBus.AnalyticsEvent
import com.melroren.airklass.util.EventBus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

/**
 * The context must be an Activity, because of the casts in the presenter injection and in
 * showDeleteDialog. Unless it is a PlayerActivity, it must also be a BaseActivity, because of
 * onItemClicked. compactMode picks the horizontal row padding, downloadEnabled decides whether the
 * download button is shown and wired, and isFirstPlay is only forwarded to the player.
 */
class CurriculumAdapter(
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val isFirstPlay: Boolean,
    private val downloadEnabled: Boolean,
    private val compactMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView and read only as the anchor for the offline snackbar, so the
     * adapter must be attached before any download tap reaches checkNetworkForDownload.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Passed as the payload of notifyItemChanged, so the partial onBindViewHolder only swaps the
     * row background instead of running a full accept.
     */
    private enum class SelectionState {
        SELECTED,
        NOT_SELECTED
    }

    /**
     * Per-row download state, set only by the DownloadStateView callbacks below, and the download
     * click handler switches on it. BeforeBeginningDownload is the initial state and is also set
     * by showIdle and showCancelled. BeforeDownloadOnReadyQueue follows showWaitingForUrl,
     * DownloadOnReadyQueue follows showOnReadyQueue, OnDownloading follows showDownloading,
     * ProgressToCancelDownload follows showCancelling, and AfterDownloadComplete follows showDone.
     */
    private sealed class DownloadStatus {
        object BeforeBeginningDownload : DownloadStatus()
        object BeforeDownloadOnReadyQueue : DownloadStatus()
        object DownloadOnReadyQueue : DownloadStatus()
        object OnDownloading : DownloadStatus()
        object ProgressToCancelDownload : DownloadStatus()
        object AfterDownloadComplete : DownloadStatus()
    }

    /**
     * One list row; it is both the consumer of its VideoDetail through accept and the view its
     * presenter reports download state to.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        Consumer<VideoDetail>,
        DownloadStateView, KoinComponent {

        private val root: ConstraintLayout = itemView.findViewById(R.id.layout_video_list_adapter)
        private val wrapper: ConstraintLayout = itemView.findViewById(R.id.layout_curriculum_content_wrapper)
        private val percentBar: ProgressBar = itemView.findViewById(R.id.pb_percent)
        private val thumbnail: ImageView = itemView.findViewById(R.id.img_video_thumbnail)
        private val indexText: TextView = itemView.findViewById(R.id.tv_index_number)
        private val durationText: TextView = itemView.findViewById(R.id.tv_video_duration)
        private val titleText: TextView = itemView.findViewById(R.id.tv_video_title)

        private val layoutDownloadWrapper: ConstraintLayout = itemView.findViewById(R.id.layout_download_wrapper)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.img_download)
        private val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_download)
        private val cancelProgress: ProgressBar = itemView.findViewById(R.id.pb_cancel_download)

        /**
         * Filled in accept, so the refresh, click handlers and presenter calls that read these
         * fields need the holder to have been bound at least once.
         */
        private lateinit var videoId: String
        private lateinit var klassId: String
        private lateinit var title: String

        /**
         * Becomes true only after the user answers Yes in showDeleteDialog. The next pass of the
         * click handler reads it to cancel or delete instead of asking again, and then resets it.
         */
        private var isCancelTask = false
        private lateinit var screenshotUrl: String

        /**
         * Koin resolves this lazily on first use, with this holder as the view to report to and
         * the application's download controller. The cast needs the context to be an Activity
         * whose application is AirKlassApplication.
         */
        private val presenter: VideoDetailView by inject {
            parametersOf(this, ((context as Activity).application as AirKlassApplication).downloadController)
        }

        /**
         * Only setting_download_switch is read from these preferences, in questionDownloadDialog.
         */
        private val settingPreferences: SharedPreferences by lazy {
            PreferenceManager.getDefaultSharedPreferences(context)
        }

        private var downloadingStatus: DownloadStatus = DownloadStatus.BeforeBeginningDownload

        /**
         * These subscriptions go into the adapter's shared disposables, so they last until
         * onDetachedFromRecyclerView clears them, not until this holder is recycled.
         */
        init {
            destroyedParentViewSubject.subscribe({ onParentDestroyed() }, { logDestroyError(it) })
                .addToComposite(disposables)

            refreshDownloadStatusSubject.subscribe({ onRefreshRequested() }, { logRefreshError(it) })
                .addToComposite(disposables)

            // Clips the thumbnail image to the view's outline.
            thumbnail.clipToOutline = true
        }

        private fun onParentDestroyed() {
            // Runs on the adapter's destroy signal, which is emitted before the shared disposables
            // are cleared, so this still reaches every subscribed holder.
            presenter.clear()
        }

        private fun logDestroyError(t: Throwable) {
            t.printStackTrace()
        }

        private fun onRefreshRequested() {
            // The presenter answers the request through the DownloadStateView callbacks, which
            // also reset downloadingStatus.
            refreshVideoItemDownloadStatus()
        }

        private fun logRefreshError(t: Throwable) {
            t.printStackTrace()
        }

        /**
         * The DownloadStateView callbacks drive the download indicator. Each one sets the status that
         * the next tap on the download button acts on. play marks an active download.
         */
        override fun showDownloading() {
            // Also asks the presenter to show the title for this video before the state moves to
            // OnDownloading.
            showDownloadProgress()
            presenter.showTitle(videoId)
            downloadingStatus = DownloadStatus.OnDownloading
        }

        /**
         * The spinner replaces the download icon while a download is waiting, queued, running or
         * done.
         */
        private fun showDownloadProgress() {
            downloadIcon.visibility = View.GONE
            downloadProgress.visibility = View.VISIBLE
        }

        override fun showIdle() {
            hideDownloadProgress()
            downloadingStatus = DownloadStatus.BeforeBeginningDownload
        }

        override fun showOnReadyQueue() {
            showDownloadProgress()
            // Clears leftover progress and the completed (activated) look left by an earlier
            // download on a recycled row.
            resetDownloadProgress()
            downloadingStatus = DownloadStatus.DownloadOnReadyQueue
        }

        /**
         * Returns the row to idle first, so the next tap starts a fresh download, then shows an
         * error dialog whose OK button only dismisses it.
         */
        override fun showFailed() {
            showIdle()
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(context.getString(R.string.action_download))
            alertDialogBuilder.setMessage(context.getString(R.string.klass_curriculum_download_hls_error))
            alertDialogBuilder.setPositiveButton(R.string.action_ok) { _, _ -> }
            alertDialogBuilder.show()
        }

        override fun showCancelled() {
            // Unlike showIdle, this also hides the cancel spinner that showCancelling made
            // visible.
            downloadingStatus = DownloadStatus.BeforeBeginningDownload
            cancelProgress.visibility = View.GONE
            downloadProgress.visibility = View.GONE
            downloadIcon.visibility = View.VISIBLE
        }

        override fun showCancelling() {
            // While in this state the click handler ignores taps.
            downloadingStatus = DownloadStatus.ProgressToCancelDownload
            cancelProgress.visibility = View.VISIBLE
            downloadProgress.visibility = View.GONE
            downloadIcon.visibility = View.GONE
        }

        fun refreshVideoItemDownloadStatus() {
            presenter.showVideoInfo(videoId, title)
        }

        /**
         * Changes only the views; downloadingStatus keeps its current value.
         */
        override fun hideProgress() {
            hideDownloadProgress()
        }

        private fun hideDownloadProgress() {
            downloadIcon.visibility = View.VISIBLE
            downloadProgress.visibility = View.GONE
        }

        private fun resetDownloadProgress() {
            downloadProgress.progress = 0
            downloadProgress.isActivated = false
        }

        /**
         * Same look as the ready queue, but the state is BeforeDownloadOnReadyQueue, which routes
         * a confirmed cancel into the polling wait in the click handler.
         */
        override fun showWaitingForUrl() {
            showDownloadProgress()
            resetDownloadProgress()
            downloadingStatus = DownloadStatus.BeforeDownloadOnReadyQueue
        }

        override fun showPercent(percent: Float) {
            // The animated setProgress(int, boolean) exists only from API 24 (N), so older
            // versions set the value directly. The fraction is dropped, so 42.9 shows as 42.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgress.setProgress(percent.toInt(), true)
            } else {
                downloadProgress.progress = percent.toInt()
            }

            // Activated is the completed look that only completeDownloadProgress turns on, so it
            // stays off while percentages arrive.
            downloadProgress.isActivated = false
        }

        override fun showDone() {
            showDownloadProgress()
            completeDownloadProgress()
            downloadingStatus = DownloadStatus.AfterDownloadComplete
        }

        private fun completeDownloadProgress() {
            // Filling to the bar's own max keeps the bar full whatever max the layout sets.
            downloadProgress.progress = downloadProgress.max
            downloadProgress.isActivated = true
        }

        fun setUnselectedBackground() {
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        fun setSelectedBackground() {
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_80))
        }

        override fun accept(item: VideoDetail) {
            // Compact mode uses 15dp left and right padding and the normal mode uses 4dp, while
            // top and bottom keep their layout values.
            if (compactMode) {
                root.setPadding(mGlobals.dpToPx(context, 15),
                    root.paddingTop,
                    mGlobals.dpToPx(context, 15),
                    root.paddingBottom)
            } else {
                root.setPadding(mGlobals.dpToPx(context, 4),
                    root.paddingTop,
                    mGlobals.dpToPx(context, 4),
                    root.paddingBottom)
            }

            if (item.selected) {
                setSelectedBackground()
            } else {
                setUnselectedBackground()
            }

            // A progressPercent of 0 hides the watch bar, and any other value, for example 35,
            // shows the bar at 35.
            if (item.progressPercent != 0) {
                percentBar.visibility = View.VISIBLE
                percentBar.progress = item.progressPercent
            } else {
                percentBar.visibility = View.GONE
            }

            // Stored for the click handlers and presenter calls that run after binding.
            videoId = item.index
            klassId = item.klassId.toString()
            title = item.title
            screenshotUrl = item.screenshotUrl
            // The listener is replaced on each bind, so a recycled row opens the video it
            // currently shows.
            wrapper.setOnClickListener { onItemClicked(item) }

            GlideHelper.with(context).load(item.thumbnailUrl).into(thumbnail)
            // bindingAdapterPosition is 0-based, so the first row shows "1".
            indexText.text = (bindingAdapterPosition + 1).toString()
            durationText.text = mGlobals.formatDuration(item.duration)

            if (item.previewable) {
                // The span over range 0..1 replaces the first of the two spaces with the
                // sample-video label, and the second space keeps a gap before the title.
                val imageSpan = SpannableString("  " + item.title)
                imageSpan.setSpan(CenteredImageSpan(context, R.drawable.label_sample_video, 2),
                    0,
                    1,
                    0)

                titleText.text = imageSpan
                // Posted because lineCount is only known after the TextView has laid out the new
                // text.
                titleText.post { this.ellipsizeTitle() }
            } else {
                titleText.text = item.title
            }

            if (downloadEnabled) {
                layoutDownloadWrapper.visibility = View.VISIBLE
                // Requests this video's current download state, so the icon matches before any
                // tap.
                presenter.showVideoInfo(videoId, title)
                // Taps that need the network are dropped while offline, throttleFirst keeps one
                // tap per 250 ms, and flatMapSingle delays a tap only in the cancel-while-waiting
                // case. Taps come both from the user and from performClick in onCancelConfirmed,
                // which is how a confirmed cancel re-enters with isCancelTask set.
                val downloadOb = layoutDownloadWrapper.clicks()
                    .filter { checkNetworkForDownload() }
                    .throttleFirst(250, TimeUnit.MILLISECONDS)
                    .flatMapSingle {
                        // A cancel confirmed while still queueing waits until the download reaches the ready queue
                        if (downloadingStatus == DownloadStatus.BeforeDownloadOnReadyQueue && isCancelTask) {
                            // showCancelling moves the state to ProgressToCancelDownload. The poll
                            // then waits for the showOnReadyQueue callback to set
                            // DownloadOnReadyQueue and emits once, so the handler below takes its
                            // cancel branch. single(Unit) only supplies a default if the stream
                            // ends empty.
                            showCancelling()
                            Observable.interval(250, TimeUnit.MILLISECONDS)
                                .filter { downloadingStatus == DownloadStatus.DownloadOnReadyQueue }
                                .take(1)
                                .map { Unit }
                                .single(Unit)
                        } else {
                            Single.just(it)
                        }
                    }
                    .subscribe({
                        // Example: during a download (OnDownloading) the first tap shows the
                        // cancel dialog. Yes sets isCancelTask and performClick sends a second
                        // tap, which lands here again and calls deleteVideo.
                        when (downloadingStatus) {
                            DownloadStatus.BeforeBeginningDownload -> {
                                val downloadInfo = VideoDownloadParameter(
                                    klassId = klassId,
                                    videoId = videoId,
                                    title = title,
                                    screenshotUrl = screenshotUrl
                                )
                                questionDownloadDialog(downloadInfo)
                            }
                            DownloadStatus.BeforeDownloadOnReadyQueue -> {
                                if (!isCancelTask) {
                                    showDeleteDialog()
                                }

                                // Reset in every branch that can cancel, so a later tap asks
                                // again.
                                isCancelTask = false
                            }
                            DownloadStatus.DownloadOnReadyQueue -> {
                                if (isCancelTask) {
                                    presenter.cancelDownload(videoId)
                                } else {
                                    showDeleteDialog()
                                }

                                isCancelTask = false
                            }
                            DownloadStatus.OnDownloading -> {
                                if (isCancelTask) {
                                    presenter.deleteVideo(videoId, title, klassId)
                                } else {
                                    showDeleteDialog()
                                }

                                isCancelTask = false
                            }
                            DownloadStatus.AfterDownloadComplete -> {
                                // A finished download offers to delete the offline file instead of
                                // downloading again.
                                showDeleteFileDialog(videoTitle = title, videoId = videoId, klassId = klassId)
                            }
                            // Taps are ignored while a cancellation is in progress.
                            DownloadStatus.ProgressToCancelDownload -> {
                            }
                        }
                    }, { logDownloadError(it) })

                // Added to the adapter's shared composite, so it is disposed when the adapter
                // detaches.
                downloadOb.addToComposite(disposables)
            }
        }

        private fun logDownloadError(t: Throwable) {
            t.printStackTrace()
        }

        private fun onItemClicked(item: VideoDetail) {
            // Passes the bound videoId, the item's klassId and isFirstPlay to PlayerActivity.
            val intent = Intent(context, PlayerActivity::class.java).apply {
                putExtra("clicked_video_id", videoId)
                putExtra("klass_id", item.klassId.toString())
                putExtra("is_first_play_video", isFirstPlay)
                putExtra("with_video_player", true)
            }

            // Inside the player, the row logs a refresh analytics event, adds previewable and the
            // item's title under klass_title, and starts the activity directly. Anywhere else,
            // launching goes through BaseActivity.launchIntent.
            if (context is PlayerActivity) {
                EventBus.getInstance().track(AnalyticsEvent.TRY_TO_REFRESH_VIDEO_INFO)
                intent.putExtra("previewable", item.previewable)
                intent.putExtra("klass_title", item.title)
                context.startActivity(intent)
            } else {
                (context as BaseActivity).launchIntent(intent)
            }
        }

        private fun ellipsizeTitle() {
            // Only multi-line titles change. The label span is rebuilt on a copy of the current
            // text, with 1 instead of 2 as the last CenteredImageSpan argument.
            if (titleText.lineCount > 1) {
                val originalSpecificRange = SpannableString(titleText.text)
                originalSpecificRange.setSpan(CenteredImageSpan(context, R.drawable.label_sample_video, 1), 0, 1, 0)
                titleText.text = originalSpecificRange
            }
        }

        private fun checkNetworkForDownload(): Boolean {
            // Connectivity is checked only before starting a download, so cancel and delete taps
            // still pass while offline.
            if (downloadingStatus == DownloadStatus.BeforeBeginningDownload) {
                val connectivityStatusString: String? = NetworkUtil.getConnectivityStatusString(context)
                // A null status or the helper's not-connected type shows an offline snackbar on
                // the list's root view and drops the tap.
                if (connectivityStatusString == null || connectivityStatusString == mGlobals.notConnectedType) {
                    val snackbar = Snackbar
                        .make(recyclerView.rootView, context.getString(R.string.offline), Snackbar.LENGTH_LONG)
                    snackbar.show()
                    return false
                }
                return true
            }

            return true
        }

        private fun questionDownloadDialog(data: VideoDownloadParameter) {
            // With setting_download_switch on, a mobile-data connection asks first, Wi-Fi
            // downloads at once, and a null or any other connection type does nothing. With the
            // switch off, which is the default when it is unset, the download starts at once.
            if (settingPreferences.getBoolean("setting_download_switch", false)) {
                val connectionType = NetworkUtil.getConnectivityStatusString(context)
                if (connectionType == null) {
                    // Explicit no-op
                } else if (connectionType == mGlobals.dataNetworkType) {
                    val alertDialogBuilder = AlertDialog.Builder(context)
                        .setTitle(R.string.video_question_download_title)
                        .setMessage(R.string.video_question_download_message)
                        .setView(mGlobals.createDownloadSkipView(context, 1))
                        .setPositiveButton(R.string.video_download) { dialog, id -> confirmDownload(data, dialog, id) }
                        .setNegativeButton(R.string.action_cancel) { dialog, id -> confirmDownload(data, dialog, id) }
                    alertDialogBuilder.show()
                } else if (connectionType == mGlobals.wifiNetworkType) {
                    presenter.download(data)
                }
            } else {
                presenter.download(data)
            }
        }

        private fun confirmDownload(data: VideoDownloadParameter, dialog: DialogInterface, id: Int) {
            if (id == DialogInterface.BUTTON_POSITIVE) {
                presenter.download(data)
            }
        }

        private fun showDeleteDialog() {
            // No dialog is shown once the activity is finishing.
            if ((context as Activity).isFinishing) return

            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setMessage(alertDialogBuilder.context.getString(R.string.klass_curriculum_cancel_download))
                .setPositiveButton(R.string.action_yes) { dialog, id -> onCancelConfirmed(dialog, id) }
                .setNegativeButton(R.string.action_no) { dialog, id -> onCancelConfirmed(dialog, id) }
            alertDialogBuilder.show()
        }

        private fun onCancelConfirmed(dialog: DialogInterface, id: Int) {
            if (id == DialogInterface.BUTTON_POSITIVE) {
                isCancelTask = true
                // Replays a tap on the download button, so the click stream handles the cancel
                // with the row's state at that moment.
                layoutDownloadWrapper.performClick()
            }
        }

        private fun showDeleteFileDialog(videoTitle: String, videoId: String, klassId: String) {
            val builder = AlertDialog.Builder(context)
                .setTitle(R.string.purchased_delete_title)
                .setMessage(mGlobals.fromHtmlCompat(mGlobals.wrapWithColor(context, R.color.primary_400, "<b>&#60;$videoTitle&#62;</b>") + "<br /><br />" + context.getString(R.string.purchased_delete_offline_message) + "<br />"))
                .setPositiveButton(R.string.action_delete) { dialog: DialogInterface, id: Int ->
                    deleteOfflineVideo(videoId, klassId, dialog, id)
                }
                .setNegativeButton(R.string.action_cancel) { dialog: DialogInterface, id: Int ->
                    deleteOfflineVideo(videoId, klassId, dialog, id)
                }

            builder.show()
        }

        private fun deleteOfflineVideo(videoId: String, klassId: String, dialog: DialogInterface, id: Int) {
            if (id == DialogInterface.BUTTON_POSITIVE) {
                // Passes the holder's title field rather than the dialog's videoTitle, and
                // showDeleteFileDialog receives that same field.
                presenter.deleteVideo(videoId, title, klassId)
            }
        }

    }

    /**
     * Display order is list order, and selection lives in each item's selected flag.
     */
    private val videos = mutableListOf<VideoDetail>()
    /**
     * Shared with every holder and cleared on detach.
     */
    private val disposables = CompositeDisposable()
    /**
     * Emitted when the adapter detaches, which makes each subscribed holder clear its presenter.
     */
    private val destroyedParentViewSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * requestRefresh broadcasts here, and each subscribed holder reloads its download state.
     */
    private val refreshDownloadStatusSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * Appends rather than replaces, then redraws every row. The screenshotUrl argument is compared
     * numerically with item indexes, so "4" selects the item whose index is "4" or "04".
     */
    fun addVideos(data: MutableList<VideoDetail>, screenshotUrl: String?) {
        videos.addAll(data)
        notifyDataSetChanged()

        if (containsVideo(screenshotUrl)) selectVideo(screenshotUrl)
    }

    fun requestRefresh() {
        refreshDownloadStatusSubject.onNext(Unit)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Non-empty payloads only carry selection changes, and any other payload type is ignored. An
     * empty payload list falls back to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        when (holder) {
            is VideoViewHolder -> {
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    payloads.forEach {
                        when (it) {
                            is SelectionState -> {
                                when (it) {
                                    SelectionState.SELECTED -> holder.setSelectedBackground()
                                    SelectionState.NOT_SELECTED -> holder.setUnselectedBackground()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> holder.accept(videos[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_video_list, parent, false))
    }

    /**
     * The order matters: holders must receive the destroy signal before clear disposes their
     * subscriptions.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        destroyedParentViewSubject.onNext(Unit)
        disposables.clear()
    }

    /**
     * Ids are compared as integers, so "07" matches index "7", and a non-numeric string throws
     * NumberFormatException. A null or unmatched id selects nothing but still deselects the old
     * row, and reselecting the current row sends only SELECTED. Example: with index 2 selected,
     * selectVideo("5") sends SELECTED to index 5 and NOT_SELECTED to index 2.
     */
    fun selectVideo(videoId: String?) {
        val target = videos.find { video -> video.index.toInt() == videoId?.toInt() }
        val selected = videos.find { it.selected }

        target?.let {
            it.selected = true
            notifyItemChanged(videos.indexOf(it), SelectionState.SELECTED)
        }

        selected?.takeIf { it !== target }?.let {
            it.selected = false
            notifyItemChanged(videos.indexOf(it), SelectionState.NOT_SELECTED)
        }
    }

    fun updateVideoProgress(playhead: Long, videoId: String) {
        // Sets the matching item's playhead and then requests a full rebind of its row without a
        // payload.
        val video = videos.find { it.index.toInt() == videoId.toInt() }
        video?.let { it.playhead = playhead.toInt() }

        notifyItemChanged(videos.indexOf(video))
    }

    /**
     * A null id gives false. Otherwise ids are compared as integers, as in selectVideo.
     */
    fun containsVideo(videoId: String?): Boolean = videoId?.let { id -> videos.any { it.index.toInt() == id.toInt() } } ?: false
}
