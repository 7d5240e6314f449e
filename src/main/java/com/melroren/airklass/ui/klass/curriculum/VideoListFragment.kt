/*
 * Shows a class's curriculum as sections of videos, with an optional live-streaming header, an
 * auto-play switch and a pause-management link whose visibility follows the purchase state in
 * klassDetails. newInstance() hands over every dependency as a field. onViewCreated then sets up
 * the header, builds or reuses the section adapter and asks the presenter for the video list,
 * which comes back through showVideoList. The presenter and parent drive the rest through the view
 * callbacks, while the adapter's click and scroll subjects report back through
 * klassSectionUIDelegate. getSectionState walks the adapter's sections to find and select the
 * video after the current one.
 */
package com.melroren.airklass.ui.klass.curriculum

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.curriculum.model.VideoSection
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.purchase.model.PauseDataLogs
import com.melroren.airklass.chat.model.LiveStreamingData
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.AppRequestManager
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.ui.pause.PauseKlassActivity
import com.melroren.airklass.ui.streaming.LiveStreamingActivity
import com.melroren.airklass.util.NetworkUtil
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Serves as both the presenter's view and the curriculum section view. The data fields below come
 * from newInstance(), the view fields from onCreateView(), the adapter from showSectionsAndAdapter
 * and mContext from onAttach.
 */
class VideoListFragment : BaseBindingFragment<VideoListPresenter>(), VideoListView, CurriculumSectionView {

    /**
     * Created once and kept across view recreation; updateVideoPercent and releaseAdapter check
     * isInitialized before touching it.
     */
    private lateinit var videoSectionListAdapter: CurriculumSectionAdapter
    private lateinit var sections: List<KlassDetail.Section>
    /**
     * Video to highlight; starts as the id given to newInstance and may be replaced by the initial
     * pick in showVideoList.
     */
    private var selectedVideoId: String? = null
    private var liveStreamingRequested: Boolean = false
    private var liveStreamingDataDetail: LiveStreamingData? = null
    private var liveStreamingEnded: Boolean = false
    private lateinit var klassDetails: KlassDetail
    /**
     * Last list passed to showVideoList; showSectionTitle searches it to turn a video id into
     * section and row positions.
     */
    private var videoList: List<VideoSection> = mutableListOf()
    /**
     * Set once onCurriculumDrawn has notified the delegate, so later scroll events change nothing.
     */
    private var notifiedDrawnEventToParentUI = false
    /**
     * Together with needsInitialSelection, limits the initial video pick and the refreshPrices
     * call to the first showVideoList.
     */
    private var firstVideoListLoad = true
    private var needsInitialSelection = false

    private val displayHelperLazy: AirKlassHelper by inject()

    private lateinit var viewTitleUnderline: View
    private lateinit var viewLiveStreamingClickableArea: View
    private lateinit var layoutLiveStreaming: ConstraintLayout
    private lateinit var imgLiveThumbnail: ImageView
    private lateinit var tvLiveTitle: TextView
    private lateinit var tvCurriculum: TextView
    private lateinit var view: ConstraintLayout
    private lateinit var groupAutoPlay: Group
    private lateinit var tvAutoPlayInfo: TextView
    private lateinit var switchAutoPlay: SwitchCompat
    private lateinit var tvPauseManagement: TextView
    private lateinit var rvSection: RecyclerView
    private lateinit var pb: ProgressBar
    private lateinit var viewRootDivider: View
    private lateinit var reloadView: RelativeLayout
    private lateinit var reloadBtn: Button

    /**
     * Required: isReady treats a missing delegate as a fragment rebuilt without newInstance().
     */
    private lateinit var klassSectionUIDelegate: PlayerListener
    /**
     * Same object as klassSectionUIDelegate when it also implements KlassView, else null. When
     * null, the adapter's last constructor flag is true, and the canLoadMore test in showVideoList
     * falls to its else branch, because null is not equal to false.
     */
    private var parentUIDelegate: KlassView? = null
    private lateinit var mContext: Context

    /**
     * Registered as a property so it exists before the fragment starts, which the Activity Result
     * API requires. Code -10 replaces the live data and title from the returned extra. Code -11
     * shows the first-play message, or else the stopped message, as a snackbar. Any other code, or
     * -11 in neither state, changes nothing.
     */
    private val liveStreamingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result->
        val resultCode = result.resultCode
        if (resultCode == -10) {
            // A missing extra yields null and clears the title on the next line; a parcelable of
            // another type makes the cast throw.
            liveStreamingDataDetail = result.data?.getParcelableExtra<Parcelable>("live_streaming_data")
                .let { it as LiveStreamingData? }
            tvLiveTitle.text = liveStreamingDataDetail?.title
        } else if (result.resultCode == -11) {
            klassDetails.let { klassDetails ->
                if (klassDetails.isFirstPlayVideo()) {
                    Snackbar.make(view.rootView, mContext.getString(R.string.live_streaming_has_not_permission_video_not_used_status_message), Snackbar.LENGTH_LONG).show()
                } else if (klassDetails.isStopped()) {
                    Snackbar.make(view.rootView, mContext.getString(R.string.live_streaming_has_not_permission_pause_status_message), Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Kept for dialogs, snackbars, intents and the MainActivity redirect.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * After redirecting to MainActivity, returns null without a presenter when the newInstance()
     * fields are missing. Otherwise Koin builds the presenter with this view, the sections and the
     * starting video id.
     */
    override fun createPresenter(): VideoListPresenter? {
        if (redirectToMainIfNotReady()) return null
        return get<VideoListPresenter> {
            parametersOf(this, sections, selectedVideoId)
        }
    }

    /**
     * Only looks views up; listeners and visibility are set later in onViewCreated and the view
     * callbacks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_list, container, false).also {
            viewTitleUnderline = it.findViewById(R.id.view_title_underline)
            viewLiveStreamingClickableArea = it.findViewById(R.id.view_live_streaming_clickable_area)
            layoutLiveStreaming = it.findViewById(R.id.layout_live_streaming)
            imgLiveThumbnail = it.findViewById(R.id.img_live_thumbnail)
            tvLiveTitle = it.findViewById(R.id.tv_live_title)
            tvCurriculum = it.findViewById(R.id.tv_curriculum)
            view = it.findViewById(R.id.view)
            groupAutoPlay = it.findViewById(R.id.group_auto_play)
            tvAutoPlayInfo = it.findViewById(R.id.tv_auto_play_info)
            switchAutoPlay = it.findViewById(R.id.switch_auto_play)
            tvPauseManagement = it.findViewById(R.id.tv_pause_management)
            rvSection = it.findViewById(R.id.rv_section)
            pb = it.findViewById(R.id.pb)
            viewRootDivider = it.findViewById(R.id.view_root_divider)
            reloadView = it.findViewById(R.id.reload_view)
            it.findViewById<TextView>(R.id.reload_text)
            reloadBtn = it.findViewById(R.id.reload_btn)
        }
    }

    /**
     * For a logged-in user, shows the purchase-needed live-streaming dialog when the class is not
     * bought; buyers see nothing.
     */
    override fun showLoggedInView() {
        if (!klassDetails.isPurchased()) {
            displayHelperLazy.showAlertDialog(context, R.string.live_streaming, R.string.live_streaming_need_purchase_message)
        }
    }

    /**
     * Reveals the root layout and passes the first video id to the delegate's onPlaybackError.
     */
    override fun showEntireRootView(firstVideoId: String) {
        view.visibility = View.VISIBLE
        klassSectionUIDelegate.onPlaybackError(firstVideoId)
    }

    override fun showLoggedOutView() {
        displayHelperLazy.showLoginDialog(mContext)
    }

    /**
     * Swaps the header and list for the reload panel; the button retries only once a connection is
     * detected.
     */
    override fun showNetworkNotView() {
        hideContents()
        viewRootDivider.visibility = View.VISIBLE
        reloadView.visibility = View.VISIBLE
        reloadBtn.setOnClickListener {
            onReloadClicked(it)
        }
    }

    /**
     * Only forwards to the delegate's onPlaybackStarted; no empty-state view is shown here.
     */
    override fun showEmptyVideoListUI() {
        klassSectionUIDelegate.onPlaybackStarted()
    }

    /**
     * Notifies the parent first, then lets the adapter, if it was ever created, refresh its
     * download status.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        parentUIDelegate?.onDestroyView()
        releaseAdapter()
    }

    /**
     * List and progress bar are mutually exclusive, and the divider shows only alongside the
     * progress bar.
     */
    override fun hideProgressBar() {
        rvSection.visibility = View.VISIBLE
        pb.visibility = View.GONE
        viewRootDivider.visibility = View.GONE
    }

    override fun showProgressBar() {
        rvSection.visibility = View.GONE
        pb.visibility = View.VISIBLE
        viewRootDivider.visibility = View.VISIBLE
    }

    /**
     * Highlights videoId in the adapter, so the adapter must already exist.
     */
    override fun showSectionDuration(videoId: String?) {
        videoSectionListAdapter.selectVideo(videoId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything touches klassDetails, which is lateinit and unset when the
        // fragment was recreated by the system rather than built with newInstance().
        if (redirectToMainIfNotReady()) return

        klassDetails.let { klassDetails ->
            if (klassDetails.isPurchased()) {
                groupAutoPlay.visibility = View.VISIBLE
                switchAutoPlay.isChecked = presenter.isAutoPlay()
                tvAutoPlayInfo.isSelected = switchAutoPlay.isChecked

                // Keeps the info text's selected state in step with the switch before saving the
                // new value.
                switchAutoPlay.setOnCheckedChangeListener { _, b ->
                    tvAutoPlayInfo.isSelected = b
                    presenter.setAutoPlay(b)
                }
                viewTitleUnderline.visibility = View.GONE
                tvCurriculum.visibility = View.GONE

                applyLiveStreamingMargin(layoutLiveStreaming)

            } else {
                viewTitleUnderline.visibility = View.VISIBLE
                tvCurriculum.visibility = View.VISIBLE
            }

            // The header appears only when a stream was requested and data for it exists. If the
            // stream already ended, the click handler runs at once with false, so a first-play
            // class gets no dialog from that automatic call.
            if (liveStreamingRequested) {
                liveStreamingDataDetail?.let {
                    liveStreamingDataDetail = it
                    com.melroren.airklass.model.GlideHelper.with(mContext)
                        .load(klassDetails.getMasterImageUrlThumbnail())
                        .into(imgLiveThumbnail)
                    showLiveStreamingHeader()

                    viewLiveStreamingClickableArea.setOnClickListener {
                        handleLiveStreamingClick(true)
                    }

                    if (liveStreamingEnded) {
                        handleLiveStreamingClick(false)
                    }

                }
            } else {
                // Without a requested stream, an ended stream is only announced by a snackbar.
                if (liveStreamingEnded) {
                    Snackbar.make(view.rootView, mContext.getString(R.string.live_streaming_ended_message), Snackbar.LENGTH_LONG).show()
                }
            }

            // Attaches the adapter before loadVideoList, so showVideoList, which writes to the
            // adapter, finds it initialized.
            showSectionsAndAdapter()

            presenter.loadVideoList(klassDetails.getIndex())

            tvLiveTitle.text = liveStreamingDataDetail?.title

            // Pause management is offered only when the class is purchased, not in the first-play
            // state and not an unlimited purchase.
            if (!klassDetails.isPurchased() || klassDetails.isFirstPlayVideo() || klassDetails.isUnlimitedPurchase()) {
                tvPauseManagement.visibility = View.GONE
            } else {
                tvPauseManagement.visibility = View.VISIBLE
                tvPauseManagement.setOnClickListener {
                    // Does nothing without a purchase record. The purchase log travels as an array
                    // extra, and the host context must be a BaseActivity.
                    klassDetails.getPurchase()?.let { item ->
                        Intent(context, PauseKlassActivity::class.java).apply {
                            putExtra("purchase_id", item.getId())
                            putExtra("expired", item.getExpired())
                            putExtra("stopped", item.getStopped())
                            putExtra("stoppable_cnt", item.getStoppableCount())
                            putExtra("purchase_log", item.getPurchaseLog()
                                .toTypedArray<PauseDataLogs.PurchaseLogEntry>())
                        }.let {
                            (context as BaseActivity).launchIntent(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter only on the first call, so a recreated view reuses its sections and
     * state. Its flags are taken from klassDetails at that moment.
     */
    private fun showSectionsAndAdapter() {
        rvSection.apply {
            layoutManager = LinearLayoutManager(rvSection.context)

            if (!::videoSectionListAdapter.isInitialized) {
                videoSectionListAdapter = CurriculumSectionAdapter(
                    mContext,
                    displayHelperLazy,
                    klassDetails.isFirstPlayVideo(),
                    klassDetails.isDownloadable(),
                    klassDetails.isPurchased(),
                    parentUIDelegate === null
                )
            }
            adapter = videoSectionListAdapter
        }

        videoSectionListAdapter.apply {
            // throttleFirst passes a click and drops any in the next 250 ms; taps at 0, 100 and
            // 300 ms toggle at 0 and 300.
            clickSubject
                .throttleFirst(250, TimeUnit.MILLISECONDS)
                .subscribe({ index ->
                    toggleSection(index)
                    // Once the toggle has laid the list out again, reports the tapped section's
                    // top in the list's parent coordinates to the delegate. It removes itself
                    // after one pass, even when that row is not laid out.
                    rvSection.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            rvSection.layoutManager?.findViewByPosition(index)?.let { child ->
                                klassSectionUIDelegate.onProgressChanged(rvSection.top + child.top)
                            }
                            rvSection.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }, {
                    it.printStackTrace()
                })
                .addToComposite(disposables)
        }
    }

    /**
     * The order matters. An ended stream opens the player for anyone. Otherwise a buyer who is
     * neither stopped nor first-play opens it, and a stopped class gets the pause dialog. A
     * first-play class gets the permission dialog only when needToRefreshRootView is true. The
     * remaining case, an unbought class, calls presenter.refresh().
     */
    private fun handleLiveStreamingClick(needToRefreshRootView: Boolean) {
        if (liveStreamingDataDetail?.hasStreamEnded() == true) {
            openLiveStreaming(false)
        } else {
            klassDetails.let {
                if (it.isPurchased() && !it.isStopped() && !it.isFirstPlayVideo()) {
                    openLiveStreaming(false)
                } else if (it.isStopped()) {
                    showPauseStatusDialog(mContext)
                } else if (it.isFirstPlayVideo()) {
                    if (needToRefreshRootView) {
                        showNotPermittedDialog(mContext)
                    }
                } else {
                    presenter.refresh()
                }
            }
        }
    }

    /**
     * Ignored until showSectionsAndAdapter has created the adapter.
     */
    override fun updateVideoPercent(currentPosition: Long, videoId: String) {
        if (::videoSectionListAdapter.isInitialized) {
            videoSectionListAdapter.updateVideoPercent(currentPosition, videoId)
        }
    }

    override fun showVideoList(videoList: List<VideoSection>) {
        this.videoList = videoList
        // The initial pick is made only on the first load, so later reloads keep the video the
        // user chose. When the parent cannot load more and the class has a live stream, the
        // stream's video id is used; otherwise the class's first video, from the first section
        // that has one.
        if (needsInitialSelection && firstVideoListLoad) {
            selectedVideoId = if (parentUIDelegate?.canLoadMore() == false) {
                if (klassDetails.hasLiveStream()) {
                    klassDetails.getLiveStream()?.getVideo().toString()
                } else {
                    // first() needs at least one video across all sections.
                    videoList.flatMap { it.videos }.first().videoId
                }
            } else {
                videoList.flatMap { it.videos }.first().videoId
            }
        }

        videoSectionListAdapter.addSections(videoList, selectedVideoId)
        // Subscribes on every call; onCurriculumDrawn's flag still keeps the delegate notified
        // once.
        videoSectionListAdapter.scrollSubject
            .subscribe({ position ->
                onCurriculumDrawn(position)
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // Clearing firstVideoListLoad here keeps later reloads from picking again or refreshing
        // prices again.
        if (needsInitialSelection && firstVideoListLoad) {
            parentUIDelegate?.refreshPrices(selectedVideoId.toString())
            firstVideoListLoad = false
        }
    }

    private fun showLiveStreamingHeader() {
        layoutLiveStreaming.visibility = View.VISIBLE
        tvLiveTitle.visibility = View.VISIBLE
    }

    private fun hideLiveStreamingHeader() {
        layoutLiveStreaming.visibility = View.GONE
        tvLiveTitle.visibility = View.GONE
    }

    private fun hideContents() {
        hideLiveStreamingHeader()
        rvSection.visibility = View.GONE
    }

    /**
     * The live data, purchase flag and refresh flag go out as extras; the result comes back to
     * liveStreamingLauncher.
     */
    private fun openLiveStreaming(needToRefreshRootView: Boolean) {
        parentUIDelegate?.apply {
            showProgressBar()
            hideProgressBar()
        }
        Intent(mContext, LiveStreamingActivity::class.java).also { intent ->
            intent.putExtra("live_streaming_data", liveStreamingDataDetail)
            intent.putExtra("is_purchased", klassDetails.isPurchased())
            intent.putExtra("needToRefreshRootView", needToRefreshRootView)
            liveStreamingLauncher.launch(intent)
        }
    }

    /**
     * Retries only when a connection type is reported and it differs from the helper's
     * not-connected value; otherwise the reload panel stays.
     */
    private fun onReloadClicked(view: View?) {
        NetworkUtil.getConnectionType(context).apply {
            if (this != null && this != displayHelperLazy.notConnectedType) {
                presenter.loadVideoList(klassDetails.getIndex())
                reloadView.visibility = View.GONE
            }
        }
    }

    /**
     * Skipped while the host activity is finishing, and the context must be an Activity. The
     * dialog cannot be dismissed with back. Only the positive button acts, opening the stream with
     * needToRefreshRootView true.
     */
    private fun showNotPermittedDialog(context: Context) {
        if (!(context as Activity).isFinishing) {
            val builder = AlertDialog.Builder(context)
            val onStreamingDialogClick = DialogInterface.OnClickListener { _, which ->
                when (which) {
                    AlertDialog.BUTTON_POSITIVE -> openLiveStreaming(true)
                }
            }
            // set dialog message
            builder.setMessage(mContext.getString(R.string.live_streaming_has_not_permission_video_not_used_status_message))
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, onStreamingDialogClick)
                .setNegativeButton(R.string.action_cancel, onStreamingDialogClick)
                .show()
        }
    }

    /**
     * Informational only: the OK button just closes the dialog.
     */
    private fun showPauseStatusDialog(context: Context) {
        if (!(context as Activity).isFinishing) {
            val builder = AlertDialog.Builder(context)
            // set dialog message
            builder.setTitle(R.string.live_streaming)
                .setMessage(R.string.live_streaming_has_not_permission_pause_status_message)
                .setPositiveButton(R.string.action_ok) { _, _ -> }
                .show()
        }
    }

    /**
     * Returned by getSectionState to describe the video to play next.
     */
    data class NextVideoInfo(val videoId: String, val previewable: Boolean, val videoTitle: String)

    // 해당 영상의 뷰홀더를 찾아 갱신한다
    override fun showSectionTitle(videoId: String) {
        /**
         * indexOf(null) gives -1 and getOrNull(-1) gives null, so an unknown id fails the check
         * below. Only view holders that are currently bound get refreshed.
         */
        val section = videoList.firstOrNull { section -> section.videos.any { it.videoId == videoId } }
        val sectionIndex = videoList.indexOf(section)
        val videoIndex = videoList.getOrNull(sectionIndex)?.videos?.indexOfFirst { it.videoId == videoId }

        if (sectionIndex != -1 && videoIndex != null && videoIndex != -1) {
            val sectionHolder = rvSection.findViewHolderForAdapterPosition(sectionIndex) as? CurriculumSectionAdapter.SectionViewHolder
            (sectionHolder?.videoRecyclerView?.findViewHolderForAdapterPosition(videoIndex) as? CurriculumAdapter.VideoViewHolder)?.refreshVideoItemDownloadStatus()
        }
    }

    override fun getSectionState(currentVideoId: String): NextVideoInfo? {
        val videoSectionAdapter = videoSectionListAdapter
        var currentSectionIndex = 0
        var currentVideoIndex = 0

        // The indices are overwritten at every visited video. With no match, they end at the last
        // video of the last non-empty section, and the lookups below yield null. Ids are compared
        // as integers, so "07" matches "7", and each id must parse as an Int.
        outer@ for ((indexOfSections, section) in videoSectionAdapter.videos.withIndex()) {
            for ((indexOfVideos, video) in section.videos.withIndex()) {
                currentSectionIndex = indexOfSections
                currentVideoIndex = indexOfVideos

                if (video.videoId.toInt() == currentVideoId.toInt()) {
                    break@outer
                }
            }
        }

        //같은 섹션 아래의 다음 영상
        val nextVideoInSection = videoSectionAdapter.videos[currentSectionIndex].videos.getOrNull(currentVideoIndex + 1)
        // At the end of a section the next video is the first of the following section that has
        // videos; the selection moves there as well. When no later section has one, nothing is
        // selected and null is returned.
        if (nextVideoInSection == null) {
            //다음 섹션의 첫 영상 (없으면 null)
            val firstVideoOfNextSection = videoSectionAdapter.videos.drop(currentSectionIndex + 1)
                .firstOrNull { it.videos.isNotEmpty() }?.videos?.first()?.also {
                videoSectionAdapter.selectVideo(it.videoId)
            }
            firstVideoOfNextSection?.let {
                return NextVideoInfo(it.videoId, it.previewable, it.title)
            }
        } else {
            // With sections [a, b], [], [c]: current a selects and returns b here. Current b has
            // no next video in its section, so the branch above skips the empty section and
            // returns c.
            videoSectionAdapter.selectVideo(nextVideoInSection.videoId)
            return NextVideoInfo(nextVideoInSection.videoId, nextVideoInSection.previewable, nextVideoInSection.title)
        }

        return null
    }

    /**
     * Starts MainActivity with CLEAR_TOP and finishes the host, then returns true so callers stop
     * before reading the lateinit fields.
     */
    private fun redirectToMainIfNotReady(): Boolean {
        if (!isReady()) {
            Intent(mContext, MainActivity::class.java).run {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mContext.startActivity(this)
                (mContext as Activity).finish()
            }
            return true
        }
        return false
    }

    /**
     * Only asks an existing adapter to refresh its download status; the adapter itself is kept for
     * reuse.
     */
    private fun releaseAdapter() {
        if (::videoSectionListAdapter.isInitialized) {
            videoSectionListAdapter.refreshDownloadStatus()
        }
    }

    private fun isReady(): Boolean {
        // Every dependency arrives through newInstance() as a plain field, never through arguments, so
        // a fragment rebuilt by the system after process death has none of them; this check is
        // what sends such an instance back to MainActivity instead of crashing on a lateinit.
        return ::sections.isInitialized && ::klassSectionUIDelegate.isInitialized
    }

    /**
     * Sets the left margin to 15 dp converted to pixels and keeps the other three; the view must
     * carry ConstraintLayout params.
     */
    private fun applyLiveStreamingMargin(view: View) {
        val params = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(displayHelperLazy.dpToPx(mContext, 15), topMargin, rightMargin, bottomMargin)
        }
        view.layoutParams = params
    }

    private fun onCurriculumDrawn(integer: Int) {
        // 부모 UI에는 한 번만 알린다
        if (!notifiedDrawnEventToParentUI) {
            klassSectionUIDelegate.onPlaybackCompleted()
            notifiedDrawnEventToParentUI = true
        }
    }

    companion object {
        /**
         * Copies each parameter into its field. currentVideoId becomes selectedVideoId, and the
         * delegate also becomes parentUIDelegate when it implements KlassView.
         */
        fun newInstance(
            sections: List<KlassDetail.Section>,
            currentVideoId: String?,
            liveStreamingRequested: Boolean,
            liveStreamingData: LiveStreamingData?,
            liveStreamingEnded: Boolean,
            klassSectionUIDelegate: PlayerListener,
            klassDetails: KlassDetail,
            needsInitialSelection: Boolean
        ): VideoListFragment {
            return VideoListFragment().apply {
                this.sections = sections
                this.selectedVideoId = currentVideoId
                this.liveStreamingRequested = liveStreamingRequested
                this.liveStreamingDataDetail = liveStreamingData
                this.liveStreamingEnded = liveStreamingEnded
                this.klassSectionUIDelegate = klassSectionUIDelegate
                this.parentUIDelegate = klassSectionUIDelegate as? KlassView
                this.klassDetails = klassDetails
                this.needsInitialSelection = needsInitialSelection
            }
        }
    }

}
