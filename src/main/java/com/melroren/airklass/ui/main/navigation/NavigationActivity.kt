/*
 * Hosts a navigation drawer screen that swaps the content frame between school category lists and
 * user sections (favorites, purchased, downloaded), starting from the drawer item id passed in as
 * "navigation_id". onCreate reads the intent extras, registers a connectivity receiver and a local
 * badge receiver, and builds the drawer header and menu. setupMenu then asks the presenter to load
 * schools, and showSchools adds one drawer item per school and picks the starting item through
 * onNavigationItemSelected. The extras Bundle mirrors navigationId and purchasedTab so that a
 * relaunch from selfIntent reopens the same section and tab. On back press, fragments that
 * recorded changes hand them to the caller as a RESULT_OK intent.
 */
package com.melroren.airklass.ui.main.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.melroren.airklass.R
import com.melroren.airklass.SettingActivity
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.downloaded.DownloadedContentsFragment
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.fragment.IntentReceiver
import com.melroren.airklass.fragment.PurchasedFragment
import com.melroren.airklass.school.model.SchoolDataDetail
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.ui.main.navigation.category.CategoryFragment
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassFragment
import com.melroren.airklass.ui.notification.NotificationActivity
import com.melroren.airklass.ui.search.SearchActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.util.PurchaseRedirectReceiver
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NavigationActivity : BaseActivity3<NavigationPresenter>(), NavigationView.OnNavigationItemSelectedListener,
    NavigationView2 {
    /**
     * Id of the drawer item currently shown. A value of 0 from the intent means no section was
     * requested, and onCreate then finishes. After that it holds the last selected menu item id,
     * which may be a school index.
     */
    private var navigationId: Int = 0
    /**
     * Purchased screen tab name: "all", "klass" or "video". It defaults to "all" when the intent
     * has no "purchasedTab" and is reset to "all" whenever a section other than nav_purchased is
     * selected.
     */
    lateinit var purchasedTab: String

    private lateinit var drawerLayout: DrawerLayout
    lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView

    private lateinit var headerLogoutView: LinearLayout
    private lateinit var headerLoginView: LinearLayout
    private lateinit var headerLogin: TextView
    private lateinit var headerSignUp: TextView
    private lateinit var headerName: TextView
    private lateinit var headerEmail: TextView

    /**
     * Schools last passed to showSchools; each index serves as the menu item id and order. It
     * stays null until then, so updateMenuIcons does nothing before schools arrive.
     */
    private var categories: List<SchoolDataDetail>? = null
    /**
     * False until the first onNavigationItemSelected completes. It gates the reselect shortcut, so
     * the first selection always builds its fragment even when the id already equals navigationId
     * from the intent.
     */
    private var hasSelectedItem: Boolean = false
    /**
     * Relaunch target used after logout and for plain OK results; extras is copied into it so the
     * new instance reopens the current section.
     */
    private val selfIntent by lazy { Intent(this@NavigationActivity, NavigationActivity::class.java) }
    private val mainIntent by lazy { Intent(this@NavigationActivity, MainActivity::class.java) }
    private val searchIntent by lazy { Intent(this@NavigationActivity, SearchActivity::class.java) }
    private val signUpIntent by lazy { Intent(this@NavigationActivity, SignUpActivity::class.java) }
    private val settingIntent by lazy { Intent(this@NavigationActivity, SettingActivity::class.java) }
    private val loginIntent by lazy { Intent(this@NavigationActivity, LoginActivity::class.java) }
    private val notificationIntent by lazy { Intent(this@NavigationActivity, NotificationActivity::class.java) }

    private val mainRepository: AirKlassHelper by inject()
    private val utilHelper: NetworkUtil by inject()
    /**
     * Read from the injected helper when the instance is built; used only as the log tag in
     * handleActivityResult.
     */
    private var logTag: String = mainRepository.tag

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    /**
     * Assigned in onCreateOptionsMenu and null before the menu is inflated, so badge broadcasts
     * that arrive earlier are dropped by the safe calls.
     */
    private var badgeView: TextView? = null


    /**
     * Koin builds the presenter with this activity passed as its parameter.
     */
    override fun createPresenter() = get<NavigationPresenter> { parametersOf(this@NavigationActivity) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        intent.apply {
            navigationId = getIntExtra("navigation_id", 0)

            purchasedTab = getStringExtra("purchasedTab") ?: "all"
        }

        // Copied into extras right away, so a relaunch before any selection still carries the
        // requested section and tab.
        extras.putInt("navigation_id", navigationId)
        extras.putString("purchasedTab", purchasedTab)

        // Registered before the navigationId check, so the receiver exists even when the activity
        // finishes immediately; onDestroy unregisters it in either case.
        connectivityReceiver = PurchaseRedirectReceiver()
        // register network change
        val connectivityFilter = IntentFilter(CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, connectivityFilter)

        // Local broadcasts carrying "badge_count" update the toolbar badge through badgeReceiver.
        val badgeFilter = IntentFilter("android.intent.action.BADGE_COUNT_UPDATE")
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver, badgeFilter)

        // No section was requested, so return before any view lookup; the lateinit view fields
        // stay unset for this instance.
        if (navigationId == 0) {
            finish()
            return
        }

        drawerLayout = findViewById(R.id.drawer_layout)
        appBarLayout = findViewById(R.id.appbar)
        toolbar = findViewById(R.id.toolbar)
        navigationView = findViewById(R.id.nav_view)
        // The header views are looked up once here and stored for showHeaderLogin and
        // showHeaderLogout.
        navigationView.getHeaderView(0).run {
            val setting: FrameLayout = findViewById(R.id.setting)
            headerLogoutView = findViewById(R.id.logout_view)
            headerLoginView = findViewById(R.id.login_view)
            headerLogin = findViewById(R.id.login)
            headerSignUp = findViewById(R.id.signup)
            headerName = findViewById(R.id.name)
            headerEmail = findViewById(R.id.email)

            setting.setOnClickListener { onSettingClick(this@NavigationActivity, it) }
        }

        // setupMenu inflates the drawer menu and triggers school loading. The listener set below
        // only routes taps, and the first selection comes from showSchools or showNetworkNotView.
        setupMenu()
        navigationView.setNavigationItemSelectedListener(this)

        // Blank until onNavigationItemSelected sets the selected item's title.
        title = ""
        setSupportActionBar(toolbar)
        // The toggle is not stored; syncState draws the drawer icon on the toolbar to match the
        // drawer's current state.
        ActionBarDrawerToggle(
            this@NavigationActivity,
            drawerLayout,
            toolbar,
            R.string.drawer_open,
            R.string.drawer_close
        ).syncState()

        // A logged-in user sees name and email in the header; otherwise the header shows login and
        // sign-up links.
        if (isLoggedIn()) {
            val (userEmail, userName) = presenter.getUserInfo()
            showHeaderLogin(userEmail, userName)
        } else showHeaderLogout()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.navigation, menu)

        // The notification item uses a custom action view that holds the icon and a badge
        // TextView.
        menu.findItem(R.id.action_notification).actionView.also {
            it.findViewById<ImageView>(R.id.notification).setImageDrawable(ContextCompat.getDrawable(this@NavigationActivity, R.drawable.selector_notification))
            badgeView = it.findViewById(R.id.badge)
            // The badge starts hidden and stays hidden until badgeReceiver gets a nonzero count.
            // updateBadgeCount is then asked for the count with the presenter's user type.
            getBadgeView(this@NavigationActivity)?.visibility = View.INVISIBLE


            mainRepository.updateBadgeCount(this@NavigationActivity, presenter.getUserType())

            // Taps on a custom action view do not reach onOptionsItemSelected, so this listener
            // opens notifications directly.
            it.setOnClickListener {
                onBadgeClick(this@NavigationActivity, it)
            }
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The action_login item toggles between login and logout titles. Sign-up is shown only
        // when logged out, and notifications only when logged in.
        if (!isLoggedIn()) {
            menu.findItem(R.id.action_login).setTitle(R.string.action_login)
            menu.findItem(R.id.action_signup).setTitle(R.string.action_signup)
            menu.findItem(R.id.action_notification).isVisible = false
        } else {
            menu.findItem(R.id.action_login).setTitle(R.string.action_logout)  // show logout option
            menu.findItem(R.id.action_signup).isVisible = false
            menu.findItem(R.id.action_notification).isVisible = true
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> launchIntent(searchIntent)
            R.id.action_setting -> launchIntent(settingIntent)
            // When logged in, this item means logout; the dialog gets selfIntent and extras, which
            // hold the current section and tab.
            R.id.action_login -> {
                if (!isLoggedIn()) {
                    launchIntent(loginIntent)
                } else {
                    mainRepository.showLogoutDialog(this@NavigationActivity, selfIntent, extras)
                }
            }
            R.id.action_signup -> launchIntent(signUpIntent)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the schools so updateMenuIcons can use them later.
     */
    override fun showSchools(data: List<SchoolDataDetail>) {
        categories = data

        // Online, one checkable item is added per school in group_category, using index as both id
        // and order, with a transparent icon so rows line up with the bullet. The start item falls
        // back from navigationId to id 1, then nav_all. Offline, no school items are added and the
        // fallback goes straight from navigationId to nav_all. Example: online with navigationId 7
        // and no school of index 7, the school with index 1 is selected if present.
        if (utilHelper.isNetworkAvailable(this@NavigationActivity)) {
            data.forEach {
                navigationView.menu
                        .add(R.id.group_category, it.index, it.index, it.name)
                        .setCheckable(true)
                        .setIcon(android.R.color.transparent)
            }

            (navigationView.menu.findItem(navigationId)
                    ?: navigationView.menu.findItem(1)
                    ?: navigationView.menu.findItem(R.id.nav_all)).let {
                onNavigationItemSelected(it)
            }
        } else
            (navigationView.menu.findItem(navigationId) ?: navigationView.menu.findItem(R.id.nav_all)).let {
                onNavigationItemSelected(it)
            }
    }

    /**
     * Rebuilds the drawer from scratch for the current login state; school items are appended
     * later by showSchools.
     */
    private fun setupMenu() {
        // clear menu first
        navigationView.menu.clear()

        // then layout the menu based on logged type
        if (!isLoggedIn()) {
            navigationView.inflateMenu(R.menu.main_drawer_logout)
        } else {
            navigationView.inflateMenu(R.menu.main_drawer_login)
        }

        presenter.loadSchools()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val title: String = item.title as String

        // Tapping the already selected item only closes the drawer
        if (hasSelectedItem && id == navigationId) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return true
        }

        // Recorded before the fragment is built so the checked item, icons and extras all use the
        // new id.
        navigationId = id

        setTitle(title)
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // In both branches nav_all finishes this screen and opens MainActivity with CLEAR_TOP.
        // Only the logged-in branch handles favorites, purchased and downloaded; when logged out,
        // any other id is treated as a category.
        if (!isLoggedIn()) {
            when(item.itemId) {
                R.id.nav_all -> {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    finish()
                    startActivity(mainIntent)
                }
                else -> {
                    fragmentTransaction.replace(R.id.content_frame, CategoryFragment.FACTORY.newInstance(id, title))
                    fragmentTransaction.commit()
                }
            }
        } else {
            when (item.itemId) {
                R.id.nav_all -> {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    finish()
                    startActivity(mainIntent)
                }
                R.id.nav_favorite_klass -> {
                    fragmentTransaction.replace(R.id.content_frame, FavoriteKlassFragment())
                    fragmentTransaction.commit()
                }
                R.id.nav_purchased -> {
                    fragmentTransaction.replace(R.id.content_frame, PurchasedFragment())
                    fragmentTransaction.commit()
                }
                R.id.nav_downloaded -> {
                    fragmentTransaction.replace(R.id.content_frame, DownloadedContentsFragment())
                    fragmentTransaction.commit()
                }
                else -> {
                    fragmentTransaction.replace(R.id.content_frame, CategoryFragment.FACTORY.newInstance(id, title))
                    fragmentTransaction.commit()
                }
            }
        }

        // The purchased section gets a white toolbar and keeps its tab. Every other section resets
        // purchasedTab to "all" and uses the divider background.
        appBarLayout.setExpanded(true)
        if (id != R.id.nav_purchased) {
            purchasedTab = "all"
            toolbar.background = ContextCompat.getDrawable(this@NavigationActivity, R.drawable.navi_divider_bottom)
        } else {
            toolbar.background = ContextCompat.getDrawable(this@NavigationActivity, R.color.white)
        }

        // From now on, tapping this same item only closes the drawer.
        hasSelectedItem = true
        navigationView.setCheckedItem(id)
        updateMenuIcons(id)
        drawerLayout.closeDrawer(GravityCompat.START)

        // Keeps extras in step with the new selection for any later relaunch.
        extras.putInt("navigation_id", navigationId)
        extras.putString("purchasedTab", purchasedTab)
        return true
    }


    override fun onResume() {
        super.onResume()
        // restore the checked item and its bullet icon
        if (hasSelectedItem) {
            navigationView.setCheckedItem(navigationId)
            updateMenuIcons(navigationId)
        }
    }

    /**
     * Shown when schools cannot be loaded. It reselects the current item or nav_all; if an item
     * was already selected with the same id, this only closes the drawer.
     */
    override fun showNetworkNotView() {
        (navigationView.menu.findItem(navigationId) ?: navigationView.menu.findItem(R.id.nav_all)).let {
            onNavigationItemSelected(it)
        }
    }

    /**
     * The launcher callback hands every result to handleActivityResult for this activity.
     */
    override fun createResultLauncher() =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                handleActivityResult(this, it)
            }

    /**
     * An open drawer is closed first. If the purchased or downloaded fragment has recorded items,
     * they are returned under "refresh_klass" with "changed_last_video" set to true and the screen
     * finishes. Otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val frag = supportFragmentManager.findFragmentById(R.id.content_frame)
            if (frag is PurchasedFragment) {
                val refreshKlasses = frag.addedKlasses
                if (!refreshKlasses.isEmpty()) {
                    val intent = Intent().apply {
                        putParcelableArrayListExtra("refresh_klass", refreshKlasses)
                        putExtra("changed_last_video", true)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                } else super.onBackPressed()
            } else if (frag is DownloadedContentsFragment) {
                val refreshKlasses = frag.watchedVideoIds
                if (!refreshKlasses.isEmpty()) {
                    val intent = Intent().apply {
                        putExtra("refresh_klass", refreshKlasses)
                        putExtra("changed_last_video", true)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                } else super.onBackPressed()
            } else super.onBackPressed()
        }
    }

    /**
     * Releases both receivers, which onCreate registers even when it finishes early.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectivityReceiver?.let { unregisterReceiver(it) }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a tab position to the stored tab name; any value other than 0 or 1 gives "video", so 5
     * maps to "video".
     */
    fun selectPurchasedTab(tab: Int /* 0: all, 1: klass, 2: video */) {
        this.purchasedTab = when (tab) {
            0 -> "all"
            1 -> "klass"
            else -> "video"
        }

        extras.putString("purchasedTab", purchasedTab)
    }

    /**
     * Puts the bullet on the school whose index equals selectedId and clears it on all others.
     * Non-school ids such as nav_all leave every school icon transparent.
     */
    private fun updateMenuIcons(selectedId: Int) {
        categories?.run {
            val menu = navigationView.menu
            forEach {
                if (selectedId == it.index)
                    menu.findItem(it.index)?.setIcon(R.drawable.navi_item_bullet)
                else
                    menu.findItem(it.index)?.setIcon(android.R.color.transparent)
            }
        }
    }

    /**
     * Login state always comes from the presenter, so menu, drawer and header are decided on each
     * call rather than cached.
     */
    private fun isLoggedIn() = presenter.isLoggedIn()

    /**
     * Hides the logged-out layout and fills in the user's name and email.
     */
    private fun showHeaderLogin(email: String, name: String) {
        headerLogoutView.visibility = View.GONE
        headerLoginView.visibility = View.VISIBLE
        headerName.text = name
        headerEmail.text = email
    }

    /**
     * Shows the login and sign-up links; each call sets fresh click listeners that replace earlier
     * ones.
     */
    private fun showHeaderLogout() {
        headerLogoutView.visibility = View.VISIBLE
        headerLoginView.visibility = View.GONE
        headerLogin.setText(R.string.action_login)
        headerSignUp.setText(R.string.action_signup)

        headerLogin.setOnClickListener { onLoginClick(this@NavigationActivity, it) }
        headerSignUp.setOnClickListener { onSignUpClick(this@NavigationActivity, it) }
    }

    companion object {
        /**
         * Only RESULT_OK with non-null data is handled. If the data has "changed_last_video" or
         * "download_video_has_played", each flag that is true is forwarded to the content fragment
         * when it is of the matching type. Any other OK result restarts this activity from
         * selfIntent with extras and passes the result code back to its own caller.
         */
        private fun handleActivityResult(activity: NavigationActivity, result: ActivityResult) {
            activity.apply {
                DebugLog.d(logTag, "resultCode = " + result.resultCode)
                if (result.resultCode == RESULT_OK) {
                    result.data?.apply {
                        if (hasExtra("changed_last_video") || hasExtra("download_video_has_played")) {
                            if (getBooleanExtra("changed_last_video", false)) {
                                supportFragmentManager.findFragmentById(R.id.content_frame).takeIf {
                                    it is IntentReceiver
                                }?.run {
                                    (this as IntentReceiver).onLastVideoChanged(this@apply)
                                }
                            }

                            if (getBooleanExtra("download_video_has_played", false)) {
                                supportFragmentManager.findFragmentById(R.id.content_frame).takeIf {
                                    it is DownloadedContentsFragment
                                }?.run {
                                    (this as DownloadedContentsFragment).recordWatchedVideo(this@apply)
                                }
                            }
                        } else {
                            selfIntent.putExtras(extras)
                            setResult(result.resultCode, selfIntent)
                            startActivity(selfIntent)
                            finish()
                        }
                    }
                }
            }
        }

        /**
         * Header login link: opens the login screen and closes every open drawer.
         */
        private fun onLoginClick(activity: NavigationActivity?, view: View?) =
                activity!!.run {
                    launchIntent(loginIntent)
                    drawerLayout.closeDrawers()
                }

        /**
         * Header sign-up link: opens sign-up and closes every open drawer.
         */
        private fun onSignUpClick(activity: NavigationActivity?, view: View?) =
                activity!!.run {
                    launchIntent(signUpIntent)
                    drawerLayout.closeDrawers()
                }

        /**
         * Used by onCreateOptionsMenu and badgeReceiver; it returns null until the options menu
         * has been created.
         */
        private fun getBadgeView(activity: NavigationActivity?) = activity!!.badgeView

        /**
         * Header settings button: opens settings and closes every open drawer.
         */
        private fun onSettingClick(activity: NavigationActivity?, view: View?) =
            activity!!.run {
                launchIntent(settingIntent)
                drawerLayout.closeDrawers()
            }

        /**
         * Unlike the header actions, this leaves the drawer as it is.
         */
        private fun onBadgeClick(activity: NavigationActivity?, view: View?) =
            activity!!.run {
                launchIntent(notificationIntent)
            }
    }

    /**
     * Declared below onCreate in the source, but as a property it is created with the instance,
     * before onCreate runs. It holds "navigation_id" and "purchasedTab" for relaunches.
     */
    private val extras = Bundle()

    /**
     * A count of 0, including a missing extra, hides the badge; any other count is shown as text,
     * so 3 shows "3". Nothing happens while badgeView is null.
     */
    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val count = intent.getIntExtra("badge_count", 0)
            getBadgeView(this@NavigationActivity)?.apply {
                if (count == 0) {
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    text = count.toString()
                }
            }
        }
    }
}
