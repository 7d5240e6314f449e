/*
 * Shows one class's detail screen. It asks the presenter for the detail by id or deep-link hash,
 * then binds the returned KlassDetail into a header, a web-rendered description and a column of
 * section fragments, and keeps a scrollable tab strip in step with the scroll position. Tabs are
 * fed through per-section ReplaySubjects that are concatenated in a fixed order, so each section
 * must emit and complete before the next tab can appear. When prices are shown, binding waits
 * until BillingManager reports ready, and BillingUpdatesListener routes purchases to the price
 * fragment or the presenter. The fragment and presenter callbacks implemented here emit tab
 * entries, move the scroll view, or show purchase, login and error dialogs.
 */
package com.melroren.airklass.ui.klass

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.melroren.airklass.R
import com.melroren.airklass.SettingActivity
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.addToComposite
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.base.customui.AirKlassKlassTabLayout
import com.melroren.airklass.base.customui.AirKlassProgressDialog
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.purchase.model.KlassPurchaseInfo
import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.BillingManager
import com.melroren.airklass.model.ContentTypeChecker
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.ui.banner.BannerFragment
import com.melroren.airklass.ui.klass.announcement.AnnouncementFragment
import com.melroren.airklass.ui.klass.announcement.AnnouncementUiDelegate
import com.melroren.airklass.ui.klass.attachment.AttachmentItemListener
import com.melroren.airklass.ui.klass.attachment.VideoAttachmentFragment
import com.melroren.airklass.ui.klass.curriculum.PlayerListener
import com.melroren.airklass.ui.klass.curriculum.VideoListFragment
import com.melroren.airklass.ui.klass.price.KlassPriceFragment
import com.melroren.airklass.ui.klass.question.QuestionFragment
import com.melroren.airklass.ui.klass.question.ReviewTabView
import com.melroren.airklass.ui.klass.review.KlassReviewFragment
import com.melroren.airklass.ui.klass.review.RatingListener
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.util.StickyScrollView
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Acts as KlassView for the presenter and as the callback target for the section fragments; most
 * overrides below either feed a tab subject or move the sticky scroll view. Any override that
 * reads klassDetails needs showKlassDetail to have run first, since the lateinit field otherwise
 * throws.
 */
class KlassActivity : BaseActivity3<KlassPresenter>(), KlassView, PopupMenu.OnMenuItemClickListener, ReviewTabView
    , AnnouncementUiDelegate, AttachmentItemListener, RatingListener, PlayerListener {

    // Scroll distance at which the tab strip sits, read once from the tab layout's top by
    // updateHeaderOffset; zero means not measured yet. Section frame tops are added to it when
    // scrolling to a section and subtracted from the scroll position when mapping back to one.
    private var headerOffset: Int = 0
    private lateinit var klassPriceFragment: KlassPriceFragment
    private lateinit var klassDetails: KlassDetail
    private lateinit var mBillingManager: BillingManager
    private lateinit var mBillingUpdatesListener: BillingUpdatesListener

    // True while the toolbar shows the class title; it flips only when the scroll crosses
    // headerOffset, so the title text is written once per crossing rather than on every scroll
    // event.
    private var isHeaderPinned: Boolean = false
    // Set when a tab tap starts a smooth scroll and cleared when the scroll view reports it
    // stopped; while set, scroll events do not reselect tabs, so the tapped tab stays selected
    // during the animation.
    private var isScrolling = false
    private var needToStartPlayer = false
    // Deep-link path segment used instead of the id to look up the class; kept for reloads and
    // copied into extrasBundle.
    private var hash: String? = null
    private var needToPlayVideo = false
    // The three notification flags are derived from notification_object_type in onCreate and
    // passed to the curriculum, question and announcement fragments.
    private var isPurchaseNotification = false
    private var isQuestionNotification = false
    private lateinit var mView: ConstraintLayout
    private var isAnnouncementNotification = false
    private lateinit var mainContent: CoordinatorLayout

    // Extras shared by every relaunch: the player intent, the logout dialog and the purchase error
    // dialogs all receive this bundle, filled in onCreate.
    lateinit var extrasBundle: Bundle
    private lateinit var mToolbar: Toolbar
    // Tag of the tab last selected by scrolling; compared first so a tab is reselected only when
    // the visible section changes.
    private var currentTabTag: String? = null
    private lateinit var tvTitle: TextView
    private lateinit var mCover: ImageView
    private lateinit var rvKeyword: RecyclerView
    private lateinit var mTitle: TextView
    private lateinit var mModified: TextView
    private lateinit var mTabLayout: AirKlassKlassTabLayout
    private lateinit var tvDescriptionTitle: TextView
    // Set after a child activity returns RESULT_OK and the detail is reloaded, so onBackPressed
    // reports RESULT_OK to the caller.
    private var needToRefreshInfo = false
    private lateinit var wvKlassDescription: WebView
    private lateinit var layoutKlassAnnouncement: FrameLayout
    private var isPurchaseChecked = false
    // Becomes true when the item carrying isLastTab arrives; until then scrollToTab does nothing
    // and the scroll listener skips tab syncing.
    private var allDataArrived = false
    private lateinit var layoutKlassAttachments: FrameLayout
    private lateinit var layoutKlassReviews: FrameLayout
    // Tab tag to jump to once the strip is complete, stored by showEmptyView or loadMore when they
    // are called too early.
    private var pendingTab: String? = null
    private lateinit var layoutVideoCurriculum: FrameLayout
    // Second gate for pendingTab, set in onPlaybackCompleted; moveScrollForNotificationClick needs
    // it as well as a pending tag.
    private var isTabLayoutReady = false
    private lateinit var layoutKlassQuestion: FrameLayout
    private lateinit var mBannerFragment: BannerFragment
    private lateinit var layoutRatingInfo: ConstraintLayout
    // Maps a tab tag to its index in the tab layout; hidden sections never get an entry, so every
    // lookup must allow a missing tag.
    private val tabPositions: MutableMap<String, Int> = LinkedHashMap()
    private val isPriceHidden by lazy { mGlobals.shouldHidePrices(this) }
    private val hidePrices by lazy { mGlobals.shouldHidePrices(this) }

    private val mGlobals: AirKlassHelper by inject()
    private val sharedPreferences: SharedPreferences by inject(named("user_info"))
    private lateinit var tvRating: TextView
    private lateinit var tvRatingCount: TextView
    private lateinit var imgKlassFavorite: ImageView
    private lateinit var imgKlassShare: ImageView
    private lateinit var imgMasterProfile: ImageView
    private lateinit var tvMasterName: TextView
    private lateinit var tvMasterDesc: TextView
    private lateinit var stickyScrollView: StickyScrollView
    // Relaunch targets built once; extras put into playerIntent accumulate, so values added on one
    // path stay for later launches.
    private val klassIntent by lazy { Intent(this, KlassActivity::class.java) }
    private val playerIntent by lazy { Intent(this, PlayerActivity::class.java) }
    // Class id from the klass_id extra, replaced by a deep link's id query parameter when present;
    // empty when neither exists.
    private var klassId = ""
    private lateinit var mReloadView: RelativeLayout
    private lateinit var mReloadBtn: Button
    private lateinit var mPermissionDeniedView: RelativeLayout
    private lateinit var tvPermissionDeniedReason: TextView

    private lateinit var pb: ProgressBar

    // One subject per section carries that section's tab. A ReplaySubject hands earlier items to a
    // later subscriber, so a section may report before setupTabs subscribes; each emits one item
    // and then completes so the concatenation can move on.
    private val detailTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    private val curriculumTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    private val announcementTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    private val attachmentTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    private val reviewTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    private val questionTabSubject: io.reactivex.subjects.ReplaySubject<TabInfo> = io.reactivex.subjects.ReplaySubject.create()
    // Modal dialog shown while a receipt is checked; onDestroy dismisses it if still showing.
    private val progressDialog by lazy {
        AirKlassProgressDialog(this)
    }

    // One tab request: the tag hide means the section gets no tab, and isLastTab on the final item
    // marks the strip complete.
    data class TabInfo(
        val tabTag: String, val tabText: CharSequence,
        var isLastTab: Boolean = false
    )

    // Both a new selection and a repeated tap scroll to the tab's section; selectTab detaches this
    // listener so scroll-driven selection does not come back here.
    private val tabAdapter by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                isScrolling = true
                scrollToTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {
                isScrolling = true
                scrollToTab(tab)
            }
        }
    }

    // Caches the tab layout's top on the first call that sees a non-zero value; later calls keep
    // the cached value.
    private fun updateHeaderOffset() {
        if (headerOffset == 0) {
            headerOffset = mTabLayout.top
        }
    }

    // Builds the tab strip and wires syncing in both directions: tab taps scroll the content, and
    // content scrolling selects tabs. Runs once, from initViews.
    private fun setupTabs() {
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        // The order of this list is the order of the tabs. Flowable.concat subscribes to each
        // source only after the previous one completes, so a section that never completes holds
        // back every later tab, and the question tab always comes last.
        val tabSubjectList: MutableList<io.reactivex.Flowable<TabInfo>> = mutableListOf()
        tabSubjectList.add(detailTabSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
        tabSubjectList.add(announcementTabSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
        tabSubjectList.add(attachmentTabSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
        tabSubjectList.add(reviewTabSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
        tabSubjectList.add(questionTabSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
        io.reactivex.Flowable.concat(tabSubjectList).subscribe({ tabInfo: TabInfo ->
            addTab(tabInfo)

            // Only the final item unlocks syncing. When the question section is hidden, its hide
            // item still carries isLastTab, so the strip completes without adding a tab.
            if (tabInfo.isLastTab) {
                allDataArrived = true
                mView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                // Handles the case where the strip completes after a jump was requested and after
                // isTabLayoutReady was already set.
                moveScrollForNotificationClick()
            }
        }, { it.printStackTrace() }).addToComposite(disposables)

        mTabLayout.addOnTabSelectedListener(tabAdapter)

        // Header pinning is handled first and does not depend on data; the tab syncing below is
        // skipped while a tab-driven scroll runs or before every tab exists.
        stickyScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            updateHeaderOffset()

            when {
                scrollY <= headerOffset -> {
                    if (isHeaderPinned) {
                        clearTitle()
                        isHeaderPinned = false
                    }
                }
                !isHeaderPinned -> {
                    updateTitle()
                    isHeaderPinned = true
                }
            }

            if (isScrolling || !allDataArrived) return@OnScrollChangeListener

            // Converts the scroll position into a position within the content. Example:
            // headerOffset 400 and scrollY 1000 give 600; with the announcement frame spanning 500
            // to 900, the announcement tab is selected if it exists and is not already current.
            val localChildY = scrollY - headerOffset

            // Branches are tested top to bottom with inclusive ranges, so a position exactly on a
            // shared edge goes to the earlier section. A position that falls in no listed frame
            // leaves the current tab unchanged.
            when {
                // Anything above the announcement frame counts as the description section.
                localChildY < layoutKlassAnnouncement.top -> {
                    // The containsKey check keeps hidden sections out; because of it, the fallback
                    // index 0 is never used.
                    if (currentTabTag != "detail" && tabPositions.containsKey("detail")) {
                        currentTabTag = "detail"
                        selectTab(mTabLayout.getTabAt(tabPositions["detail"] ?: 0))
                    }
                }
                localChildY in layoutKlassAnnouncement.top..(layoutKlassAnnouncement.bottom) -> {
                    if (currentTabTag != "announcement" && tabPositions.containsKey("announcement")) {
                        currentTabTag = "announcement"
                        selectTab(mTabLayout.getTabAt(tabPositions["announcement"] ?: 0))
                    }
                }
                localChildY in layoutKlassAttachments.top..(layoutKlassAttachments.bottom) -> {
                    if (currentTabTag != "attachment" && tabPositions.containsKey("attachment")) {
                        currentTabTag = "attachment"
                        selectTab(mTabLayout.getTabAt(tabPositions["attachment"] ?: 0))
                    }
                }
                localChildY in layoutKlassReviews.top..(layoutKlassReviews.bottom) -> {
                    if (currentTabTag != "review" && tabPositions.containsKey("review")) {
                        currentTabTag = "review"
                        selectTab(mTabLayout.getTabAt(tabPositions["review"] ?: 0))
                    }
                }
                localChildY in layoutKlassQuestion.top..(layoutKlassQuestion.bottom) -> {
                    if (currentTabTag != "question" && tabPositions.containsKey("question")) {
                        currentTabTag = "question"
                        selectTab(mTabLayout.getTabAt(tabPositions["question"] ?: 0))
                    }
                }
            }
        })

        // Closes the tab-driven scroll window opened by tabAdapter.
        stickyScrollView.setOnScrollStoppedListener(object : StickyScrollView.Listener {
            override fun onScrollStopped() {
                isScrolling = false
            }
        })
    }

    // The title starts empty and is filled by updateTitle only once the header scrolls past
    // headerOffset.
    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)//set Home enable
        clearTitle()
        mToolbar.setNavigationIcon(R.drawable.ic_btn_navi_back_black)
        mToolbar.setContentInsetStartWithNavigation(0)
        // Routes the navigation arrow through onBackPressed so the refresh result is set the same
        // way as for the system back key.
        mToolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initViews() {
        setupToolbar()
        setupTabs()
    }

    // Has an effect only when a tag is pending and onPlaybackCompleted has run. It is called both
    // from there and when the last tab arrives, so whichever happens later performs the jump. It
    // calls the tab layout's selectTab directly, so tabAdapter fires and scrollToTab moves to the
    // section.
    private fun moveScrollForNotificationClick() {
        if (pendingTab.isNullOrEmpty()) return
        if (!isTabLayoutReady) return
        for (i in 0..mTabLayout.tabCount) {
            val it = mTabLayout.getTabAt(i)
            if (it?.tag == pendingTab)
                mTabLayout.selectTab(mTabLayout.getTabAt(i))
        }
    }

    // Scrolls so the section's frame top lines up with the tab strip. The target is the frame top
    // plus headerOffset, which reverses the mapping in the scroll listener. Does nothing until
    // every tab has arrived.
    private fun scrollToTab(tab: TabLayout.Tab?) {
        updateHeaderOffset()

        if (!allDataArrived) return

        tab?.let {
            stickyScrollView.run {
                when (it.tag) {
                    "detail" -> smoothScrollTo(0, tvDescriptionTitle.top + headerOffset)
                    "curriculum" -> smoothScrollTo(0, layoutVideoCurriculum.top + headerOffset)
                    "announcement" -> smoothScrollTo(0, layoutKlassAnnouncement.top + headerOffset)
                    "attachment" -> smoothScrollTo(0, layoutKlassAttachments.top + headerOffset)
                    "review" -> smoothScrollTo(0, layoutKlassReviews.top + headerOffset)
                    "question" -> smoothScrollTo(0, layoutKlassQuestion.top + headerOffset)
                }
            }
        }
    }

    // Each section fragment replaces whatever is in its frame, so a rebind after a reload swaps in
    // fresh fragments rather than stacking them.
    private fun showAnnouncementFragment() = supportFragmentManager.beginTransaction()
        .replace(
            R.id.layout_klass_announcement,
            AnnouncementFragment.newInstance(klassDetails.idx, this, isAnnouncementNotification)
        )
        .commit()

    private fun showAttachmentsFragment() = supportFragmentManager.beginTransaction()
        .replace(
            R.id.layout_klass_attachments,
            VideoAttachmentFragment.newInstance(klassDetails, null, this)
        ).commit()

    // BillingManager reports back through BillingUpdatesListener; its onBillingReady is what calls
    // bindKlassDetails when prices are shown.
    private fun initBillingManager() {
        mBillingUpdatesListener = BillingUpdatesListener()
        mBillingManager = BillingManager(this, mBillingUpdatesListener)
    }

    // Fills the screen from klassDetails: price fragment, section fragments, header, description
    // and keywords. It also emits the detail tab and, when Q&A is off, the final question item.
    // Every tab subject completes after its first item and drops anything sent later, so a second
    // call after a reload rebinds views and fragments but adds no tabs.
    private fun bindKlassDetails() {

        // The price fragment is created only when prices exist and are not hidden; otherwise
        // klassPriceFragment stays uninitialized, which the billing listener checks.
        if (klassDetails.newPrices.isNotEmpty() && !isPriceHidden) {
            val purchaseInfo = KlassPurchaseInfo(
                klassDetails.idx,
                klassDetails.purchase,
                klassDetails.isSubscribableFlag,
                "K${klassDetails.idx}", "klass",
                klassDetails.idx,
                klassDetails.newPrices,
                klassDetails.title,
                packageName,
                klassDetails.videoCount,
                klassDetails.videoDurationTotal,
                klassDetails.attachmentCount,
                klassDetails.isUseQna,
                klassDetails.isUseCertificate
            )
            showPurchaseInfo(purchaseInfo)
        }

        showAnnouncementFragment()
        showCurriculumFragment()

        showAttachmentsFragment()
        showReviewsFragment()
        // With Q&A off there is no question fragment, so the terminal item is sent here. Otherwise
        // the only emission on questionTabSubject in this class is in showPage, which also marks
        // the last tab.
        if (klassDetails.isUseQna) {
            showQuestionFragment()
        } else {
            questionTabSubject.onNext(TabInfo("hide", "", true))
            questionTabSubject.onComplete()
        }

        // Once the activity is finishing, image loading and the rest of the binding are skipped;
        // the fragment transactions above are already committed by then.
        if (isFinishing) return

        GlideHelper.with(this)
            .load(klassDetails.masterImageUrlThumbnail)
            .circleCrop()
            .into(imgMasterProfile)

        tvMasterName.text = klassDetails.masterName
        tvMasterDesc.text = klassDetails.masterTitle

        // The favorite state is shown only for a logged-in user, and only a favorite value of
        // exactly 1 selects the icon.
        if (presenter.isLoginStatus()) {
            if (klassDetails.favorite == 1) {
                imgKlassFavorite.isSelected = true
            }
        }

        // A click passes only when the user is logged in (otherwise the login dialog opens) and
        // online (otherwise a snackbar appears), and then at most one click per 200 ms goes
        // through. The request asks for the opposite of the current icon state, and the icon is
        // flipped locally right after, without waiting for a reply.
        imgKlassFavorite.clicks()
            .filter(this::onFavoriteClickFilter)
            .filter(this::onFavoriteNetworkFilter)
            .throttleFirst(200L, TimeUnit.MILLISECONDS)
            .doOnNext(this::onFavoriteClick)
            .subscribe(this::onFavoriteToggled, this::onFavoriteError).addToComposite(disposables)

        // Share taps are limited to one per second.
        imgKlassShare.clicks()
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .subscribe(this::onShareClick, this::onShareError).addToComposite(disposables)

        if (isFinishing) return

        GlideHelper.with(this)
            .load(klassDetails.imageMd)
            .centerCrop()
            .into(mCover)

        mTitle.text = klassDetails.title
        mModified.text =
            String.format(getString(R.string.klass_detail_update_info_format), mGlobals.formatDate(klassDetails.modified))

        // The banner loads only when the helper reports a solo app, keyed by that app's id.
        if (mGlobals.isSoloApp(this)) {
            mBannerFragment.loadBanner(mGlobals.getSoloAppId(this))
        }

        mView.visibility = View.VISIBLE

        // Use the markdown.css file
        val css = "<link rel=\"stylesheet\" type=\"text/css\" href=\"markdown.min.css\" />"

        // Concatenate the css with the html
        val body = css + klassDetails.description

        // With the asset base URL, the relative stylesheet link resolves to markdown.min.css in
        // the app's assets.
        wvKlassDescription.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null)
        // The detail tab is first in the concatenation, so no tab reaches the strip before this
        // point.
        detailTabSubject.onNext(TabInfo("detail", "설명"))
        detailTabSubject.onComplete()

        // An empty keyword list hides the row instead of showing an empty list.
        if (klassDetails.keywords.isNotEmpty()) {
            rvKeyword.visibility = View.VISIBLE
            KeywordAdapter(this).apply {
                rvKeyword.adapter = this
                setKeywords(klassDetails.keywords)
            }
        } else {
            rvKeyword.visibility = View.GONE
        }
    }

    private fun onFavoriteClickFilter(any: Any): Boolean {
        return presenter.isLoginStatus().also { isLoggedIn ->
            if (!isLoggedIn) {
                showNeedLoginDialog()
            }
        }
    }

    // Passes only when a connectivity type is reported and it differs from the helper's
    // not-connected value; a null status also counts as offline and shows the snackbar.
    private fun onFavoriteNetworkFilter(any: Any): Boolean {
        return (NetworkUtil.getConnectivityStatusString(this)
            .let { it != null && it != mGlobals.notConnectedType }).apply {
            if (!this) Snackbar.make(mView, getString(R.string.offline), Snackbar.LENGTH_LONG).show()
        }
    }

    // Asks for the state opposite to what the icon shows now; it runs before onFavoriteToggled
    // flips the icon.
    private fun onFavoriteClick(any: Any) {
        presenter.toggleFavoriteKlass(klassDetails.idx, !imgKlassFavorite.isSelected)
    }

    private fun onFavoriteToggled(any: Any) {
        imgKlassFavorite.isSelected = !imgKlassFavorite.isSelected
    }

    private fun onFavoriteError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onShareError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onShareClick(any: Any) {
        mGlobals.shareWithDynamicLink(this, klassDetails.title, klassDetails.link_full)
    }

    // Appends a tab and records its index; since tabs are only ever appended, the new index is
    // tabCount minus one. A hide item adds nothing, so hidden sections get no position. Example:
    // detail, announcement, a hidden attachment and then review give review index 2.
    private fun addTab(tabInfo: TabInfo) {
        val tab = mTabLayout.newTab()
        val tag = tabInfo.tabTag
        if (tag != "hide") {
            tab.text = tabInfo.tabText
            tab.tag = tag// use tag for checking each tab different.
            mTabLayout.addTab(tab)
            tabPositions[tag] = mTabLayout.tabCount - 1
        }
    }

    // The question fragment receives the Q&A flag, this activity as its callback target, and
    // whether the screen was opened from a question notification.
    private fun showQuestionFragment() {
        val fragment = QuestionFragment.newInstance(
            klassDetails.idx,
            klassDetails.isUseQna,
            this, isQuestionNotification
        )

        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_klass_question, fragment)
            .commit()
    }

    private fun showReviewsFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.layout_klass_reviews,
                KlassReviewFragment.newInstance(klassDetails, this)
            )
            .commit()
    }

    private fun showCurriculumFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.layout_video_curriculum,
                VideoListFragment.newInstance(
                    klassDetails.sections, null,
                    klassDetails.isPublished, klassDetails.liveStream,
                    isPurchaseNotification, this, klassDetails, false
                )
            ).commit()
    }

    // Needs mBillingManager, which showKlassDetail creates before bindKlassDetails runs on the
    // priced path.
    private fun showPurchaseInfo(purchaseInfo: KlassPurchaseInfo) {

        klassPriceFragment = KlassPriceFragment.newInstance(purchaseInfo, mBillingManager, klassDetails)

        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_klass_purchase_info, klassPriceFragment).commit()
    }

    private fun showMainContent() {
        mainContent.visibility = View.VISIBLE
    }

    private fun hideMainContent() {
        mainContent.visibility = View.GONE
    }

    private fun clearTitle() {
        tvTitle.text = ""
    }

    // Selects a tab without starting a scroll: all tab selection listeners are removed for the
    // call and tabAdapter is added back afterwards. The scroll listener uses this so that
    // following the scroll does not start another scroll.
    private fun selectTab(tab: TabLayout.Tab?) {
        tab?.let {
            mTabLayout.clearOnTabSelectedListeners()
            mTabLayout.selectTab(it)
            mTabLayout.addOnTabSelectedListener(tabAdapter)
        }
    }

    // Guards against a scroll that happens before the detail arrives, while the lateinit field is
    // still unset.
    private fun updateTitle() {
        if (::klassDetails.isInitialized) {
            tvTitle.text = klassDetails.title
        }
    }

    private fun showReloadView() {
        hideMainContent()
        mReloadView.visibility = View.VISIBLE
    }

    // Koin builds the presenter with this activity passed as its parameter.
    override fun createPresenter(): KlassPresenter = get {
        parametersOf(this@KlassActivity)
    }

    // Entry point for a loaded detail. With prices shown, binding is deferred until billing
    // reports ready, so the price fragment receives an existing BillingManager; with prices
    // hidden, binding happens at once and no billing manager is created.
    override fun showKlassDetail(klassDetails: KlassDetail) {
        this.klassDetails = klassDetails
        if (!isPriceHidden) {
            initBillingManager()
        } else {
            bindKlassDetails()
        }
    }

    override fun showPermissionDeniedView() {
        hideMainContent()
        mPermissionDeniedView.visibility = View.VISIBLE
    }

    // When the class is not published, the content is covered by the permission-denied view with
    // the unpublished message.
    override fun onPlaybackStarted() {
        if (!klassDetails.isPublished) {
            hideMainContent()
            mPermissionDeniedView.visibility = View.VISIBLE
            tvPermissionDeniedReason.text = getString(R.string.klass_detail_all_data_is_non_published)
        }
    }

    override fun showNeedLoginDialog() {
        mGlobals.showLoginDialog(this)
    }

    // Jumps to the question tab now if the strip is complete; otherwise it leaves the jump to
    // moveScrollForNotificationClick.
    override fun showEmptyView() {
        if (allDataArrived) {
            tabPositions["question"]?.let {
                mTabLayout.selectTab(mTabLayout.getTabAt(it))
            }
        } else {
            pendingTab = "question"
        }
    }

    // Reports RESULT_OK with an empty intent only after a child result triggered a reload;
    // otherwise the result stays as it was.
    override fun onBackPressed() {
        val intent = Intent()
        if (needToRefreshInfo)
            setResult(Activity.RESULT_OK, intent)

        super.onBackPressed()
    }

    // Adds the announcement tab and completes its subject so the attachment tab can follow.
    override fun notifyShown() {
        announcementTabSubject.onNext(TabInfo("announcement", getString(R.string.klass_announcement)))
        announcementTabSubject.onComplete()
    }

    // Scrolls to the announcement section without changing the selected tab; does nothing if that
    // tab is missing or the strip is incomplete.
    override fun notifyHidden() {
        tabPositions["announcement"]?.let {
            scrollToTab(mTabLayout.getTabAt(it))
        }
    }

    // Builds the final question-tab item. Counts of 1000 or more are shown as 999+, so 1500
    // becomes 999+ while 42 stays 42. The item carries isLastTab, so it completes the strip.
    override fun showPage(nTotal: Int) {
        val tabLabel = String.format(
            getString(R.string.klass_question_tab_info_format),
            if (nTotal >= 1000) "999+" else "$nTotal"
        )
        val spannableString = SpannableString(tabLabel)
        val sizeSpan = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.klass_tab_number_text))
        // The size span runs from the number to the end, so it enlarges the count part of the label.
        spannableString.setSpan(sizeSpan, tabLabel.indexOfFirst(Char::isDigit), spannableString.length, SPAN_INCLUSIVE_EXCLUSIVE)

        questionTabSubject.onNext(TabInfo("question", spannableString, true))
        questionTabSubject.onComplete()
    }

    // Reveals the main content again and hides the full-screen progress bar shown by
    // showProgressBarForEntireUI.
    override fun showPurchaseDialog() {
        showMainContent()
        pb.visibility = View.GONE
    }

    override fun showProgressBarForEntireUI() {
        hideMainContent()
        pb.visibility = View.VISIBLE
    }

    // Binds the views, reads the launch parameters, styles the status bar, starts the detail
    // request and then sets up the toolbar and tabs. The request may be sent before setupTabs
    // subscribes, because the tab subjects replay their items.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_klass)
        mView = findViewById(R.id.view)
        mainContent = findViewById(R.id.main_content)
        mReloadView = findViewById(R.id.reload_view)
        mReloadBtn = findViewById(R.id.reload_btn)
        mPermissionDeniedView = findViewById(R.id.permission_denied_view)
        tvPermissionDeniedReason = findViewById(R.id.tv_permission_denied_reason)

        val collapsingToolbarLayout: CollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar)
        mToolbar = findViewById(R.id.toolbar)
        tvTitle = findViewById(R.id.tv_title)
        mCover = findViewById(R.id.cover)
        rvKeyword = findViewById(R.id.rv_keyword)
        mTitle = findViewById(R.id.tv_klass_title)
        mModified = findViewById(R.id.tv_modified)
        mTabLayout = findViewById(R.id.tabs)
        val mContentScrollView: ScrollView = findViewById(R.id.content_scroll_view)

        tvDescriptionTitle = findViewById(R.id.tv_description_title)
        wvKlassDescription = findViewById(R.id.wv_klass_description)

        layoutKlassAnnouncement = findViewById(R.id.layout_klass_announcement)

        layoutKlassAttachments = findViewById(R.id.layout_klass_attachments)
        layoutKlassReviews = findViewById(R.id.layout_klass_reviews)
        layoutVideoCurriculum = findViewById(R.id.layout_video_curriculum)
        layoutKlassQuestion = findViewById(R.id.layout_klass_question)

        mBannerFragment = supportFragmentManager.findFragmentById(R.id.banner_fragment) as BannerFragment
        val mVideoView = findViewById<View>(R.id.surface)
        val stopView: FrameLayout = findViewById(R.id.stop_view)
        val stopInfoView: TextView = findViewById(R.id.stop_info)
        val stopManagementView: TextView = findViewById(R.id.stop_management)
        layoutRatingInfo = findViewById(R.id.layout_rating_info)
        tvRating = findViewById(R.id.tv_rating)
        tvRatingCount = findViewById(R.id.tv_rating_count)
        imgKlassFavorite = findViewById(R.id.img_klass_favorite)
        imgKlassShare = findViewById(R.id.img_klass_share)
        val imgKlassOption: ImageView = findViewById(R.id.img_klass_option)
        imgMasterProfile = findViewById(R.id.img_master_profile)
        tvMasterName = findViewById(R.id.tv_master_name)
        tvMasterDesc = findViewById(R.id.tv_master_desc)
        stickyScrollView = findViewById(R.id.sticky_scroll_view)
        stickyScrollView.header = mTabLayout
        pb = findViewById(R.id.pb)

        val intent = intent
        klassId = intent.getStringExtra("klass_id") ?: ""
        intent.getStringExtra("clicked_video_id")
        intent.getStringExtra("sorting")
        intent.getBooleanExtra("with_video_player", false)
        needToPlayVideo = intent.getBooleanExtra("need_to_play_video", false)

        // One notification type drives three flags, each later passed to the matching section
        // fragment.
        val notificationType = intent.getStringExtra("notification_object_type")

        isQuestionNotification = ContentTypeChecker.INSTANCE.isQuestionAnswer(notificationType)
        isPurchaseNotification = ContentTypeChecker.INSTANCE.isLive(notificationType)
        isAnnouncementNotification = ContentTypeChecker.INSTANCE.isAnnouncement(notificationType)
        ContentTypeChecker.INSTANCE.isVideo(notificationType)

        val window = window
        // On M and later the status bar is white with dark icons, set through the insets
        // controller on R and later and through the light-status-bar flag below R; earlier
        // versions cannot switch the icon color, so the black_15 color is used instead.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.M) {
            // finally change the color
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            if (sdkVersion >= Build.VERSION_CODES.R) {
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_15)
        }

        // Deep links are read only outside solo-app mode. A link with an id query parameter sets
        // klassId; otherwise its last path segment becomes the hash and its v parameter names a
        // video to open.
        var videoHash: String? = null
        if (!mGlobals.isSoloApp(this)) {
            val data = intent.data
            if (data != null) {
                if (data.getQueryParameter("id") != null) {
                    klassId = data.getQueryParameter("id") ?: ""
                } else {
                    hash = data.lastPathSegment
                    videoHash = data.getQueryParameter("v")
                }
            }
        }

        // Collects the launch parameters that later relaunches need, so every path passes the same
        // class id, hash and notification state.
        extrasBundle = Bundle()
        extrasBundle.putString("klass_id", klassId)
        hash?.let { extrasBundle.putString("hash", it) }
        extrasBundle.putString("notification_object_type", notificationType)
        extrasBundle.putBoolean("need_to_play_video", needToPlayVideo)

        // A link naming a video goes straight to the player: showEmptyState launches it with these
        // extras and finishes this activity.
        if (videoHash != null) {
            extrasBundle.putString("video_hash", videoHash)
            showEmptyState()
        }
        // Sent before initViews; any tab items produced before setupTabs subscribes are replayed
        // by the subjects.
        presenter.getKlassDetails(klassId, hash, hidePrices, packageName)

        initViews()
    }

    // The billing manager exists only on the priced path, so it is released only when initialized.
    override fun onDestroy() {
        if (::mBillingManager.isInitialized) mBillingManager.release()
        if (progressDialog.isShowing) progressDialog.dismiss()
        super.onDestroy()
    }

    // Shows the reload view on the UI thread and attaches the retry handler to its button.
    override fun showLoading() {
        runOnUiThread {
            showReloadView()
        }
        mReloadBtn.setOnClickListener { onReloadClick(it) }
    }

    // Retries only when a connection type is reported and it is not the not-connected value;
    // offline taps do nothing, and the reload view stays visible.
    private fun onReloadClick(view: View) {
        val name = NetworkUtil.getConnectivityStatusString(this)
        if (name == null || name == mGlobals.notConnectedType) {
            return
        } else {
            mReloadView.visibility = View.GONE
            presenter.getKlassDetails(klassId, hash, hidePrices, packageName)
        }
    }

    override fun showInternalServerErrorViewForCheckReceipt(responseStr: String) {
        mGlobals.showPurchaseErrorDialog(this, responseStr, false, playerIntent, extrasBundle)
    }

    // When this runs, the attachment section gets no tab: a hide item is sent and the subject
    // completes so the review tab can still follow.
    override fun onAttach() {
        attachmentTabSubject.onNext(TabInfo("hide", ""))
        attachmentTabSubject.onComplete()
    }

    // Adds the attachment tab and completes its subject, which lets the review tab through.
    override fun onDetach() {
        attachmentTabSubject.onNext(TabInfo("attachment", getString(R.string.klass_attachment)))
        attachmentTabSubject.onComplete()
    }

    // The rating header appears only when there is at least one rating. The review tab label caps
    // the count at 999+, as the question tab does. On failure a hide item is sent instead; either
    // way the subject completes, so the question tab is not held back.
    override fun onRatingSubmitted(isSuccess: Boolean, totalCount: Int, ratingAverage: Float) {

        if (totalCount > 0) {
            tvRating.text = String.format(getString(R.string.one_decimal_place), ratingAverage)
            tvRatingCount.text =
                String.format(getString(R.string.klass_rating_count_tab_info_format), totalCount)
            layoutRatingInfo.visibility = View.VISIBLE
        }

        val tabLabel = String.format(
            getString(R.string.klass_rating_tab_info_format),
            if (totalCount >= 1000) "999+" else "$totalCount"
        )

        val spannableString = SpannableString(tabLabel)
        val sizeSpan = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.klass_tab_number_text))
        // Same as the question tab.
        spannableString.setSpan(sizeSpan, tabLabel.indexOfFirst(Char::isDigit), spannableString.length, SPAN_INCLUSIVE_EXCLUSIVE)

        if (isSuccess)
            reviewTabSubject.onNext(TabInfo("review", spannableString))
        else
            reviewTabSubject.onNext(TabInfo("hide", spannableString))

        reviewTabSubject.onComplete()
    }

    // Scrolls to the review section without selecting its tab.
    override fun onRatingDismissed() {
        tabPositions["review"]?.let {
            scrollToTab(mTabLayout.getTabAt(it))
        }
    }

    // Opens the player with the shared extras, reports RESULT_OK and closes this screen; onCreate
    // uses it when a link names a video.
    override fun showEmptyState() {
        playerIntent.putExtras(extrasBundle)
        launchIntent(playerIntent)

        setResult(RESULT_OK)
        finish()
    }

    override fun showInvalidParameterViewForCheckReceipt(code: Int) {
        mGlobals.showPurchaseErrorDialog(this, "Error receiptCode = $code", true, playerIntent, extrasBundle)
    }

    // Only logs the response code for a receipt that was already processed; the UI does not
    // change.
    override fun showAlreadyProcessedView(abnormalCheckReceiptResult: AbnormalCheckReceiptResult) {
        mGlobals.logEvent("Already Purchased, code = ${abnormalCheckReceiptResult.responseCode}", this)
    }

    // On RESULT_OK, a child can ask this screen to close through is_need_to_finish_klass_view.
    // Otherwise the UI is hidden behind the progress bar, the detail is reloaded, and
    // needToRefreshInfo makes back navigation report the change. Any other result code is ignored.
    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            DebugLog.d(mGlobals.logTag, "activity result = (${result.resultCode} ,${result.data})")
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getBooleanExtra("is_need_to_finish_klass_view", false)?.let { isNeedToFinish ->
                    if (isNeedToFinish) {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                        return@registerForActivityResult
                    }
                }
                showProgressBarForEntireUI()
                presenter.getKlassDetails(klassId, hash, hidePrices, packageName)
                needToRefreshInfo = true
            }
        }
    }

    // These permission checks read klassDetails and so require showKlassDetail to have run.
    override fun canPin(): Boolean {
        return klassDetails.isPurchaseNameEmpty
    }

    // Confirms a verified purchase. A subscription and a single class purchase each get their own
    // title, with the purchased title shown bold and colored between angle brackets; any other
    // kind leaves the title and message empty. The dialog can only be closed with OK, which always
    // finishes this screen: with isRefresh it first opens the player with after_purchase and the
    // shared extras, otherwise it only reports RESULT_OK.
    override fun showCompleteInAppPurchaseDialog(normalCheckReceiptResult: NormalCheckReceiptResult) {

        if (isFinishing) return

        val builder = AlertDialog.Builder(this)

        var title = ""
        var msg = ""

        if (normalCheckReceiptResult.isSubscription) {
            title = getString(R.string.klass_subscription_purchase_title)
            msg = mGlobals.wrapWithColor(
                this,
                R.color.primary_400,
                "<b>&#60;${normalCheckReceiptResult.title}&#62;</b>"
            )

        } else if (normalCheckReceiptResult.kind == "klass") {
            title = getString(R.string.klass_purchased)
            msg = mGlobals.wrapWithColor(
                this,
                R.color.primary_400,
                "<b>&#60;${normalCheckReceiptResult.title}&#62;</b>"
            )
        }

        builder.setTitle(title)

        builder.setMessage(mGlobals.fromHtmlCompat(msg))

        val context = this
        builder.setCancelable(false).setPositiveButton(R.string.action_ok) { _, _ ->
            if (normalCheckReceiptResult.isRefresh) {
                playerIntent.putExtra("after_purchase", true)
                playerIntent.putExtras(extrasBundle)
                setResult(Activity.RESULT_OK, playerIntent)
                startActivity(playerIntent)
            } else {
                setResult(Activity.RESULT_OK)
            }
            context.finish()
        }

        builder.show()
    }

    override fun showNetworkNotViewForCheckReceipt() {
        mGlobals.showPurchaseErrorDialog(this, "Network status is offline", true, playerIntent, extrasBundle)
    }

    // Purchases are queried again only when a billing manager exists and its response code equals
    // billingClientReady; on the unpriced path nothing is queried.
    override fun onResume() {
        super.onResume()

        val billingClientReady = 0
        if (::mBillingManager.isInitialized) {
            if (mBillingManager.billingClientResponseCode == billingClientReady) mBillingManager.queryPurchases()
        }

        if (needToStartPlayer) {
            klassIntent.putExtras(extrasBundle)
            setResult(Activity.RESULT_OK, klassIntent)
            startActivity(klassIntent)
        }
    }

    override fun canEdit(): Boolean {
        return klassDetails.hasPurchase()
    }

    override fun canDelete(): Boolean {
        return klassDetails.isUseQna
    }

    override fun showErrorView() {
        val tag = "question"
        tabPositions[tag]?.let {
            scrollToTab(mTabLayout.getTabAt(it))
        }
    }

    // Same deferral as in showEmptyView, applied to the announcement tab.
    override fun loadMore() {
        if (allDataArrived) {
            tabPositions["announcement"]?.let {
                mTabLayout.selectTab(mTabLayout.getTabAt(it))
            }
        } else {
            pendingTab = "announcement"
        }
    }

    // Billing callbacks tied to this activity's state; onBillingReady is what starts binding on
    // the priced path.
    private inner class BillingUpdatesListener : BillingManager.Listener {
        override fun onBillingReady() {
            bindKlassDetails()
        }

        /**
         * Each purchase is offered to the price fragment first, and the first one it handles ends
         * processing. Otherwise purchases stored in preferences are replayed: with nothing stored,
         * the price fragment refreshes its prices; with a stored subscription or class purchase,
         * each is rebuilt and sent to the presenter, and the boolean marks a subscription.
         */
        override fun onPurchasesUpdated(purchaseList: List<Purchase>) {

            val hasFragment = this@KlassActivity::klassPriceFragment.isInitialized
            for (purchase in purchaseList) {
                if (hasFragment && !isPurchaseChecked && klassPriceFragment.handleInAppPurchase(purchase)) {
                    return
                }
            }

            val purchasedSubs = sharedPreferences.getString("purchase_subs", "") ?: ""
            val purchasedKlass = sharedPreferences.getString("purchase_klass", "") ?: ""

            if ((purchasedSubs.isEmpty() && purchasedKlass.isEmpty()) || isPurchaseChecked) {
                if (hasFragment) klassPriceFragment.requestPriceRefresh()
            } else {
                // Purchase parses its JSON in the constructor and throws JSONException on bad
                // data. Both replays share this try, so a bad subscription record also skips the
                // class record.
                try {
                    if (purchasedSubs.isNotEmpty()) {
                        val signature = sharedPreferences.getString("signature_subs", "") ?: ""
                        val purchase = Purchase(purchasedSubs, signature)
                        val products = sharedPreferences.getString("products_subs", null)
                        presenter.handlePurchase(purchase, true, products, true)
                    }

                    if (purchasedKlass.isNotEmpty()) {
                        val signature = sharedPreferences.getString("signature_klass", "") ?: ""
                        val purchase = Purchase(purchasedKlass, signature)
                        val products = sharedPreferences.getString("products_klass", null)
                        presenter.handlePurchase(purchase, false, products, true)
                    }
                } catch (throwable: JSONException) {
                    throwable.printStackTrace()
                }

            }
        }

        /**
         * A successful consume is passed to the presenter as a class purchase with the stored
         * product list; any other result shows an error dialog that receives klassIntent and the
         * shared extras.
         */
        override fun onConsumeFinished(purchase: Purchase, token: String, result: Int) {
            DebugLog.d(mGlobals.logTag, "Consumption finished. Purchase token: $token, result: $result")
            if (result == BillingClient.BillingResponseCode.OK) {
                val productsKlass = sharedPreferences.getString("products_klass", null)
                presenter.handlePurchase(purchase, false, productsKlass, true)
            } else {
                mGlobals.showPurchaseErrorDialog(this@KlassActivity, "Error while consuming", true, klassIntent, extrasBundle)
            }
            DebugLog.d(mGlobals.logTag, "End consumption flow.")
        }
    }

    // The login item starts login when logged out; when logged in, it shows the logout dialog and
    // gives it a KlassActivity intent and the shared extras. Unknown items return false, so the
    // click is not consumed.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_login -> {
                if (!presenter.isLoginStatus()) {
                    launchIntent(Intent(this, LoginActivity::class.java))
                } else {
                    mGlobals.showLogoutDialog(this, Intent(this, KlassActivity::class.java), extrasBundle)

                }
                true
            }

            R.id.action_signup -> {
                launchIntent(Intent(this, SignUpActivity::class.java))
                true
            }

            R.id.action_setting -> {
                launchIntent(Intent(this, SettingActivity::class.java))
                true
            }

            else -> false
        }
    }

    // True only when nothing has been purchased and the purchase name is present.
    override fun canLoadMore(): Boolean {
        return !klassDetails.hasPurchase() && !klassDetails.isPurchaseNameEmpty
    }

    // Scrolls to the curriculum section shifted by the given amount
    override fun onProgressChanged(progress: Int) {
        stickyScrollView.smoothScrollTo(
            0,
            layoutVideoCurriculum.top + headerOffset + progress
        )
    }

    // Marks the tab layout ready and retries any pending jump.
    override fun onPlaybackCompleted() {
        isTabLayoutReady = true
        moveScrollForNotificationClick()
    }

    // The dialog cannot be cancelled while the receipt is being checked; onDestroy dismisses it if
    // it is still showing.
    override fun showCheckReceiptProgress() {
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    override fun onPlaybackError(firstVideoId: String) {
        curriculumTabSubject.onNext(TabInfo("curriculum", getString(R.string.klass_curriculum)))
        curriculumTabSubject.onComplete()
    }

}
