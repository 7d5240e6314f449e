/*
 * Hosts the home screen: a collapsing app bar over a looping editors' pick pager, a navigation
 * drawer of categories, and an options menu with search, login, sign-up, settings and a
 * notification badge. onCreate wires the views and routes launch extras (reset-password toast,
 * expired-login dialog, category deep link, push notification) to other screens. It then asks
 * MainPresenter for agreements, user data, schools and editors' picks, whose results come back
 * through the MainView show methods. A Timer auto-advances the pager; it is started in onResume
 * and showEditorsPicks, and stopped on pause or touch. A refresh request, sent through EventBus or
 * produced by an activity result, makes the activity restart itself.
 */
package com.melroren.airklass.ui.main

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.melroren.airklass.R
import com.melroren.airklass.SettingActivity
import com.melroren.airklass.editorspick.EditorsPickPagerAdapter
import com.melroren.airklass.base.customui.AirKlassToast
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.editorspick.model.EditorsPickDataDetail
import com.melroren.airklass.school.model.SchoolDataDetail
import com.melroren.airklass.user.model.UserDataDetail
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.ContentTypeChecker
import com.melroren.airklass.model.ViewPagerIndicator
import com.melroren.airklass.ui.agreement.AgreementActivity
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.main.horizontal.MainFragment
import com.melroren.airklass.ui.main.navigation.NavigationActivity
import com.melroren.airklass.ui.notification.NotificationActivity
import com.melroren.airklass.ui.player.PlayerActivity
import com.melroren.airklass.ui.search.SearchActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.EventBus
import com.dordavel.channel.plugin.android.ChannelIO
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class MainActivity : BaseActivity3<MainPresenter>(), NavigationView.OnNavigationItemSelectedListener,
    AppBarLayout.OnOffsetChangedListener, MainView {
    private val mainIntent by lazy {
        Intent(this, MainActivity::class.java)
    }

    /**
     * Each lazy intent is built once and reused, so an extra put on it stays for later launches;
     * navigation_id is overwritten before every launch of this one.
     */
    private val navigationIntent by lazy {
        Intent(this, NavigationActivity::class.java)
    }

    private val searchIntent by lazy {
        Intent(this, SearchActivity::class.java)
    }

    private val signUpIntent by lazy {
        Intent(this, SignUpActivity::class.java)
    }

    private val settingIntent by lazy {
        Intent(this, SettingActivity::class.java)
    }

    private val loginIntent by lazy {
        Intent(this, LoginActivity::class.java)
    }

    private val notificationIntent by lazy {
        Intent(this, NotificationActivity::class.java)
    }

    private val userManager: AirKlassHelper by inject()

    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var editorsPickViewPager: ViewPager2
    private lateinit var viewPagerIndicator: ViewPagerIndicator
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView

    /**
     * Flips between the two branches of onOffsetChanged so toolbar icons and colours are swapped
     * only on the first offset callback after the bar crosses between states, not on every scroll
     * frame.
     */
    private var isCollapsed = false
    /**
     * Set by the EventBus subscription made in onStop and read in onResume, which then restarts
     * this activity.
     */
    private var isRefreshNeeded = false
    private lateinit var searchMenuItem: MenuItem
    private lateinit var notificationIcon: ImageView
    private lateinit var badgeView: TextView
    private var userProfile: UserDataDetail? = null

    /**
     * Kept so that checkPlayServices reuses one error dialog instead of stacking a new one on each
     * resume.
     */
    private lateinit var googlePlayDialog: Dialog
    /**
     * A cancelled Timer cannot be rescheduled, so startViewPagerTimer builds a fresh one each
     * time.
     */
    private lateinit var viewPagerTimer: Timer

    /**
     * Read while the activity is constructed; the inject delegate resolves userManager on this
     * first access.
     */
    private var tag = userManager.logTag

    /**
     * Listens for local BADGE_COUNT_UPDATE broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private val badgeReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing badge_count extra reads as 0, which hides the badge just like an
                // explicit zero.
                val badgeCount = intent.getIntExtra("badge_count", 0)
                // badgeView is created only in onCreateOptionsMenu, so a broadcast arriving before
                // the menu exists is dropped instead of hitting an uninitialized lateinit.
                if (this@MainActivity::badgeView.isInitialized) {
                    if (badgeCount == 0) {
                        badgeView.visibility = View.INVISIBLE
                    } else {
                        badgeView.visibility = View.VISIBLE
                        badgeView.text = badgeCount.toString()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val intent = intent

        // Activity is not task root and intent data is launcher, then finish
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN == intent.action
        ) {
            // Returning here skips all wiring below; a launcher tap that lands on a task already
            // holding this app just brings the existing task forward.
            finish()
            return
        }

        // The toast shows only when the extra's value is exactly "reset_password"; any other value
        // or a missing extra is ignored.
        if (intent != null && intent.hasExtra("reset_password") && intent.getStringExtra("reset_password") == "reset_password") {
            val rootView = window.decorView.rootView
            val toast = AirKlassToast(rootView)
            toast.setMessage(resources.getString(R.string.reset_password_complete_toast_message))
            toast.show()
        }


        if (intent != null && intent.hasExtra("TAG_EXPIRED_REFRESH_TOKEN")) {
            // isFinishing is checked so the dialog is not shown on an activity already going away.
            if (intent.getBooleanExtra("TAG_EXPIRED_REFRESH_TOKEN", false) && !isFinishing) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(getString(R.string.expired_login_info))
                builder.setPositiveButton(R.string.action_ok) {
                        _: DialogInterface,
                        _: Int ->
                    onExpiredDialogOk()
                }
                builder.show()
            }
        }

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val collapseView = findViewById<ConstraintLayout>(R.id.collapse_view)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        editorsPickViewPager = findViewById<ViewPager2>(R.id.editors_pick_viewpager)
        viewPagerIndicator = findViewById<ViewPagerIndicator>(R.id.viewpager_indicator)
        toolbar = findViewById<Toolbar>(R.id.toolbar)

        navigationView = findViewById<NavigationView>(R.id.nav_view)

        // For a logged-in user, the cached profile is read here. The drawer header and ChannelIO
        // boot below use it only when it is available.
        if (presenter.isLoggedIn) {
            presenter.loadAgreements()
            userProfile = presenter.userDetail2
            if (userProfile == null) {
                presenter.loadUserData()
            }
        }

        // collapseView 의 bottom margin 을 statusBarHeight 의 음수로 설정한다.
        (collapseView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            -userManager.getStatusBarHeight(this)

        // onOffsetChanged on this activity now drives the title and icon styling as the bar
        // scrolls.
        appBarLayout.addOnOffsetChangedListener(this)

        setSupportActionBar(toolbar)
        // Header views come from the first drawer header; the logged-out and logged-in sections
        // are toggled by visibility instead of being inflated separately.
        val headerView = navigationView.getHeaderView(0)
        val settingButton = headerView.findViewById<FrameLayout>(R.id.setting)
        val logoutView = headerView.findViewById<LinearLayout>(R.id.logout_view)
        val loginView = headerView.findViewById<LinearLayout>(R.id.login_view)
        val loginButton = headerView.findViewById<TextView>(R.id.login)
        val signUpButton = headerView.findViewById<TextView>(R.id.signup)
        val name = headerView.findViewById<TextView>(R.id.name)
        val email = headerView.findViewById<TextView>(R.id.email)

        if (!presenter.isLoggedIn) {
            logoutView.visibility = View.VISIBLE
            loginView.visibility = View.GONE

            loginButton.setText(R.string.action_login)
            signUpButton.setText(R.string.action_signup)

            loginButton.setOnClickListener { v -> onLoginClicked(v) }
            signUpButton.setOnClickListener { v -> onSignUpClicked(v) }
        } else {
            logoutView.visibility = View.GONE
            loginView.visibility = View.VISIBLE

            // With no cached profile yet, userProfile is null and both fields are set to null text
            // until loadUserData delivers data.
            name.text = userProfile?.name
            email.text = userProfile?.email
        }

        settingButton.setOnClickListener { v -> onSettingClicked(v) }

        // Must run after the drawer listener fields are usable, since it calls
        // onNavigationItemSelected itself; that call only closes the drawer because it passes
        // nav_all.
        setupNavigationMenu(navigationView)

        navigationView.setNavigationItemSelectedListener(this)

        presenter.loadEditorsPick()

        drawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.drawer_open,
            R.string.drawer_close,
        )

        // syncState aligns the hamburger icon with the drawer's current open or closed state.
        drawerToggle.syncState()

        val filter = IntentFilter("android.intent.action.BADGE_COUNT_UPDATE")
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver, filter)

        // A push token is requested only for a logged-in user who has no stored device id; the
        // result is handed to onPushTokenReceived.
        val token = presenter.deviceId
        if (presenter.isLoggedIn && token == null) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                onPushTokenReceived(task)
            }
        }

        // open the category given in the intent data
        intent.data?.let { uri ->
            uri.getQueryParameter("category")?.let {
                // The category value becomes the navigation id; for example ?category=3 opens
                // NavigationActivity with navigation_id 3, while ?category=0 stays on this screen.
                val index = it.toInt()
                if (index != 0) {
                    navigationIntent.putExtra("navigation_id", index)
                    launchIntent(navigationIntent)
                }
            }
        }

        // check notification
        val hasNotification = intent.getBooleanExtra("hasNotification", false)
        val objType = intent.getStringExtra("obj_type")
        val targetId = intent.getStringExtra("target_id")

        // Decides whether a push for this object opens the live player directly or the
        // notification list.
        val isLive =
            ContentTypeChecker.INSTANCE.isLive(objType)

        if (hasNotification) {
            if (isLive) {
                // A live push opens the player for target_id, entering the stream without starting
                // video playback.
                val playerIntent = Intent(this, PlayerActivity::class.java)
                playerIntent.putExtra("klass_id", targetId)
                playerIntent.putExtra("need_to_enter_stream", true)
                playerIntent.putExtra("need_to_play_video", false)
                launchIntent(playerIntent)
            } else {
                launchIntent(notificationIntent)
            }
        }

        // Notification channels exist only from API 26; each is created only when
        // getNotificationChannel finds none with that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val lowChannelId = getString(R.string.notification_channel_id_low)
            val lowChannelName: CharSequence = getString(R.string.notification_channel_name_low)
            val defaultChannelId = getString(R.string.notification_channel_id_default)
            val defaultChannelName: CharSequence =
                getString(R.string.notification_channel_name_default)

            val notificationManager = getSystemService(NotificationManager::class.java)
            val lowChannel = notificationManager.getNotificationChannel(lowChannelId)
            if (lowChannel == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        lowChannelId,
                        lowChannelName,
                        NotificationManager.IMPORTANCE_LOW,
                    ),
                )
            }

            val defaultChannel = notificationManager.getNotificationChannel(defaultChannelId)
            if (defaultChannel == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        defaultChannelId,
                        defaultChannelName,
                        NotificationManager.IMPORTANCE_DEFAULT,
                    ),
                )
            }
        }

        // A logged-in user is registered with ChannelIO under userProfile, which may still be null
        // here if the cache was empty; others are booted anonymously.
        if (presenter.isLoggedIn) {
            userManager.bootChannelIO(userProfile, this)
        } else {
            userManager.bootChannelIOAnonymously(this)
        }

        /**
         * ChannelIO PUSH 처리
         */
        if (ChannelIO.hasStoredPushNotification(this)) {
            ChannelIO.openStoredPushNotification(this)
        }
    }

    /**
     * Each drawer header button launches its screen and closes the drawer so it is not left open
     * on return.
     */
    private fun onLoginClicked(v: View) {
        launchIntent(loginIntent)
        drawerLayout.closeDrawers()
    }

    private fun onSignUpClicked(v: View) {
        launchIntent(signUpIntent)
        drawerLayout.closeDrawers()
    }

    private fun onSettingClicked(v: View) {
        launchIntent(settingIntent)
        drawerLayout.closeDrawers()
    }

    /**
     * Any touch on the pager stops auto-sliding; the timer comes back only on the next onResume or
     * new editors' pick data. Returning false leaves the event unconsumed so the pager can still
     * be swiped.
     */
    private fun onEditorsPickTouch(
        v: View?,
        event: MotionEvent?,
    ): Boolean {
        stopViewPagerTimer()

        return false
    }

    private fun onPushTokenReceived(task: Task<String>) {
        // A failed fetch (no Play services, offline) has no token to register.
        if (task.isSuccessful) presenter.registerDevice2(task.result)
    }

    /**
     * Stopping first keeps at most one slide timer running when this is called from both onResume
     * and showEditorsPicks.
     */
    private fun startViewPagerTimer() {
        stopViewPagerTimer()

        viewPagerTimer = Timer()
        // The first slide is 5.5 seconds after start, then one every 5.5 seconds.
        viewPagerTimer.scheduleAtFixedRate(
            EditorsPickSlideTask(editorsPickViewPager),
            5500L,
            5500L,
        )
    }

    /**
     * The bus subscription is added to disposables while stopped, so a NEED_TO_REFRESH_ACTIVITY
     * event sent by another screen sets isRefreshNeeded before this activity resumes.
     */
    override fun onStop() {
        super.onStop()

        val bus = EventBus.getInstance()
        disposables.add(
            bus.toObservable().subscribe({ event: EventBus.BusEvent ->
                onRxBusEvent(
                    event,
                )
            }, { throwable: Throwable -> onRxError(throwable) }),
        )
    }

    private fun onRxError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onRxBusEvent(event: EventBus.BusEvent) {
        if (event == EventBus.BusEvent.NEED_TO_REFRESH_ACTIVITY) {
            isRefreshNeeded = true
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Rebuilds the drawer for the current login state; school entries are appended later by
     * showSchools when loadSchools returns.
     */
    private fun setupNavigationMenu(nv: NavigationView) {
        nv.menu.clear()

        if (!presenter.isLoggedIn) {
            nv.inflateMenu(R.menu.main_drawer_logout)
        } else {
            nv.inflateMenu(R.menu.main_drawer_login)
        }

        presenter.loadSchools()

        val headerItem = nv.menu.findItem(R.id.nav_all)
        // Selecting nav_all programmatically keeps the drawer on the all-classes entry without
        // launching another screen.
        onNavigationItemSelected(headerItem)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Every item except nav_all opens NavigationActivity keyed by its menu id; school items
        // use the school index as id, matching the category deep link.
        if (id != R.id.nav_all) {
            navigationIntent.putExtra("navigation_id", id)
            launchIntent(navigationIntent)
        }

        // close drawer when item is tapped
        // 왼쪽 navigation drawer 닫기
        drawerLayout.closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * verticalOffset is 0 when fully expanded and reaches -totalScrollRange when fully collapsed;
     * e.g. with range 300, offset -120 takes the first branch and -300 the second.
     */
    override fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        verticalOffset: Int,
    ) {
        // Collapsing Toolbar 가 Expanded 되었을때
        if (abs(verticalOffset) < appBarLayout.totalScrollRange) {
            // The title is hidden while the header image is visible and shown as main_home only
            // when fully collapsed.
            collapsingToolbar.title = ""
            // 처음 expand 상태일때 아이콘들 색을 변경함.
            if (!isCollapsed) {
                drawerToggle.drawerArrowDrawable.color = ContextCompat.getColor(this, R.color.white)
                toolbar.setBackgroundResource(android.R.color.transparent)
                toolbar.overflowIcon = ContextCompat.getDrawable(this, 2131231270)
                // Menu views may not exist yet because onCreateOptionsMenu can run after the first
                // offset callback.
                if (this::searchMenuItem.isInitialized) {
                    searchMenuItem.icon = ContextCompat.getDrawable(this, 2131231428)
                }
                if (this::notificationIcon.isInitialized) {
                    notificationIcon.setImageDrawable(ContextCompat.getDrawable(this, 2131231406))
                }
            }
            isCollapsed = true
        } else {
            // 처음 collapsed 상태일때 아이콘들 색을 변경함.
            collapsingToolbar.title = getString(R.string.main_home)
            if (isCollapsed) {
                drawerToggle.drawerArrowDrawable.color =
                    ContextCompat.getColor(this, R.color.gray_400)
                collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.gray_400))
                toolbar.setBackgroundResource(R.drawable.navi_divider_bottom)
                toolbar.overflowIcon = ContextCompat.getDrawable(this, 2131231269)
                if (this::searchMenuItem.isInitialized) {
                    searchMenuItem.icon = ContextCompat.getDrawable(this, 2131231427)
                }
                if (this::notificationIcon.isInitialized) {
                    notificationIcon.setImageDrawable(ContextCompat.getDrawable(this, 2131231405))
                }
            }
            isCollapsed = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // searchMenuItem and notificationIcon are kept so onOffsetChanged can recolor them.
        searchMenuItem = menu.findItem(R.id.action_search)

        val notificationMenuItem = menu.findItem(R.id.action_notification)
        val actionView = notificationMenuItem.actionView
        notificationIcon = actionView.findViewById<ImageView>(R.id.notification)
        badgeView = actionView.findViewById<TextView>(R.id.badge)
        // The badge starts hidden; badgeReceiver shows it when a nonzero count arrives.
        badgeView.visibility = View.INVISIBLE

        userManager.updateBadgeCount(this, presenter.badge)

        actionView.setOnClickListener { v: View ->
            onNotificationClicked(v)
        }

        return true
    }

    private fun onNotificationClicked(v: View) {
        launchIntent(notificationIntent)
    }

    /**
     * Unregisters the badge receiver registered in onCreate; an IllegalArgumentException is caught
     * and printed so onDestroy still completes.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * action_login doubles as logout: when logged in it shows the logout dialog, which is given
     * mainIntent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                launchIntent(searchIntent)
            }
            R.id.action_login -> {
                if (!presenter.isLoggedIn) {
                    launchIntent(loginIntent)
                } else {
                    userManager.showLogoutDialog(this, mainIntent, null)
                }
            }
            R.id.action_signup -> {
                launchIntent(signUpIntent)
            }
            R.id.action_setting -> {
                launchIntent(settingIntent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Pausing stops auto-sliding so the pager does not advance while the screen is hidden.
        stopViewPagerTimer()
    }

    /**
     * Runs before the menu is shown, so titles and visibility follow the current login state each
     * time.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (!presenter.isLoggedIn) {
            menu.findItem(R.id.action_login).setTitle(R.string.action_login)
            menu.findItem(R.id.action_signup).setTitle(R.string.action_signup)
            menu.findItem(R.id.action_notification).isVisible = false
        } else {
            menu.findItem(R.id.action_login).setTitle(R.string.action_logout)
            menu.findItem(R.id.action_signup).isVisible = false
            menu.findItem(R.id.action_notification).isVisible = true
        }

        return super.onPrepareOptionsMenu(menu)
    }

    // 확인 버튼은 다이얼로그를 닫기만 한다.
    private fun onExpiredDialogOk() {
    }

    override fun onResume() {
        super.onResume()

        // The refresh flag comes from the EventBus subscription made in onStop; restarting reloads
        // all screen state and finish removes the old instance.
        if (isRefreshNeeded) {
            setResult(RESULT_OK, mainIntent)
            startActivity(mainIntent)
            finish()
        }

        // Restarts auto-sliding, which onPause or a touch stopped.
        startViewPagerTimer()

        checkPlayServices()

        // 전체 클래스 item 의 아이디로 선택 상태로 변경한다.
        navigationView.setCheckedItem(R.id.nav_all)
        userManager.syncPlayHistories(this)
    }

    // 에디터스 픽 데이터를 받아와서 viewpager 에 세팅함.
    override fun showEditorsPicks(data: List<EditorsPickDataDetail>) {
        val adapter = EditorsPickPagerAdapter(this, data)
        editorsPickViewPager.adapter = adapter
        viewPagerIndicator.setItemMargin(resources.getDimensionPixelSize(R.dimen.editors_pick_indicator))
        viewPagerIndicator.setup(
            data.size,
            R.drawable.editors_pick_indicator_normal,
            R.drawable.editors_pick_indicator_selected,
            false,
        )
        // Starting far into the range lets the pager be swiped backward as well as forward; with 5
        // items it starts at 5000, and 5000 % 5 = 0 selects the first dot.
        editorsPickViewPager.currentItem = data.size * 1000

        startViewPagerTimer()

        editorsPickViewPager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Maps the large pager position onto a dot; with 5 items, position 5007 selects
                // dot 2.
                viewPagerIndicator.selectDot(position % data.size)
            }
        })

        editorsPickViewPager.setOnTouchListener { view: View?, event: MotionEvent? ->
            onEditorsPickTouch(view, event)
        }
    }

    /**
     * Appends one checkable item per school to group_category, using the school index as both item
     * id and order, after the items setupNavigationMenu inflated.
     */
    override fun showSchools(data: List<SchoolDataDetail>) {
        for (schoolData in data) {
            navigationView.menu.add(
                R.id.group_category,
                schoolData.index,
                schoolData.index,
                schoolData.name,
            ).setCheckable(true).setIcon(android.R.color.transparent)
        }
    }

    /**
     * Called when loadAgreements reports agreements to show; the list is passed to
     * AgreementActivity as a parcelable ArrayList under "data".
     */
    override fun showAgreements(agreements: List<AgreementDataDetail>) {
        // pop up agreement ui
        val agreementIntent = Intent(
            this@MainActivity,
            AgreementActivity::class.java,
        )
        agreementIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        agreementIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        agreementIntent.putParcelableArrayListExtra("data", ArrayList(agreements))
        startActivity(agreementIntent)
    }

    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        // Results from activities launched through this launcher are routed to
        // handleActivityResult.
        return registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            handleActivityResult(result)
        }
    }

    /**
     * Only RESULT_OK is acted on; any other result code leaves the screen as is.
     */
    private fun handleActivityResult(result: ActivityResult) {
        DebugLog.d(tag, "resultCode = " + result.resultCode)

        if (result.resultCode == RESULT_OK) {
            val data = result.data

            // A changed last video or a played download only needs play histories synced and the
            // list fragment updated; any other OK result, including one with no data, restarts the
            // activity.
            if (data != null && (data.getBooleanExtra("changed_last_video", false) || data.getBooleanExtra(
                    "download_video_has_played",
                    false,
                ))
            ) {
                // 마지막 영상이 바뀌었거나 다운로드된 영상이 재생된 경우.
                userManager.syncPlayHistories(this)

                val fragment =
                    supportFragmentManager.findFragmentById(R.id.view) as MainFragment?
                if (fragment != null) {
                    fragment.handleActivityResult(data)
                }
            } else {
                // 액티비티를 새로 고치도록 이벤트를 보낸 뒤 다시 시작한다.
                EventBus.getInstance()
                    .sendEvent(EventBus.BusEvent.NEED_TO_REFRESH_ACTIVITY)
                startActivity(mainIntent)
                finish()
            }
        }
    }

    /**
     * Called on every resume; when Play services are missing or outdated and the user can fix it,
     * an error dialog is shown, otherwise nothing happens.
     */
    private fun checkPlayServices() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // 다이얼로그가 이중으로 뜨지 않도록 Dialog 를 체크한다.
                if (!this::googlePlayDialog.isInitialized) {
                    googlePlayDialog =
                        googleApiAvailability.getErrorDialog(
                            this,
                            resultCode,
                            2404,
                        )!!
                    googlePlayDialog.show()
                } else if (!googlePlayDialog.isShowing()) {
                    googlePlayDialog.show()
                }
            }
        }
    }

    /**
     * Timer tasks run on a background thread, so run posts the page change to the main looper,
     * where ViewPager2 must be updated.
     */
    private inner class EditorsPickSlideTask(private val viewPager: ViewPager2) : TimerTask() {
        private fun slideToNext() {
            // Moves one page forward with smooth scrolling; the dot follows through
            // onPageSelected.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }

        override fun run() {
            Handler(Looper.getMainLooper()).post {
                slideToNext()
            }
        }
    }

    /**
     * Guarded because the timer field is lateinit and unset until the first start.
     */
    private fun stopViewPagerTimer() {
        if (this::viewPagerTimer.isInitialized) {
            viewPagerTimer.cancel()
        }
    }

    override fun createPresenter(): MainPresenter {
        // Koin builds the presenter and passes this activity as its parameter.
        return get { parametersOf(this) }
    }
}
