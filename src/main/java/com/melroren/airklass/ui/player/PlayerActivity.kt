/*
 * Runs the screen for one class: a video player pinned at the top and, below it, a scrolling page
 * of class sections with a sticky tab bar. onCreate reads the launch intent or deep link, then
 * plays a downloaded file offline, asks the presenter for class details, or loads a single video
 * whose detail names its class. The presenter answers through showKlassDetails, which inflates the
 * content stub, builds the section fragments and loads a video, and through showKlassInfo, which
 * binds that video and puts in the player fragment. Each section reports its tab through its own
 * ReplaySubject, and the subjects are concatenated in a fixed order, so tabs appear in that order
 * whatever order the reports arrive in. Tab picks scroll the page, and page scrolls pick tabs
 * silently; isScrollingByTab keeps the two directions from feeding each other.
 */
package com.melroren.airklass.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.AirKlassApplication
import com.melroren.airklass.R
import com.melroren.airklass.SettingActivity
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassKlassTabLayout
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.curriculum.response.KlassKeywordDetail
import com.melroren.airklass.video.download.model.DownloadedVideoDataInfo
import com.melroren.airklass.video.download.model.VideoDataDetail
import com.melroren.airklass.video.download.model.VideoKeyType
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.ContentTypeChecker.INSTANCE as ContentTypeChecker
import com.melroren.airklass.model.DateTextFormatter
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.klass.KeywordAdapter
import com.melroren.airklass.ui.klass.KlassActivity
import com.melroren.airklass.ui.klass.announcement.AnnouncementFragment
import com.melroren.airklass.ui.klass.announcement.AnnouncementUiDelegate
import com.melroren.airklass.ui.klass.attachment.AttachmentItemListener
import com.melroren.airklass.ui.klass.attachment.VideoAttachmentFragment
import com.melroren.airklass.ui.klass.curriculum.CurriculumSectionView
import com.melroren.airklass.ui.klass.detail.curriculum.KlassView
import com.melroren.airklass.ui.klass.curriculum.VideoListFragment
import com.melroren.airklass.ui.klass.price.KlassPurchaseInfoAdapter
import com.melroren.airklass.ui.klass.question.QuestionFragment
import com.melroren.airklass.ui.klass.detail.question.QuestionTabListener
import com.melroren.airklass.ui.klass.review.KlassReviewFragment
import com.melroren.airklass.ui.klass.review.RatingListener
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.player.cast.CastPlayerController
import com.melroren.airklass.ui.player.cast.VideoPlayerUIDelegate
import com.melroren.airklass.ui.player.cast.VideoPlayerView
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.AirKlassDownloadService
import com.melroren.airklass.util.CenteredImageSpan
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.DownloadTracker
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.util.PlayerNotificationService
import com.melroren.airklass.util.StickyScrollView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.ReplaySubject
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * Receives callbacks from the presenter, from the player fragment and from the section fragments,
 * each of which is handed this activity in its newInstance call. Most callbacks either emit a
 * TabInfo, request a tab, or move the page.
 */
class PlayerActivity : BaseActivity3<PlayerPresenter>(), DownloadTracker.Listener, PlayerScreen,
        PopupMenu.OnMenuItemClickListener, VideoPlayerView, QuestionTabListener, AnnouncementUiDelegate,
        AttachmentItemListener, RatingListener, KlassView {
    private lateinit var layoutVideoCurriculum: FrameLayout
    /**
     * Tag of the tab last picked by scroll sync, so each scroll event reselects a tab only when
     * the section under the tabs changes.
     */
    private var currentTabTag: String? = null
    private lateinit var layoutKlassAnnouncement: FrameLayout
    private lateinit var layoutKlassAttachments: FrameLayout
    /**
     * The player fragment now in layout_video_player. It stays null until setupVideoPlayer or
     * setupDownloadedVideoPlayer runs, so every call on it is null-safe.
     */
    private var videoPlayerUIDelegate: VideoPlayerUIDelegate? = null
    private lateinit var layoutKlassReviews: FrameLayout
    private lateinit var layoutKlassQuestion: FrameLayout
    /**
     * Last watched video from the class details, used by initContent when no video was clicked.
     */
    private var lastVideoInfo: KlassDetail.LastVideo.LastVideoDetail? = null
    private lateinit var webviewKlassDescription: WebView
    /**
     * Video hash from the deep link's last path segment or from the "video_hash" extra. loadVideo
     * and refreshKlassDetails use it only when currentVideoId is null.
     */
    private var videoHash: String? = null
    private lateinit var tvDescriptionTitle: TextView
    /**
     * Id of the video being shown. It starts from a deep link, a click or the last watched video,
     * and it is changed by handleIntent, refreshPrices and onPlaybackError.
     */
    private var currentVideoId: String? = null
    private lateinit var layoutMasterInfo: ConstraintLayout
    /**
     * Set only by bindVideoDetail. Readers check isInitialized because a class can be shown before
     * any video detail arrives.
     */
    private lateinit var videoDataDetail: VideoDataDetail
    private lateinit var imgMasterProfile: ImageView
    /**
     * True when launched to play a downloaded file. Offline, onCreate then plays the file without
     * loading the class, and onBackPressed always returns RESULT_OK.
     */
    private var isDownloadVideoPlayTask: Boolean = false
    private lateinit var tvMasterName: TextView
    /**
     * Taken from the same "clicked_video_id" extra as clickedVideoId. setupDownloadedVideoPlayer
     * needs it non-null.
     */
    private var downloadedVideoId: String? = null
    private lateinit var tvMasterDesc: TextView
    /**
     * From the "video_title" extra. playDownloadedVideo does nothing while it is null.
     */
    private var downloadedVideoTitle: String? = null
    private lateinit var imgKlassFavorite: ImageView
    /**
     * Set once the TabInfo flagged isLastTab has been handled. With isContentReady, it lets a tab
     * request be applied at once instead of being parked in pendingTabTag.
     */
    private var isTabsReady: Boolean = false
    private lateinit var imgKlassShare: ImageView
    /**
     * Tab tag requested by showEmptyView or loadMore before the tabs or content were ready.
     * selectPendingTab applies it and then clears it.
     */
    private var pendingTabTag: String? = null
    private lateinit var imgKlassOption: ImageView
    /**
     * True after onPlaybackCompleted and false again after onDestroyView. A pending tab is
     * selected only while it is true.
     */
    private var isContentReady: Boolean = false
    private lateinit var reloadView: RelativeLayout
    private lateinit var reloadBtn: Button
    private lateinit var permissionDeniedView: RelativeLayout
    private lateinit var tvPermissionDeniedReason: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var layoutScreenshotWrapperForProgress: ConstraintLayout
    private lateinit var layoutVideoPlayer: FrameLayout
    /**
     * Last video reported by onVideoWatched. onBackPressed sends it back to the caller for
     * purchased classes.
     */
    private var watchedVideoId: String? = null
    /**
     * Set by reloadKlass. It makes isRefreshNeeded true and makes a plain back press return
     * RESULT_OK.
     */
    private var isRefreshRequested = false
    private lateinit var curriculumDelegate: CurriculumSectionView
    private lateinit var klassDetails: KlassDetail
    /**
     * Video the caller asked for. It wins over the last watched video in initContent and is
     * compared in isSameVideo.
     */
    private var clickedVideoId: String? = null
    /**
     * Autoplay request from the intent. checkNeedToPlayVideo clears it for first-play or expired
     * classes, and the player fragment receives it in setupVideoPlayer.
     */
    private var needToPlayVideo: Boolean = false
    /**
     * Set by a live notification type or the "need_to_enter_stream" extra. It is passed to the
     * curriculum fragment and turns canLoadMore off.
     */
    private var needToEnterStream: Boolean = false
    private var isQuestionNotification: Boolean = false
    private var isAnnouncementNotification: Boolean = false
    private lateinit var rootView: ConstraintLayout
    private var isCurriculumNotification: Boolean = false
    private lateinit var mainContent: CoordinatorLayout
    /**
     * Vertical offset of the tab bar, captured by initTabsTop. It is added to each scroll target
     * and subtracted from each scroll position, so section tops can be compared in the scroll
     * view's terms.
     */
    private var tabsTop: Int = 0
    private lateinit var appbar: AppBarLayout
    /**
     * Public so other code can drive the page scroll; it is also given the tab bar as its sticky
     * header in initContent.
     */
    lateinit var stickyScrollView: StickyScrollView
    private lateinit var klassPurchaseInfoAdapter: KlassPurchaseInfoAdapter
    private lateinit var tabs: AirKlassKlassTabLayout
    private lateinit var layoutStub: ViewStub
    private lateinit var popupMenu: PopupMenu
    private lateinit var groupVideoDescription: Group
    /**
     * Whether the class description panel is expanded; each tap on the summary row flips it.
     */
    private var isKlassDescriptionOpen = false
    private lateinit var tvVideoDescriptionTitle: TextView
    private var downloadTracker: DownloadTracker? = null
    private lateinit var tvVideoDescriptionHtml: TextView
    /**
     * Set and cleared by onDialogShown and onDialogDismissed. A pause while a dialog is up does
     * not count as being in the background.
     */
    private var isDialogShown = false
    private lateinit var layoutKlassSimpleDescWrapper: ConstraintLayout
    /**
     * Written before super in onPause and onResume, so isPausedInBackground reads the new state
     * during those calls.
     */
    private var isPaused = false
    private lateinit var imgKlassDetail: ImageView
    private lateinit var layoutKlassDesc: ConstraintLayout
    /**
     * True from a tab-driven scroll until the scroll stops. While it is true the scroll listener
     * leaves the tabs alone, so sections passed during the animation do not flip the selection.
     */
    private var isScrollingByTab = false
    private lateinit var tvUpdate: TextView
    private lateinit var rvKeyword: RecyclerView
    private lateinit var rvKlassInfo: RecyclerView
    private lateinit var tvKlassTitle: TextView
    private lateinit var tvVideoTitle: TextView
    private lateinit var tvExpired: TextView
    /**
     * Registered in initContent for the package-qualified download error action. It reacts only to
     * broadcasts whose "video_id" extra equals currentVideoId.
     */
    private val downloadErrorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (intent.getStringExtra("video_id") == currentVideoId) {
                if (action == "$packageName.action.download_error") {
                }
            }
        }
    }
    /**
     * The value is read from the intent on first use and then cached. showKlassInfo therefore puts
     * "klass_id" before its first read through loadKlass, and a later setIntent does not change
     * it.
     */
    private val klassIdLazy = lazy { intent.getStringExtra("klass_id")!! }
    /**
     * The login state is read once, so later login changes do not alter what loadKlass and
     * reloadKlass send.
     */
    private val isLoggedInLazy = lazy { globals().isLoggedIn(this) }
    /**
     * Class hash from the "hash" extra, read once. onCreate loads the class when this or
     * "klass_id" is present.
     */
    private val hashLazy = lazy { intent.getStringExtra("hash") }
    /**
     * Maps each added tab's tag to its index in tabs. Tags are added in insertion order, and
     * "hide" tags are never stored, so a lookup for a hidden section returns null and the callers
     * skip it.
     */
    private val tabIndexMap: MutableMap<String, Int> = LinkedHashMap()
    /**
     * The helper comes from Koin and is resolved on the first globals() call.
     */
    private val globalsLazy = inject<AirKlassHelper>()

    // Scrolls the content to the section of a tab the user picked
    private val tabSelectedListenerLazy = lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The first selection event is swallowed, so the tab that becomes selected as tabs
                // are added does not scroll the page. isInitialized can set this flag again from
                // outside.
                if (isFirstTabSelection) {
                    isFirstTabSelection = false
                    return
                }
                // The flag is raised before scrolling, so the scroll listener does not reselect
                // tabs while the page moves to the section.
                isScrollingByTab = true
                scrollToTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            /**
             * A tap on the tab that is already selected scrolls back to its section, for example
             * after the user scrolled inside it.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {
                isScrollingByTab = true
                scrollToTab(tab)
            }
        }
    }
    /**
     * One subject per section. Each receives a single TabInfo and then completes, and completion
     * is what lets Flowable.concat move on to the next section's subject.
     */
    private val detailTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    private val announcementTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    private val attachmentTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    private val reviewTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    private val questionTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    private val curriculumTabSubject: ReplaySubject<TabInfo> = ReplaySubject.create()
    /**
     * Download availability is read once, on the first isDownloadEnabled call.
     */
    private val isDownloadEnabledLazy = lazy { globals().isDownloadAvailable(this) }
    private var isFirstTabSelection = true

    /**
     * replace puts in a new review fragment on each call, so refreshKlassDetails gets a fresh one
     * rather than a second one on top.
     */
    private fun setupReviewFragment() {
        val reviewFragment = KlassReviewFragment.newInstance(klassDetails, this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_klass_reviews, reviewFragment)
        transaction.commit()
    }

    /**
     * Subscribes the tab streams in the order for the purchase state, then wires both directions
     * of tab and scroll sync. It runs from setupClickListeners, and so once per initContent.
     */
    private fun setupTabs() {
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        if (klassDetails.isPurchased) {
            subscribeTabsAfterPurchase()
        } else {
            subscribeTabsBeforePurchase()
        }
        tabs.addOnTabSelectedListener(tabSelectedListener())
        // On each scroll, tabsTop is captured if still unset, and the section at the new position
        // becomes the selected tab unless a tab tap caused the scroll.
        stickyScrollView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    initTabsTop()
                    if (!isScrollingByTab) {
                        if (klassDetails.isPurchased) {
                            updateTabOnScrollAfterPurchase(scrollY)
                        } else {
                            updateTabOnScrollBeforePurchase(scrollY)
                        }
                    }
                }
        )
        // The end of any scroll clears the tab-driven flag, so later user scrolls update the tabs
        // again.
        stickyScrollView.setOnScrollStoppedListener(
                object : StickyScrollView.OnScrollStoppedListener {
                    override fun onScrollStopped() {
                        isScrollingByTab = false
                    }
                }
        )
    }

    /**
     * Every flag is recomputed from "notification_object_type". A missing extra leaves the flags
     * to the checker's answer for null, and needToEnterStream can still come from
     * "need_to_enter_stream".
     */
    private fun readNotificationType() {
        val stringExtra = intent.getStringExtra("notification_object_type")
        isQuestionNotification = ContentTypeChecker.isQuestionAnswer(stringExtra)
        needToEnterStream =
                ContentTypeChecker.isLive(stringExtra) ||
                        intent.getBooleanExtra("need_to_enter_stream", false)
        isAnnouncementNotification = ContentTypeChecker.isAnnouncement(stringExtra)
        isCurriculumNotification = ContentTypeChecker.isVideo(stringExtra)
    }

    /**
     * Binds a freshly loaded video detail: its description, its expiry text, the share button, its
     * title and download tracking. Only then is rootView made visible.
     */
    private fun bindVideoDetail(videoDataDetail: VideoDataDetail) {
        this.videoDataDetail = videoDataDetail
        // An empty description hides the whole description group instead of showing an empty
        // title.
        if (videoDataDetail.description.isNotEmpty()) {
            groupVideoDescription.visibility = View.VISIBLE
            tvVideoDescriptionHtml.text = globals().fromHtml(videoDataDetail.description)
            tvVideoDescriptionHtml.movementMethod = LinkMovementMethod.getInstance()
        } else {
            groupVideoDescription.visibility = View.GONE
        }
        updateExpiredText(videoDataDetail)
        // throttleFirst lets only the first tap in each 1000 ms window open the share sheet. For
        // taps at 0, 300 and 1200 ms, the sheet opens at 0 and at 1200.
        imgKlassShare.clicks()
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe({
                    globals().startShareIntent(
                            this,
                            klassDetails.title,
                            klassDetails.link_full
                    )
                }, { it.printStackTrace() })
                .addToComposite(disposables)
        setVideoTitle(videoDataDetail.previewable, videoDataDetail.title)
        // The download service and tracker listener start only when downloads are available.
        if (isDownloadEnabled()) {
            startDownloadService()
        }
        rootView.visibility = View.VISIBLE
    }

    /**
     * Picks the purchased or unpurchased content layout for the stub, inflates it, and binds its
     * views. It must run before any use of those views. A ViewStub removes itself when inflated,
     * so this runs once per activity, from showKlassDetails.
     */
    private fun inflateContentLayout() {
        layoutStub = findViewById(R.id.layout_stub)
        if (klassDetails.isPurchased) {
            layoutStub.layoutResource =
                    R.layout.klass_content_detail_after_purchase
        } else {
            layoutStub.layoutResource =
                    R.layout.klass_content_detail_before_purchase
        }
        layoutStub.inflate()

        groupVideoDescription = findViewById(R.id.group_video_description)
        tvVideoDescriptionTitle = findViewById(R.id.tv_video_description_title)
        tvVideoDescriptionHtml = findViewById(R.id.tv_video_description_html)

        val layoutAfterPurchased: ConstraintLayout =
                findViewById(R.id.layout_after_purchased)
        layoutKlassSimpleDescWrapper = findViewById(R.id.layout_klass_simple_desc_wrapper)
        imgKlassDetail = findViewById(R.id.img_klass_detail)
        layoutKlassDesc = findViewById(R.id.layout_klass_desc)
        val tvKlassSubTitleDetail: TextView =
                findViewById(R.id.tv_klass_subtitle_detail)
        tvUpdate = findViewById(R.id.tv_update)
        rvKeyword = findViewById(R.id.rv_keyword)
        rvKlassInfo = findViewById(R.id.rv_klass_info)
        tvKlassTitle = findViewById(R.id.tv_klass_title)
        tvVideoTitle = findViewById(R.id.tv_video_title)
        val tvKlassSubTitle: TextView = findViewById(R.id.tv_klass_subtitle)
        tvExpired = findViewById(R.id.tv_expired)
        layoutVideoCurriculum =
                findViewById(R.id.layout_video_curriculum)
        layoutKlassAnnouncement =
                findViewById(R.id.layout_klass_announcement)
        layoutKlassAttachments =
                findViewById(R.id.layout_klass_attachments)
        layoutKlassReviews = findViewById(R.id.layout_klass_reviews)
        layoutKlassQuestion = findViewById(R.id.layout_klass_question)
        webviewKlassDescription = findViewById(R.id.wv_klass_description)
        tvDescriptionTitle = findViewById(R.id.tv_description_title)
        layoutMasterInfo = findViewById(R.id.layout_master_info)
        imgMasterProfile = findViewById(R.id.img_master_profile)
        tvMasterName = findViewById(R.id.tv_master_name)
        tvMasterDesc = findViewById(R.id.tv_master_desc)
        imgKlassFavorite = findViewById(R.id.img_klass_favorite)
        imgKlassShare = findViewById(R.id.img_klass_share)
        imgKlassOption = findViewById(R.id.img_klass_option)
    }

    /**
     * The summary row toggles the description panel and swaps the arrow icon to match. The option
     * button opens the popup menu, and setupTabs is called last because the tabs need klassDetails
     * and the inflated sections.
     */
    private fun setupClickListeners() {
        layoutKlassSimpleDescWrapper.setOnClickListener { _ ->
            if (isKlassDescriptionOpen) {
                imgKlassDetail.setImageDrawable(
                        ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_klass_detail_closed
                        )
                )
                layoutKlassDesc.visibility = View.GONE
            } else {
                imgKlassDetail.setImageDrawable(
                        ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_klass_detail_opened
                        )
                )
                layoutKlassDesc.visibility = View.VISIBLE
            }
            isKlassDescriptionOpen = !isKlassDescriptionOpen
        }
        imgKlassOption.setOnClickListener { _ -> showPopupMenu() }
        setupTabs()
    }

    /**
     * Shows the expiry text only for purchased videos that have a created value and a first-play
     * record; otherwise the text is left as it was. It passes the video's expired value with null
     * as the other date, where updateFavoriteAndExpired passes the purchase's start and expire
     * dates.
     */
    private fun updateExpiredText(videoDataDetail: VideoDataDetail) {
        if (videoDataDetail.created.isNotEmpty() && !videoDataDetail.isFirstPlayedEmpty && videoDataDetail.purchased) {
            tvExpired.text = DateTextFormatter.INSTANCE.formatExpiredTime(
                    this,
                    videoDataDetail.expired,
                    null,
                    Instant.now()
            )
            tvExpired.visibility = View.VISIBLE
        }
    }

    /**
     * Puts a new player fragment for the bound video into layout_video_player and keeps it as
     * videoPlayerUIDelegate, so back, new-intent and buffer calls reach the current player.
     */
    private fun setupVideoPlayer() {
        val controls = CastPlayerController.newInstance(videoDataDetail, klassDetails, this, needToPlayVideo)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_video_player, controls)
        transaction.commit()
        videoPlayerUIDelegate = controls
    }

    /**
     * Binds views of activity_player itself, which exist before the stub is inflated. onCreate
     * runs it first, so loading, error and offline states can be shown before any class data
     * arrives.
     */
    private fun bindViews() {
        rootView = findViewById(R.id.view)
        mainContent = findViewById(R.id.main_content)
        appbar = findViewById(R.id.appbar)
        stickyScrollView = findViewById(R.id.sticky_scroll_view)
        tabs = findViewById(R.id.tabs)
        val contentScrollView: ScrollView = findViewById(R.id.content_scroll_view)
        reloadView = findViewById(R.id.reload_view)
        reloadBtn = findViewById(R.id.reload_btn)
        permissionDeniedView = findViewById(R.id.permission_denied_view)
        tvPermissionDeniedReason = findViewById(R.id.tv_permission_denied_reason)
        progressBar = findViewById(R.id.pb)
        layoutScreenshotWrapperForProgress =
                findViewById(R.id.layout_screenshot_wrapper_for_progress)
        layoutVideoPlayer = findViewById(R.id.layout_video_player)
    }

    /**
     * Builds the player from the downloaded id and title alone, with no class or video detail.
     * Both fields must be non-null here.
     */
    private fun setupDownloadedVideoPlayer() {
        val downloadedVideo = DownloadedVideoDataInfo(downloadedVideoId!!, downloadedVideoTitle!!)
        val controls = CastPlayerController.newDownloadInstance(downloadedVideo, this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_video_player, controls)
        transaction.commit()
        videoPlayerUIDelegate = controls
    }

    /**
     * tabs.top is known only after layout, so this is called lazily from the scroll listener and
     * scrollToTab. A value of 0 is treated as unset, so it is read again next time.
     */
    private fun initTabsTop() {
        if (tabsTop == 0) {
            tabsTop = tabs.top
        }
    }

    /**
     * For a sample video, two spaces are put before the title, and the label image replaces the
     * first one, over index 0 to 1. For "Intro", the text "  Intro" shows the label, then a space,
     * then Intro. The line count is known only after layout, so the wrap check is posted.
     */
    private fun setVideoTitle(isPreviewable: Boolean, title: String) {
        if (isPreviewable) {
            val spannableString = SpannableString("  $title")
            spannableString.setSpan(
                    CenteredImageSpan(
                            this,
                            R.drawable.label_sample_video,
                            2
                    ),
                    0,
                    1,
                    0
            )
            tvVideoTitle.text = spannableString
            tvVideoTitle.post { markTitleLines() }
        } else {
            tvVideoTitle.text = title
        }
    }

    private fun isDownloadEnabled(): Boolean = isDownloadEnabledLazy.value

    /**
     * Builds the curriculum list for the current video and live state and keeps it as
     * curriculumDelegate. playNextVideo, onWatchProgress and onDownloadStateChanged read that
     * lateinit field, so they need this to have run.
     */
    private fun setupCurriculumFragment() {
        val curriculumFragment = VideoListFragment.newInstance(
                klassDetails.sections,
                currentVideoId,
                klassDetails.hasLiveStream(),
                klassDetails.liveStreaming,
                needToEnterStream,
                this,
                klassDetails,
                isCurriculumNotification
        )
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_video_curriculum, curriculumFragment)
        transaction.commit()
        curriculumDelegate = curriculumFragment
    }

    /**
     * Runs once the content layout exists. It makes the tabs the sticky header, picks the starting
     * video, registers the download error receiver, wires clicks and tabs, builds the popup menu
     * and starts the video load.
     */
    private fun initContent() {
        stickyScrollView.setHeader(tabs)

        if (klassDetails.hasLastVideo()) {
            lastVideoInfo = klassDetails.lastVideo?.lastVideo
        }

        // A clicked video wins; otherwise the last watched video, except when opened from a
        // curriculum notification; null here leaves the choice to onPlaybackError or videoHash.
        currentVideoId =
                if (!clickedVideoId.isNullOrEmpty()) {
                    clickedVideoId!!
                } else if (lastVideoInfo != null && !isCurriculumNotification) {
                    lastVideoInfo?.id.toString()
                } else null

        // The action is the package name plus a suffix, matching the string downloadErrorReceiver
        // compares.
        val filter = IntentFilter()
        filter.addAction("$packageName.action.download_error")
        registerReceiver(downloadErrorReceiver, filter)

        setupClickListeners()

        setupPopupMenu(imgKlassOption)

        // With no id here, a link's video hash is loaded; without either, onPlaybackError later
        // picks the first video.
        loadVideo(currentVideoId)
    }

    /**
     * Marks the tab bar complete. FOCUS_AFTER_DESCENDANTS lets the root take focus only when no
     * descendant wants it. A tab requested earlier is then tried.
     */
    private fun showAllTabDataIsArrived() {
        isTabsReady = true
        rootView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        selectPendingTab()
    }

    /**
     * The question fragment is not built here; showKlassDetails adds it only when Q&A is on.
     * refreshKlassDetails therefore rebuilds these four and leaves the question section as it was.
     */
    private fun setupFragments() {
        setupAnnouncementFragment()
        setupCurriculumFragment()
        setupAttachmentFragment()
        setupReviewFragment()
    }

    private fun showMainContent() {
        mainContent.visibility = View.VISIBLE
    }

    /**
     * For offline play of a downloaded file, the app bar and player fill the screen and the page
     * and loading screenshot are hidden before the player is put in.
     */
    private fun playDownloadedVideo() {
        if (downloadedVideoTitle != null) {
            needToPlayVideo = true
            setAppbarFullScreen()
            setPlayerFullScreen()
            stickyScrollView.visibility = View.GONE
            layoutScreenshotWrapperForProgress.visibility = View.GONE
            setupDownloadedVideoPlayer()
        }
    }

    /**
     * The presenter answers with showKlassDetails, or with one of the error, permission or
     * progress callbacks.
     */
    private fun loadKlass() {
        presenter.loadKlassDetails(klassId(), klassHash(), isLoggedIn(), packageName)
        intent.getBooleanExtra("after_purchase", false)
    }

    /**
     * -1 is MATCH_PARENT for both sizes, so the app bar covers the whole screen on a black
     * background.
     */
    private fun setAppbarFullScreen() {
        appbar.layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
        appbar.setGravity(16)
        appbar.setBackgroundColor(
                ContextCompat.getColor(
                        this,
                        R.color.black
                )
        )
    }

    private fun showPopupMenu() {
        popupMenu.show()
    }

    /**
     * Offline, a new intent is always dropped, with the network error shown unless a downloaded
     * file is playing. Online, the player fragment may claim the intent, and then it is dropped
     * too.
     */
    private fun shouldIgnoreNewIntent(): Boolean {
        if (isOffline()) {
            if (!isDownloadVideoPlayTask) {
                showNetworkError()
            }
            return true
        }
        val delegate = videoPlayerUIDelegate
        if (delegate != null && delegate.consumeNewIntent()) {
            return true
        }
        return false
    }

    /**
     * Returns a new list in the same order and of the same size, holding only titles. An empty
     * input gives an empty list.
     */
    private fun copyKeywords(list: List<KlassKeywordDetail>): List<KlassKeywordDetail> {
        val copied = ArrayList<KlassKeywordDetail>()
        for (i in 0 until list.size) {
            copied.add(KlassKeywordDetail(list[i].title))
        }
        return copied
    }

    /**
     * Scrolls to the tapped section's top plus tabsTop. For example, a review section at top 1200
     * with tabsTop 600 scrolls to 1800. For "detail", the target is the video description title
     * when the bound video has a description, and the class description title otherwise. An
     * unknown tag or a null tab does nothing.
     */
    private fun scrollToTabAfterPurchase(tab: TabLayout.Tab?) {
        when (tab?.tag) {
            "curriculum" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutVideoCurriculum.top + tabsTop
            )
            "announcement" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassAnnouncement.top + tabsTop
            )
            "attachment" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassAttachments.top + tabsTop
            )
            "review" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassReviews.top + tabsTop
            )
            "question" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassQuestion.top + tabsTop
            )
            "detail" -> {
                if (::videoDataDetail.isInitialized) {
                    if (videoDataDetail.description.isEmpty()) {
                        stickyScrollView.smoothScrollTo(
                                0,
                                tvDescriptionTitle.top + tabsTop
                        )
                    } else {
                        stickyScrollView.smoothScrollTo(
                                0,
                                tvVideoDescriptionTitle.top + tabsTop
                        )
                    }
                } else {
                    stickyScrollView.smoothScrollTo(
                            0,
                            tvDescriptionTitle.top + tabsTop
                    )
                }
            }
        }
    }

    /**
     * Same targets as for purchased classes, but there is no curriculum case, since the
     * unpurchased tab chain has no curriculum tab.
     */
    private fun scrollToTabBeforePurchase(tab: TabLayout.Tab?) {
        when (tab?.tag) {
            "detail" -> {
                if (::videoDataDetail.isInitialized) {
                    if (videoDataDetail.description.isEmpty()) {
                        stickyScrollView.smoothScrollTo(
                                0,
                                tvDescriptionTitle.top + tabsTop
                        )
                    } else {
                        stickyScrollView.smoothScrollTo(
                                0,
                                tvVideoDescriptionTitle.top + tabsTop
                        )
                    }
                } else {
                    stickyScrollView.smoothScrollTo(
                            0,
                            tvDescriptionTitle.top + tabsTop
                    )
                }
            }
            "announcement" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassAnnouncement.top + tabsTop
            )
            "attachment" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassAttachments.top + tabsTop
            )
            "review" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassReviews.top + tabsTop
            )
            "question" -> stickyScrollView.smoothScrollTo(
                    0,
                    layoutKlassQuestion.top + tabsTop
            )
        }
    }

    /**
     * Does nothing without a pending tag. Selecting the matching tab goes through the tab
     * listener, so the page also scrolls to that section.
     */
    private fun selectPendingTab() {
        if (!pendingTabTag.isNullOrEmpty()) {
            val tabCount: Int = tabs.tabCount
            for (i in 0..tabCount) {
                val tab = tabs.getTabAt(i)
                // A matching tab is selected only once content is ready; onPlaybackCompleted calls this
                // again, so the pending tag is retried then.
                if (tab?.tag == pendingTabTag && isContentReady) {
                    tabs.selectTab(tabs.getTabAt(i))
                    pendingTabTag = null
                    break
                }
            }
        }
    }

    /**
     * tabsTop is captured first because every scroll target is offset by it.
     */
    private fun scrollToTab(tab: TabLayout.Tab?) {
        initTabsTop()
        if (klassDetails.isPurchased) {
            scrollToTabAfterPurchase(tab)
        } else {
            scrollToTabBeforePurchase(tab)
        }
    }

    /**
     * A "hide" tag adds no tab and no index. Tabs are only ever appended, so tabCount - 1 right
     * after addTab is the new tab's index.
     */
    private fun addTab(tabInfo: TabInfo) {
        val tab = tabs.newTab()
        val tag = tabInfo.tab_tag
        if (tag != "hide") {
            tab.text = tabInfo.tab_text
            tab.tag = tag
            tabs.addTab(tab)
            tabIndexMap[tag] = tabs.tabCount - 1
        }
    }

    /**
     * Order after purchase: curriculum, announcement, attachment, review, question, detail. The
     * containsKey guard drops a TabInfo whose tag is already in the bar; "hide" is never in the
     * map, so a hidden question still reaches the isLastTab check.
     */
    private fun subscribeTabsAfterPurchase() {
        val tabSubjectListAfterPurchased = ArrayList<Flowable<TabInfo>>()
        // A ReplaySubject keeps a TabInfo emitted before concat reaches this source; a
        // PublishSubject would drop it, since concat subscribes later sources lazily.
        tabSubjectListAfterPurchased.add(curriculumTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectListAfterPurchased.add(announcementTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectListAfterPurchased.add(attachmentTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectListAfterPurchased.add(reviewTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectListAfterPurchased.add(questionTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectListAfterPurchased.add(detailTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        Flowable.concat(tabSubjectListAfterPurchased)
                .subscribe({
                    if (!tabIndexMap.containsKey(it.tab_tag)) {
                        addTab(it)
                        if (it.isLastTab) {
                            showAllTabDataIsArrived()
                        }
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)
    }

    /**
     * Compares the new "clicked_video_id" with both the clicked and the current id as numbers, so
     * "07" matches "7". The ids must parse as Int, since toInt throws otherwise. With no extra and
     * no clicked id, null equals null and the intent counts as the same video.
     */
    private fun isSameVideo(intent: Intent): Boolean {
        val clickedId = intent.getStringExtra("clicked_video_id")?.toInt()
        return clickedId == clickedVideoId?.toInt() ||
                intent.getStringExtra("clicked_video_id")?.toInt() == currentVideoId?.toInt()
    }

    /**
     * A null connectivity status counts as offline, just as the helper's NETWORK_NOT value does.
     */
    private fun isOffline(): Boolean {
        val status = NetworkUtil(this).getConnectivityStatus()
        return status == null || status == globals().NETWORK_NOT
    }

    /**
     * Also called from handleIntent, which swaps in a fresh announcement fragment for the new
     * video.
     */
    private fun setupAnnouncementFragment() {
        val fragment = AnnouncementFragment.newInstance(klassDetails.idx, this, isAnnouncementNotification)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
                R.id.layout_klass_announcement,
                fragment
        )
        transaction.commit()
    }

    private fun isLoggedIn(): Boolean = isLoggedInLazy.value

    /**
     * The current video id is passed in, so handleIntent rebuilds this fragment after changing the
     * id.
     */
    private fun setupAttachmentFragment() {
        val attachmentFragment = VideoAttachmentFragment.newInstance(klassDetails, currentVideoId, this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_klass_attachments, attachmentFragment)
        transaction.commit()
    }

    /**
     * Order before purchase: detail, announcement, attachment, review, question. The curriculum
     * subject is left out, so its TabInfo never becomes a tab here.
     */
    private fun subscribeTabsBeforePurchase() {
        val tabSubjectList = ArrayList<Flowable<TabInfo>>()
        tabSubjectList.add(detailTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectList.add(announcementTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectList.add(attachmentTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectList.add(reviewTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        tabSubjectList.add(questionTabSubject.toFlowable(BackpressureStrategy.BUFFER))
        Flowable.concat(tabSubjectList)
                .subscribe({
                    // The tab is added before isLastTab is checked, so the pending-tab selection of
                    // showAllTabDataIsArrived finds the last tab too.
                    addTab(it)
                    if (it.isLastTab) {
                        showAllTabDataIsArrived()
                    }
                }, { it.printStackTrace() })
                .addToComposite(disposables)
    }

    private fun klassHash(): String? = hashLazy.value

    private fun klassId(): String = klassIdLazy.value

    private fun globals(): AirKlassHelper = globalsLazy.value

    /**
     * Finds the longest purchase period, or -1 when there are no prices. For periods 30, 90 and
     * 60, maxPeriod is 90. The counts and flags are passed on together.
     */
    private fun bindPurchaseInfo() {
        val prices = klassDetails.prices
        var maxPeriod = -1
        if (prices.size != 0) {
            for (i in 0 until prices.size) {
                val period = prices[i].period
                if (maxPeriod < period) {
                    maxPeriod = period
                }
            }
        } else {
            maxPeriod = -1
        }
        klassPurchaseInfoAdapter.setPurchaseInfo(
                KlassPurchaseInfoAdapter.KlassPurchaseInfo(
                        klassDetails.videoCount,
                        klassDetails.videoDurationTotal,
                        klassDetails.attachmentCount,
                        maxPeriod,
                        klassDetails.isUseQna,
                        klassDetails.isUseCertificate
                )
        )
    }

    private fun tabSelectedListener(): TabLayout.OnTabSelectedListener = tabSelectedListenerLazy.value

    /**
     * Does nothing when logged out. Favorite 1 selects the heart, and other values leave it
     * unchanged. For purchased classes, purchase must be non-null: the expiry shows when a start
     * date exists and the class is past first play, and is hidden otherwise.
     */
    private fun updateFavoriteAndExpired() {
        if (presenter.isLoginStatus()) {
            if (klassDetails.favorite == 1) {
                imgKlassFavorite.isSelected = true
            }
            if (klassDetails.isPurchased) {
                val startDate = klassDetails.purchase!!.startDate
                val expireDate = klassDetails.purchase!!.expireDate
                if (!startDate.isNullOrEmpty() && !klassDetails.isFirstPlay) {
                    tvExpired.text = DateTextFormatter.INSTANCE.formatExpiredTime(
                            this,
                            startDate,
                            expireDate,
                            Instant.now()
                    )
                    tvExpired.visibility = View.VISIBLE
                    return
                }
                tvExpired.visibility = View.GONE
            }
        }
    }

    /**
     * An id wins over the hash. With neither, no request is made, and onPlaybackError may later
     * choose the first video.
     */
    private fun loadVideo(videoId: String?) {
        if (videoId != null) {
            presenter.loadVideoDetail(videoId, VideoKeyType.ID)
        } else {
            val hash = videoHash
            if (hash != null) {
                presenter.loadVideoDetail(hash, VideoKeyType.HASH)
            }
        }
    }

    /**
     * A same-video intent returns before setIntent, so getIntent keeps the old one. Otherwise the
     * clicked and current ids, live entry, autoplay and title are taken from the new intent. Once
     * class details exist, the video is reloaded, announcements and attachments are rebuilt, and
     * the page scrolls to the top.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            if (isSameVideo(intent)) {
                return
            }
            clickedVideoId = intent.getStringExtra("clicked_video_id")
            currentVideoId = intent.getStringExtra("clicked_video_id")
            needToEnterStream =
                    ContentTypeChecker.isLive(intent.getStringExtra("notification_object_type")) ||
                            intent.getBooleanExtra("need_to_enter_stream", false)
            // Autoplay is asked for only when the class is not in first-play state; before class
            // details load, showKlassDetails applies that rule.
            needToPlayVideo =
                    intent.getBooleanExtra("need_to_play_video", false) &&
                            !(::klassDetails.isInitialized && klassDetails.isFirstPlay)
            setVideoTitle(
                    intent.getBooleanExtra("previewable", false),
                    intent.getStringExtra("klass_title") ?: ""
            )
        }
        setIntent(intent)
        if (::klassDetails.isInitialized) {
            // Without a clicked_video_id, loadVideo falls back to the video hash, if any.
            loadVideo(clickedVideoId)
            setupAnnouncementFragment()
            setupAttachmentFragment()
            stickyScrollView.smoothScrollTo(
                    0,
                    0,
                    200
            )
        }
    }

    private fun hideMainContent() {
        mainContent.visibility = View.GONE
    }

    // Selects the tab without triggering a scroll to its section
    private fun selectTabSilently(tab: TabLayout.Tab?) {
        if (tab != null) {
            tabs.clearOnTabSelectedListeners()
            tabs.selectTab(tab)
            tabs.addOnTabSelectedListener(tabSelectedListener())
        }
    }

    /**
     * Maps the scroll position to a section. top is scrollY minus tabsTop, and sections are tested
     * in page order with inclusive bounds. For example, scrollY 2000 and tabsTop 600 give 1400,
     * which selects announcement if it spans 1000 to 1500. A position in a gap between sections
     * leaves the selection unchanged.
     */
    private fun updateTabOnScrollAfterPurchase(scrollY: Int) {
        val top = scrollY - tabsTop

        if (top < layoutKlassAnnouncement.top) {
            if (currentTabTag != "curriculum" && tabIndexMap.containsKey("curriculum")) {
                currentTabTag = "curriculum"
                selectTabSilently(tabs.getTabAt(tabIndexMap["curriculum"] ?: 0))
            }
        } else if (top >= layoutKlassAnnouncement.top && top <= layoutKlassAnnouncement.bottom) {
            if (currentTabTag != "announcement" && tabIndexMap.containsKey("announcement")) {
                currentTabTag = "announcement"
                selectTabSilently(tabs.getTabAt(tabIndexMap["announcement"] ?: 0))
            }
        } else if (top >= layoutKlassAttachments.top && top <= layoutKlassAttachments.bottom) {
            if (currentTabTag != "attachment" && tabIndexMap.containsKey("attachment")) {
                currentTabTag = "attachment"
                selectTabSilently(tabs.getTabAt(tabIndexMap["attachment"] ?: 0))
            }
        } else if (top >= layoutKlassReviews.top && top <= layoutKlassReviews.bottom) {
            if (currentTabTag != "review" && tabIndexMap.containsKey("review")) {
                currentTabTag = "review"
                selectTabSilently(tabs.getTabAt(tabIndexMap["review"] ?: 0))
            }
        } else if (top >= layoutKlassQuestion.top && top <= layoutKlassQuestion.bottom) {
            if (currentTabTag != "question" && tabIndexMap.containsKey("question")) {
                currentTabTag = "question"
                selectTabSilently(tabs.getTabAt(tabIndexMap["question"] ?: 0))
            }
        } else if (top <= tvDescriptionTitle.bottom) {
            if (currentTabTag != "detail" && tabIndexMap.containsKey("detail")) {
                currentTabTag = "detail"
                selectTabSilently(tabs.getTabAt(tabIndexMap["detail"] ?: 0))
            }
        }
    }

    /**
     * Same mapping for the unpurchased layout, where the detail section comes first. Anything at
     * or above the description title's bottom selects detail.
     */
    private fun updateTabOnScrollBeforePurchase(scrollY: Int) {
        val top = scrollY - tabsTop
        if (top <= tvDescriptionTitle.bottom) {
            if (currentTabTag != "detail" && tabIndexMap.containsKey("detail")) {
                currentTabTag = "detail"
                selectTabSilently(tabs.getTabAt(tabIndexMap["detail"] ?: 0))
            }
        } else if (top >= layoutKlassAnnouncement.top && top <= layoutKlassAnnouncement.bottom) {
            if (currentTabTag != "announcement" && tabIndexMap.containsKey("announcement")) {
                currentTabTag = "announcement"
                selectTabSilently(tabs.getTabAt(tabIndexMap["announcement"] ?: 0))
            }
        } else if (top >= layoutKlassAttachments.top && top <= layoutKlassAttachments.bottom) {
            if (currentTabTag != "attachment" && tabIndexMap.containsKey("attachment")) {
                currentTabTag = "attachment"
                selectTabSilently(tabs.getTabAt(tabIndexMap["attachment"] ?: 0))
            }
        } else if (top >= layoutKlassReviews.top && top <= layoutKlassReviews.bottom) {
            if (currentTabTag != "review" && tabIndexMap.containsKey("review")) {
                currentTabTag = "review"
                selectTabSilently(tabs.getTabAt(tabIndexMap["review"] ?: 0))
            }
        } else if (top >= layoutKlassQuestion.top &&
                top <= layoutKlassQuestion.bottom &&
                currentTabTag != "question" &&
                tabIndexMap.containsKey("question")
        ) {
            currentTabTag = "question"
            selectTabSilently(tabs.getTabAt(tabIndexMap["question"] ?: 0))
        }
    }

    /**
     * Autoplay survives only for a class that is past first play and not expired; otherwise it is
     * forced off.
     */
    private fun checkNeedToPlayVideo(klassDetails: KlassDetail) {
        needToPlayVideo =
                if (!klassDetails.isFirstPlay && !klassDetails.isExpired) {
                    needToPlayVideo
                } else {
                    false
                }
    }

    /**
     * Nested scrolling is off so the list moves with the page. The adapter is built once and
     * reused on later calls.
     */
    private fun setupKlassInfoList() {
        rvKlassInfo.layoutManager = LinearLayoutManager(this)
        rvKlassInfo.isNestedScrollingEnabled = false
        rvKlassInfo.isFocusable = false
        if (!::klassPurchaseInfoAdapter.isInitialized) {
            klassPurchaseInfoAdapter = KlassPurchaseInfoAdapter(this, globals())
        }
        rvKlassInfo.adapter = klassPurchaseInfoAdapter
    }

    /**
     * -1 is MATCH_PARENT. The player view keeps its size only while a downloaded file plays
     * offline, but the app bar is always expanded.
     */
    private fun setPlayerFullScreen() {
        if (!isDownloadVideoPlayTask || !isOffline()) {
            layoutVideoPlayer.layoutParams = AppBarLayout.LayoutParams(-1, -1)
        }
        appbar.layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
    }

    /**
     * Registers for download state changes and starts the download service. When a plain start
     * throws IllegalStateException, which the platform does for background service starts, it is
     * started as a foreground service instead.
     */
    private fun startDownloadService() {
        downloadTracker = (application as AirKlassApplication).getDownloadTracker()
        downloadTracker?.addListener(this)
        try {
            DownloadService.start(this, AirKlassDownloadService::class.java)
        } catch (e: IllegalStateException) {
            DownloadService.startForeground(this, AirKlassDownloadService::class.java)
        }
    }

    /**
     * Mirror of setPlayerFullScreen, with -2, WRAP_CONTENT, as the height.
     */
    private fun setPlayerWrapContent() {
        if (!isDownloadVideoPlayTask || !isOffline()) {
            layoutVideoPlayer.layoutParams = AppBarLayout.LayoutParams(-1, -2)
        }
        appbar.layoutParams = CoordinatorLayout.LayoutParams(-1, -2)
    }

    /**
     * Logged out, the menu offers login and sign-up. Logged in, the login item reads logout and
     * sign-up is hidden. onMenuItemClick checks the login state again, so the item's action
     * follows the current state.
     */
    private fun setupPopupMenu(view: View) {
        popupMenu = PopupMenu(this, view)
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.inflate(R.menu.klass)
        if (!presenter.isLoginStatus()) {
            popupMenu.menu.findItem(R.id.action_login).setTitle(R.string.action_login)
            popupMenu.menu.findItem(R.id.action_signup).setTitle(R.string.action_signup)
        } else {
            popupMenu.menu.findItem(R.id.action_login).setTitle(R.string.action_logout)
            popupMenu.menu.findItem(R.id.action_signup).isVisible = false
        }
    }

    /**
     * Passes the purchase state and whether the screen opened from a question notification.
     */
    private fun setupQuestionFragment() {
        val questionFragment = QuestionFragment.newInstance(
                klassDetails.idx,
                klassDetails.isPurchased,
                this,
                isQuestionNotification
        )
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.layout_klass_question, questionFragment)
        beginTransaction.commit()
    }

    // Re-applies the sample label with other alignment once the title wraps
    private fun markTitleLines() {
        // Runs from the post in setVideoTitle, so lineCount reflects the laid-out text; a
        // single-line title keeps its first span.
        if (tvVideoTitle.lineCount > 1) {
            val spannableString = SpannableString(tvVideoTitle.text)
            spannableString.setSpan(
                    CenteredImageSpan(
                            this,
                            R.drawable.label_sample_video,
                            1
                    ),
                    0,
                    1,
                    0
            )
            tvVideoTitle.text = spannableString
        }
    }

    /**
     * Koin builds the presenter with this screen and the application's download tracker.
     */
    override fun createPresenter(): PlayerPresenter =
            get { parametersOf(this, (application as AirKlassApplication).getDownloadTracker()) }

    override fun notifyShown() {
        // Emits the announcement tab and completes, which lets concat move on to the attachment
        // subject.
        announcementTabSubject.onNext(TabInfo("announcement", getString(R.string.klass_announcement)))
        announcementTabSubject.onComplete()
    }

    /**
     * True only while paused with no dialog flagged as shown.
     */
    override fun isPausedInBackground(): Boolean = !isDialogShown && isPaused

    /**
     * Scrolls so the curriculum section's top plus tabsTop plus the given offset is at the top of
     * the page.
     */
    override fun onProgressChanged(offset: Int) {
        stickyScrollView.smoothScrollTo(
                0,
                layoutVideoCurriculum.top + tabsTop + offset
        )
    }

    override fun onVideoWatched(watchedVideoId: String) {
        this.watchedVideoId = watchedVideoId
    }

    /**
     * If the curriculum returns a next video, an intent is built as if that video had been tapped,
     * with autoplay taken from the presenter, and handed straight to handleIntent, so this
     * activity switches video in place. A null result does nothing.
     */
    override fun playNextVideo(currentVideoId: String) {
        val nextVideo = curriculumDelegate.getSectionState(currentVideoId)
        if (nextVideo != null) {
            val intent =
                    Intent(
                            this,
                            PlayerActivity::class.java
                    )
                            .apply {
                                putExtra("clicked_video_id", nextVideo.videoId)
                                putExtra("klass_id", klassDetails.idx)
                                putExtra(
                                        "is_first_play_video",
                                        klassDetails.isFirstPlay
                                )
                                putExtra("with_video_player", true)
                                putExtra("need_to_play_video", presenter.isAutoPlayEnabled())
                                putExtra("previewable", nextVideo.previewable)
                                putExtra("klass_title", nextVideo.videoTitle)
                            }
            handleIntent(intent)
        }
    }

    override fun goBack() {
        onBackPressed()
    }

    /**
     * The player fills the screen and the page below is hidden; exitFullScreen reverses both.
     */
    override fun enterFullScreen() {
        setPlayerFullScreen()
        stickyScrollView.visibility = View.GONE
    }

    override fun isRefreshNeeded(): Boolean = isRefreshRequested

    override fun onPlaybackCompleted() {
        // Content counts as drawn from here, so a tab request parked earlier can now be applied.
        isContentReady = true
        selectPendingTab()
    }

    /**
     * The player view is swapped for the loading screenshot until hideLoading.
     */
    override fun showLoading() {
        layoutVideoPlayer.visibility = View.GONE
        layoutScreenshotWrapperForProgress.visibility = View.VISIBLE
    }

    override fun onDialogShown() {
        isDialogShown = true
    }

    override fun notifyHidden() {
        // Scrolls to the announcement section when that tab exists; with no tab, nothing moves.
        val index = tabIndexMap["announcement"]
        if (index != null) {
            scrollToTab(tabs.getTabAt(index))
        }
    }

    override fun onDownloadStateChanged(videoId: String) {
        curriculumDelegate.showSectionTitle(videoId)
    }

    /**
     * Builds the question tab label with the count capped for display: 1000 or more shows "999+",
     * and 42 shows "42". That TabInfo is flagged isLastTab, so it finishes the tab bar.
     */
    override fun showPage(questionCount: Int) {
        val questionTabText = String.format(
                getString(R.string.klass_question_tab_info_format),
                if (questionCount >= 1000) "999+" else questionCount.toString()
        )
        val spannableString = SpannableString(questionTabText)
        val textSize = resources.getDimensionPixelSize(R.dimen.klass_tab_number_text)
        // The size span runs from the number to the end of the formatted text.
        spannableString.setSpan(
                AbsoluteSizeSpan(textSize),
                questionTabText.indexOfFirst(Char::isDigit),
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        questionTabSubject.onNext(TabInfo("question", spannableString, true))
        questionTabSubject.onComplete()
    }

    override fun onAttach() {
        // A "hide" TabInfo completes the attachment subject with no tab, and concat moves on to
        // reviews.
        attachmentTabSubject.onNext(TabInfo("hide", ""))
        attachmentTabSubject.onComplete()
    }

    override fun hideLoading() {
        layoutVideoPlayer.visibility = View.VISIBLE
        layoutScreenshotWrapperForProgress.visibility = View.GONE
    }

    /**
     * In the link path, this runs twice. The first call sets "klass_id" and loads the class;
     * showKlassDetails then reaches loadVideo again, and the second call binds the video and
     * builds the player.
     */
    override fun showKlassInfo(videoDataDetail: VideoDataDetail) {
        // Opened from a video link, the class is known once its video is.
        if (!::klassDetails.isInitialized) {
            intent.putExtra("klass_id", videoDataDetail.klass_id.toString())
            return loadKlass()
        }
        bindVideoDetail(videoDataDetail)
        setupVideoPlayer()
    }

    override fun onRatingDismissed() {
        val index = tabIndexMap["review"]
        if (index != null) {
            scrollToTab(tabs.getTabAt(index))
        }
    }

    /**
     * On RESULT_OK from a launched screen, this activity reports that the caller should finish its
     * class view, finishes, and starts a fresh player for the same class. That intent has no video
     * id, so the new screen starts from the last watched video. Other result codes are only
     * logged.
     */
    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            DebugLog.d(globals().TAG, "activity result = (${it.resultCode}, ${it.data})")
            if (it.resultCode == RESULT_OK) {
                val playerIntent = Intent(this, PlayerActivity::class.java)
                playerIntent.putExtra("klass_id", klassId())
                setResult(it.resultCode, Intent().apply {
                    putExtra("is_need_to_finish_klass_view", true)
                })
                finish()
                airKlassStartActivityForResult(playerIntent)
            }
        }
    }

    /**
     * The given video becomes current and its detail is fetched again.
     */
    override fun refreshPrices(latestVideoId: String) {
        currentVideoId = latestVideoId
        loadVideo(latestVideoId)
    }

    /**
     * The main content is swapped for the reload view. A tap reloads only once connected;
     * otherwise it does nothing and the view stays.
     */
    override fun showNetworkError() {
        hideMainContent()
        reloadView.visibility = View.VISIBLE
        reloadBtn.setOnClickListener {
            val status = NetworkUtil.getConnectivityStatusString(this)
            if (status != null && status != globals().NETWORK_NOT) {
                reloadView.visibility = View.GONE
                presenter.loadKlassDetails(klassId(), klassHash(), isLoggedIn(), packageName)
            }
        }
    }

    override fun onVideoDetailUpdated(videoDataDetail: VideoDataDetail) {
        updateExpiredText(videoDataDetail)
    }

    /**
     * Refreshes data in place. The stub is not inflated again; the four section fragments are
     * rebuilt, and the video detail is refreshed by id, or by hash when there is no id.
     */
    override fun refreshKlassDetails(klassDetails: KlassDetail) {
        this.klassDetails = klassDetails
        checkNeedToPlayVideo(klassDetails)
        updateFavoriteAndExpired()
        setupFragments()
        val videoId = currentVideoId
        if (videoId != null) {
            presenter.refreshVideoDetail(videoId, VideoKeyType.ID)
        } else {
            val hash = videoHash
            if (hash != null) {
                presenter.refreshVideoDetail(hash, VideoKeyType.HASH)
            }
        }
    }

    override fun showNeedLoginDialog() {
        globals().showNeedLoginDialog(this)
    }

    override fun onDetach() {
        // Emits a visible attachment tab and completes that subject.
        attachmentTabSubject.onNext(TabInfo("attachment", getString(R.string.klass_attachment)))
        attachmentTabSubject.onComplete()
    }

    override fun isPlayable(): Boolean = !klassDetails.isFirstPlay && !klassDetails.isExpired

    /**
     * Only the player view goes back to full width and wrapped height; the app bar is left as it
     * is.
     */
    override fun resetPlayerLayout() {
        layoutVideoPlayer.layoutParams = AppBarLayout.LayoutParams(-1, -2)
    }

    override fun onWatchProgress(position: Long, videoId: String) {
        curriculumDelegate.updateVideoPercent(position, videoId)
    }

    override fun reloadKlass() {
        // Flagged first, so the presenter can read isRefreshNeeded while the reload runs.
        isRefreshRequested = true
        presenter.reloadKlassDetails(klassId(), klassHash(), isLoggedIn(), packageName)
    }

    override fun showPermissionDenied() {
        hideMainContent()
        permissionDeniedView.visibility = View.VISIBLE
    }

    override fun onPlaybackStarted() {
        // An unpublished class replaces the page with the permission view and its own reason text.
        if (!klassDetails.isPublished) {
            hideMainContent()
            permissionDeniedView.visibility = View.VISIBLE
            tvPermissionDeniedReason.text = getString(R.string.klass_detail_all_data_is_non_published)
        }
    }

    // The curriculum calls this before it opens the live stream: the video stops and keeps its place.
    override fun showProgressBar() {
        videoPlayerUIDelegate?.onBufferEnd()
    }

    /**
     * Hides the page behind the progress bar until hideProgress.
     */
    override fun showProgress() {
        hideMainContent()
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Selects the question tab at once when both the tabs and the content are ready; otherwise the
     * tag is parked for selectPendingTab.
     */
    override fun showEmptyView() {
        if (isTabsReady && isContentReady) {
            val index = tabIndexMap["question"]
            if (index != null) {
                tabs.selectTab(tabs.getTabAt(index))
            }
        } else {
            pendingTabTag = "question"
        }
    }

    override fun exitFullScreen() {
        setPlayerWrapContent()
        stickyScrollView.visibility = View.VISIBLE
    }

    override fun isKlassPurchased(): Boolean = klassDetails.isPurchased

    override fun hideProgress() {
        showMainContent()
        progressBar.visibility = View.GONE
    }

    /**
     * Results by case: a downloaded file returns RESULT_OK with no extras. A purchased class with
     * a watched video returns that video and the class id. A requested refresh returns RESULT_OK
     * with an empty intent. Any other case sets no result. The player is told to end buffering
     * first.
     */
    override fun onBackPressed() {
        videoPlayerUIDelegate?.onBufferEnd()
        val intent = Intent()
        if (isDownloadVideoPlayTask) {
            videoPlayerUIDelegate?.onExit()
            setResult(RESULT_OK, intent)
        } else {
            if (!watchedVideoId.isNullOrEmpty() && klassDetails.isPurchased) {
                // The surrounding check makes this extra always true here.
                intent.putExtra("changed_last_video", !watchedVideoId.isNullOrEmpty())
                intent.putExtra("watched_video_id", watchedVideoId)
                intent.putExtra("clicked_klass_id", klassId())
                setResult(RESULT_OK, intent)
                finish()
                return
            }
            if (isRefreshRequested) {
                setResult(RESULT_OK, intent)
            }
        }
        finish()
    }

    /**
     * An external launch takes the deep link's "id" query value as the video id, or else its last
     * path segment as the hash. Extras then set the flags, and the screen loads a downloaded file,
     * the class, or a single video.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        if (!globals().isInternalLaunch(this)) {
            val data: Uri? = intent?.data
            if (data != null) {
                if (data.getQueryParameter("id") != null) {
                    currentVideoId = data.getQueryParameter("id") ?: ""
                } else {
                    videoHash = data.lastPathSegment
                }
            }
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_600)
        val intent2: Intent? = intent
        if (intent2 != null) {
            clickedVideoId = intent2.getStringExtra("clicked_video_id")
            readNotificationType()
            intent2.getBooleanExtra("need_to_get_entire_info", false)
            needToPlayVideo = intent2.getBooleanExtra("need_to_play_video", false)
            // The extra's hash wins over the deep link's; without the extra the link's stays.
            videoHash = intent2.getStringExtra("video_hash") ?: videoHash
            // The downloaded id reuses "clicked_video_id", so it always equals clickedVideoId at
            // launch.
            isDownloadVideoPlayTask = intent2.getBooleanExtra("isDownloadVideoPlayTask", false)
            downloadedVideoId = intent2.getStringExtra("clicked_video_id")
            downloadedVideoTitle = intent2.getStringExtra("video_title")
        }
        bindViews()
        if (isDownloadVideoPlayTask) {
            if (isOffline()) {
                playDownloadedVideo()
            } else {
                loadKlass()
            }
        } else if (intent.getStringExtra("klass_id") != null || klassHash() != null) {
            loadKlass()
        } else {
            // A video link names no class: the video's detail does (showKlassInfo).
            loadVideo(currentVideoId)
        }
    }

    /**
     * The player notification service is stopped and the receiver unregistered only when a video
     * detail was bound.
     */
    override fun onDestroy() {
        if (::videoDataDetail.isInitialized) {
            stopService(Intent(this, PlayerNotificationService::class.java))
            unregisterReceiver(downloadErrorReceiver)
        }
        super.onDestroy()
    }

    /**
     * Returns true for the three handled items and false otherwise. The login item logs in when
     * logged out; when logged in, it logs out through the helper with a class screen intent
     * carrying this class id.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_login -> {
                if (!presenter.isLoginStatus()) {
                    airKlassStartActivityForResult(Intent(this, LoginActivity::class.java))
                } else {
                    val globals = globals()
                    val intent2 = Intent(this, KlassActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("klass_id", klassDetails.idx)
                    globals.logout(this, intent2, bundle)
                }
                true
            }
            R.id.action_signup -> {
                airKlassStartActivityForResult(Intent(this, SignUpActivity::class.java))
                true
            }
            R.id.action_setting -> {
                airKlassStartActivityForResult(Intent(this, SettingActivity::class.java))
                true
            }
            else -> false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Must run before anything else: a dropped intent leaves the player and the current video
        // untouched.
        if (shouldIgnoreNewIntent()) return
        // The current player is told to end buffering before handleIntent may switch to another
        // video.
        videoPlayerUIDelegate?.onBufferEnd()
        handleIntent(intent)
        // curriculumDelegate is lateinit and set only in setupCurriculumFragment, so it is skipped
        // for a new intent before class details load.
        if (::curriculumDelegate.isInitialized) {
            curriculumDelegate.showSectionDuration(clickedVideoId)
        }
    }

    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop. The tracker is null until startDownloadService has run.
        downloadTracker?.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        downloadTracker?.removeListener(this)
    }

    override fun isKlassExpired(): Boolean = klassDetails.isExpired

    /**
     * Call order matters. The autoplay rule is applied first; the stub must be inflated before
     * initContent uses its views; the fragments then start reporting tabs. When Q&A is off, a
     * hidden question TabInfo still carries isLastTab, so the tab bar is completed.
     */
    override fun showKlassDetails(klassDetails: KlassDetail) {
        this.klassDetails = klassDetails
        checkNeedToPlayVideo(klassDetails)
        inflateContentLayout()
        initContent()
        setupFragments()
        if (klassDetails.isUseQna) {
            setupQuestionFragment()
        } else {
            questionTabSubject.onNext(TabInfo("hide", "", true))
            questionTabSubject.onComplete()
        }
        // If the activity is finishing, image loading and the rest of the binding are skipped.
        if (isFinishing) return
        GlideHelper.with(this)
                .load(klassDetails.masterImageUrl)
                .circleCrop()
                .into(imgMasterProfile)
        layoutMasterInfo.setBackgroundColor(
                ContextCompat.getColor(
                        this,
                        R.color.gray_80
                )
        )
        tvMasterName.text = klassDetails.masterName
        tvMasterDesc.text = klassDetails.masterTitle
        updateFavoriteAndExpired()
        imgKlassFavorite.clicks()
                .filter { presenter.isLoginStatus().apply { if (!this) showNeedLoginDialog() } }
                .filter {
                    val status = NetworkUtil.getConnectivityStatusString(this)
                    (status != null && status != globals().NETWORK_NOT).also { isNetworkConnected ->
                        if (!isNetworkConnected) {
                            Snackbar.make(
                                    rootView,
                                    getString(R.string.offline),
                                    Snackbar.LENGTH_LONG
                            )
                                    .show()
                        }
                    }
                }
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .doOnNext { presenter.toggleFavoriteKlass(klassDetails.idx, !imgKlassFavorite.isSelected) }
                .subscribe(
                        { imgKlassFavorite.isSelected = !imgKlassFavorite.isSelected },
                        { throwable -> throwable.printStackTrace() }
                )
                .addToComposite(disposables)
        tvKlassTitle.text = klassDetails.title
        tvUpdate.text = String.format(
                getString(R.string.player_update_info),
                globals().formatDate(klassDetails.updatedAt)
        )
        rootView.visibility = View.VISIBLE
        // The stylesheet link is relative, and the base URL is the app's assets folder, so the CSS
        // file is loaded from the bundled assets.
        val descriptionHtml =
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"markdown.min.css\" />" + klassDetails.description
        webviewKlassDescription.loadDataWithBaseURL(
                "file:///android_asset/",
                descriptionHtml,
                "text/html",
                "utf-8",
                null
        )
        // The detail tab opens the unpurchased chain and comes last in the purchased one.
        detailTabSubject.onNext(TabInfo("detail", getString(R.string.klass_description)))
        detailTabSubject.onComplete()
        // Keywords are copied into new KlassKeywordDetail objects holding only their titles before
        // handing them to the adapter.
        val list = klassDetails.keywords
        // An empty keyword list hides the keyword row.
        if (!list.isEmpty()) {
            rvKeyword.visibility = View.VISIBLE
            val keywordAdapter = KeywordAdapter(this)
            rvKeyword.adapter = keywordAdapter
            keywordAdapter.setKeywords(copyKeywords(list))
        } else {
            rvKeyword.visibility = View.GONE
        }
        setupKlassInfoList()
        bindPurchaseInfo()
    }

    override fun onDialogDismissed() {
        isDialogShown = false
    }

    override fun isFirstPlayVideo(): Boolean = klassDetails.isFirstPlay

    /**
     * Scrolls to the question section when that tab exists.
     */
    override fun showErrorView() {
        val index = tabIndexMap["question"]
        if (index != null) {
            scrollToTab(tabs.getTabAt(index))
        }
    }

    /**
     * Same handling as showEmptyView, but for the announcement tab.
     */
    override fun loadMore() {
        if (isTabsReady && isContentReady) {
            val index = tabIndexMap["announcement"]
            if (index != null) {
                tabs.selectTab(tabs.getTabAt(index))
            }
        } else {
            pendingTabTag = "announcement"
        }
    }

    /**
     * The review tab shows the rating count capped at "999+", with the number enlarged. Without
     * showButton, the TabInfo is "hide" and no review tab is added; either way the subject
     * completes so later tabs can follow.
     */
    override fun onRatingSubmitted(
            showButton: Boolean,
            ratingCount: Int,
            rating: Float
    ) {
        val tabText =
                String.format(
                        getString(R.string.klass_rating_tab_info_format),
                        if (ratingCount >= 1000) "999+" else ratingCount.toString()
                )
        val spannable = SpannableString(tabText)
        val textSize = resources.getDimensionPixelSize(R.dimen.klass_tab_number_text)
        // Starts at the number, as in the question tab.
        spannable.setSpan(
                AbsoluteSizeSpan(textSize),
                tabText.indexOfFirst(Char::isDigit),
                spannable.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        if (showButton) {
            reviewTabSubject.onNext(TabInfo("review", spannable))
        } else {
            reviewTabSubject.onNext(TabInfo("hide", spannable))
        }
        reviewTabSubject.onComplete()
    }

    override fun onPlaybackError(firstVideoId: String) {
        // The curriculum tab is emitted only here. For purchased classes it heads the chain, so no
        // later tab appears before this call.
        curriculumTabSubject.onNext(TabInfo("curriculum", getString(R.string.klass_curriculum)))
        curriculumTabSubject.onComplete()

        // Falls back to the first video only when no video was chosen (by id or a link's hash) and
        // the screen did not open from a curriculum notification.
        if (currentVideoId == null && videoHash == null && !isCurriculumNotification) {
            currentVideoId = firstVideoId
            loadVideo(firstVideoId)
        }
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    // The curriculum view is gone, so its content counts as not drawn until the next one reports.
    override fun onDestroyView() {
        isContentReady = false
    }

    // Tells the announcement list to select its tab and the curriculum to start on the first
    // video, both unless the screen is heading into the live stream.
    override fun canLoadMore(): Boolean = !needToEnterStream

    /**
     * Edit rights follow whether the class has a purchase.
     */
    override fun canEdit(): Boolean = klassDetails.hasPurchase()

    override fun canDelete(): Boolean = klassDetails.isUseQna

    override fun canPin(): Boolean = klassDetails.isPurchaseNameEmpty

    // The tab-scroll state and handler under the names PlayerActivityTabListener uses
    var isScrollStopped: Boolean
        get() = isScrollingByTab
        set(value) {
            isScrollingByTab = value
        }

    /**
     * Setting this true makes the next onTabSelected be swallowed without scrolling.
     */
    var isInitialized: Boolean
        get() = isFirstTabSelection
        set(value) {
            isFirstTabSelection = value
        }

    /**
     * Scrolls to the tab's section without raising isScrollingByTab, so the scroll listener may
     * reselect tabs along the way.
     */
    fun handleTabSelected(tab: TabLayout.Tab?) = scrollToTab(tab)

    /**
     * One tab report: the tag "hide" means no tab is added, tab_text is a CharSequence so spans
     * survive, and isLastTab marks the report that completes the tab bar.
     */
    data class TabInfo(
            val tab_tag: String,
            val tab_text: CharSequence,
            val isLastTab: Boolean = false
    )
}
