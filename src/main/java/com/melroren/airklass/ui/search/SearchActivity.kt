/*
 * Shows a grid of klass cards matching a search keyword, loading them page by page through
 * SearchPresenter, which reports back through the SearchKlassView callbacks overridden here. The
 * keyword comes from the "keyword" extra, a "keyword" URI query parameter, or a system
 * ACTION_SEARCH intent. An ACTION_SEARCH instance only stores the query in the shared pendingQuery
 * and finishes, and the search then runs in onResume of whichever SearchActivity resumes with that
 * query pending. The page field drives most callbacks: page 1 means a fresh result set, and higher
 * pages append. The extras bundle carries the keyword into selfIntent, so the activity can be
 * reopened on the same search after login or logout.
 */
package com.melroren.airklass.ui.search

import android.app.SearchManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.melroren.airklass.R
import com.melroren.airklass.SettingActivity
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.data.klass.VerticalKlassDataDetail
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.main.adapter.KlassListAdapter
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SearchActivity : BaseActivity(), SearchKlassView {

  private val selfIntent by lazy { Intent(this, SearchActivity::class.java) }
  private val loginIntent by lazy { Intent(this, LoginActivity::class.java) }
  private val signUpIntent by lazy { Intent(this, SignUpActivity::class.java) }
  private val settingIntent by lazy { Intent(this, SettingActivity::class.java) }
  private val model: AirKlassHelper by inject()
  /**
   * Reading model here resolves the injected helper as soon as the activity object is constructed,
   * not on first use.
   */
  private val logTag = model.logTag
  private val analytics by lazy { FirebaseAnalytics.getInstance(this) }

  /**
   * When a launched screen returns RESULT_OK, this relaunches the activity with the current
   * keyword in extras and finishes this instance, so the results and menu are rebuilt.
   * getResultLauncher hands this launcher to the base class.
   */
  private val resultLauncher2 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
    DebugLog.d(logTag, "resultCode = ${it.resultCode}")
    if (it.resultCode == RESULT_OK) {
      selfIntent.putExtras(extras)
      setResult(it.resultCode, selfIntent)
      startActivity(selfIntent)
      finish()
    }
  }

  override fun getResultLauncher(): ActivityResultLauncher<Intent> {
    return resultLauncher2
  }

  private lateinit var containerView: FrameLayout
  private lateinit var swipeRefresh: SwipeRefreshLayout
  private lateinit var recyclerView: RecyclerView
  private lateinit var progressBar: ProgressBar
  private lateinit var emptyView: TextView
  private lateinit var reloadView: RelativeLayout
  private lateinit var reloadButton: Button
  private lateinit var searchTextView: AutoCompleteTextView
  private lateinit var adapter: KlassListAdapter
  /**
   * Whole cards that fit across the screen, found by integer division: a 1080 px screen with 320
   * px cards gives 3 columns.
   */
  private val spanCount by lazy {
    model.getScreenWidth(this@SearchActivity)
      .div(resources.getDimensionPixelSize(R.dimen.klass_card_wrapper_width))
  }
  /**
   * Cards expected in one full page, five rows of the grid: with 3 columns that is 15.
   */
  private val pageSize by lazy { spanCount * 5 }
  private val extras = Bundle()
  private var keyword: String = ""
  private var page = 1

  companion object {
    /**
     * Kept in the companion so a query taken in one instance can be read by another.
     */
    private var pendingQuery: String = ""
  }

  /**
   * Resets the screen for the current keyword and requests page 1. The initialization checks are
   * needed because this can run from onCreate before the options menu has created searchTextView
   * and before any adapter exists.
   */
  private fun performSearch() {
    if (::searchTextView.isInitialized) searchTextView.setText(keyword)
    if (::adapter.isInitialized) adapter.clearKlasses()
    emptyView.text = model.fromHtmlCompat(
      String.format(
        getString(R.string.search_empty),
        "<b>&quot;$keyword&quot;</b>"
      )
    )
    emptyView.visibility = View.GONE
    extras.putString("keyword", keyword)
    // Later callbacks test page == 1 to treat the next response as a new result set.
    page = 1
    presenter.searchKlass(keyword, page)
    // Prepare analytics.
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, keyword)
    analytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
  }

  private fun setupList() {
    recyclerView.visibility = View.VISIBLE
    recyclerView.scrollToPosition(0)
    // Requests the next page when the last visible position plus the visible child count reaches
    // the item count. The nonzero check stops an empty list from triggering a load.
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        // The cast also works for the GridLayoutManager set in setupAdapter, because it extends
        // LinearLayoutManager.
        val lastPosition =
          (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val count = rv.childCount
        val total = rv.layoutManager!!.itemCount
        if ((lastPosition + count) >= total && (lastPosition + count) != 0) {
          // Loads more only while the item count is exactly pageSize * page + 2. With pageSize 15
          // on page 1, that means 17 items. A short page leaves the count off this value, so
          // paging stops.
          if (total != (pageSize * page) + 2) return
          page++
          presenter.searchKlass(keyword, page)
        }
      }
    })
    swipeRefresh.setOnRefreshListener { onRefreshRequested() }
    // Fetch new banners.
    if (model.isSoloApp(this)) {
      // Only a solo app broadcasts this request inside the app process for new banners.
      val intent = Intent("com.melroren.airklass.action.banner_update")
      intent.putExtra("banner_refresh", true)
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
  }

  /**
   * Swipe-to-refresh restarts from page 1 with the same keyword and discards the current cards.
   */
  private fun onRefreshRequested() {
    page = 1
    adapter.clearKlasses()
    presenter.searchKlass(keyword, page)
  }

  /**
   * The adapter is created once and reused for later searches. This replaces the plain
   * LinearLayoutManager set in onCreate with a grid.
   */
  private fun setupAdapter() {
    if (!::adapter.isInitialized) {
      adapter = KlassListAdapter(recyclerView.context, model)
    }
    recyclerView.adapter = adapter
    // Number of grid columns follows the screen width
    val gridLayoutManager = GridLayoutManager(recyclerView.context, spanCount)
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // View type 0 takes one column, other types span the whole row
        return if (adapter.getItemViewType(position) == 0) 1 else spanCount
      }
    }
    recyclerView.layoutManager = gridLayoutManager
    // Calculate side padding to center the grid
    val remainingWidth = model.getScreenWidth(this@SearchActivity)
      .minus(
        recyclerView.resources.getDimensionPixelSize(R.dimen.klass_card_wrapper_width)
          .times(spanCount)
      )
    // Example: with a 1080 px screen and three 320 px cards, 120 px remain, giving 60 px of
    // padding on each side.
    val padding = remainingWidth.div(2)
    recyclerView.setPadding(padding, 0, padding, 0)
  }

  /**
   * An empty first page means nothing matched, so the empty message replaces the list. An empty
   * later page only tells the adapter that the list has ended.
   */
  override fun showEndOfDataView() {
    if (page == 1) {
      emptyView.visibility = View.VISIBLE
      recyclerView.visibility = View.GONE
    } else {
      adapter.markNoMoreData()
    }
  }

  /**
   * Swipe refresh stays disabled until hideProgressBar enables it again. On page 1 there is
   * nothing to show, so the reload view is shown instead.
   */
  override fun showNetworkNotView() {
    swipeRefresh.isEnabled = false
    if (page == 1) {
      reloadView.visibility = View.VISIBLE
    } else {
      Snackbar.make(swipeRefresh, getString(R.string.offline), Snackbar.LENGTH_LONG).show()
      // One-shot retry: page was already incremented for the failed request, so page is retried
      // once the user reaches the end again.
      recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(rv, dx, dy)
          val lastPosition =
            (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
          val count = rv.childCount
          val total = rv.layoutManager!!.itemCount
          if ((lastPosition + count) >= total && (lastPosition + count) != 0) {
            // Here page - 1 pages are loaded. On a failed page 2 with pageSize 15, the list must
            // hold 17 items.
            if (total != (pageSize * (page - 1)) + 2) return
            val connectionType = NetworkUtil.getConnectionType(this@SearchActivity)
            // A null connection type is not treated as offline, so the retry still goes ahead.
            if (connectionType != null && connectionType == model.notConnectedType) return
            presenter.searchKlass(keyword, page)
            // The listener removes itself so the failed page is requested only once from this
            // listener.
            recyclerView.removeOnScrollListener(this)
          }
        }
      })
    }
  }

  /**
   * Clears every loading indicator and re-enables the swipe refresh that showNetworkNotView may
   * have disabled.
   */
  override fun hideProgressBar() {
    progressBar.visibility = View.GONE
    reloadView.visibility = View.GONE
    swipeRefresh.isRefreshing = false
    swipeRefresh.isEnabled = true
  }

  /**
   * The grid is set up only for a first page. The centre progress bar is skipped while the
   * swipe-refresh spinner is already showing.
   */
  override fun showProgressBar() {
    if (page == 1) {
      setupAdapter()
      // Show progress bar
      if (swipeRefresh.isRefreshing) progressBar.visibility = View.GONE else progressBar.visibility =
        View.VISIBLE
    }
  }

  override fun addScrollListenerOfKlassCardList() {
    // Pages after the first reuse the listener added for page 1.
    if (page == 1) setupList()
  }

  override fun addKlassList(data: MutableList<VerticalKlassDataDetail>) {
    adapter.appendKlasses(data)
  }

  /**
   * Koin builds the presenter with this activity passed as its view parameter, while the activity
   * object is being constructed.
   */
  private val presenter: SearchPresenter = get { parametersOf(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search)
    // A "keyword" URI query parameter, when the intent has data, overrides this extra further
    // down.
    keyword = intent.getStringExtra("keyword") ?: ""
    val intent = intent
    // A system search intent only records the query and closes. The search then runs in onResume
    // of the SearchActivity that resumes next.
    if (Intent.ACTION_SEARCH == intent.action) {
      pendingQuery = intent.getStringExtra(SearchManager.QUERY) ?: ""
      finish()
    } else {
      val data: Uri? = intent.data
      // A URI without the parameter sets the keyword to empty.
      if (data != null) keyword = data.getQueryParameter("keyword") ?: ""
      extras.putString("keyword", keyword)
      val toolbar = findViewById<Toolbar>(R.id.toolbar)
      containerView = findViewById(R.id.view)
      swipeRefresh = findViewById(R.id.sr)
      recyclerView = findViewById(R.id.rv)
      progressBar = findViewById(R.id.pb)
      emptyView = findViewById(R.id.empty)
      reloadView = findViewById(R.id.reload_view)
      reloadButton = findViewById(R.id.reload_btn)
      val linearLayoutManager = LinearLayoutManager(this)
      recyclerView.layoutManager = linearLayoutManager
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black_15)
      }
      toolbar.title = ""
      setSupportActionBar(toolbar)
      val actionBar = supportActionBar
      actionBar?.setDisplayHomeAsUpEnabled(true)
      swipeRefresh.setColorSchemeResources(R.color.primary_400)
      emptyView.setCompoundDrawablesWithIntrinsicBounds(
        null, AppCompatResources.getDrawable(this, R.drawable.ic_empty_search), null, null
      )
      // Start search
      if (keyword.isNotEmpty()) {
        performSearch()
      } else {
        // Without a keyword no request is made, so the loading indicator is hidden straight away.
        progressBar.visibility = View.GONE
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home ->
        finish()
      R.id.action_login -> {
        // Handle login button
        if (!presenter.isLoggedIn()) {
          launchIntent(loginIntent)
        } else {
          model.showLogoutDialog(this, selfIntent, extras)
        }
      }
      R.id.action_signup -> {
        launchIntent(signUpIntent)
      }
      R.id.action_setting -> {
        launchIntent(settingIntent)
      }
    }
    // Handled items still fall through to the base implementation's result.
    return super.onOptionsItemSelected(item)
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    // Menu titles follow the login state each time the menu is prepared. The sign-up item is
    // hidden while logged in.
    if (!presenter.isLoggedIn()) {
      menu.findItem(R.id.action_login).setTitle(R.string.action_login)
      menu.findItem(R.id.action_signup).setTitle(R.string.action_signup)
    } else { // Logged in
      menu.findItem(R.id.action_login).setTitle(R.string.action_logout)
      menu.findItem(R.id.action_signup).isVisible = false
    }
    return super.onPrepareOptionsMenu(menu)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.search, menu)
    val searchItem = menu.findItem(R.id.action_search)
    val searchView = searchItem.actionView as SearchView
    // The search field starts expanded so the user can type at once.
    searchItem.expandActionView()

    searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
      override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        return false
      }

      // Collapsing the search field replaces the query listener with one that does nothing and
      // closes the activity.
      override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
          override fun onQueryTextSubmit(query: String): Boolean {
            return false
          }

          override fun onQueryTextChange(newText: String): Boolean {
            return false
          }
        })
        finish()
        return true
      }
    })
    // Lets the search field use the full toolbar width.
    searchView.maxWidth = Integer.MAX_VALUE
    searchView.queryHint = getString(R.string.search_hint)
    // The AppCompat SearchView text field is styled directly and kept in searchTextView so
    // performSearch can show the keyword in it.
    searchTextView = searchView.findViewById(R.id.search_src_text)
    if (keyword.isNotEmpty()) searchTextView.setText(keyword)
    searchTextView.setTextColor(ContextCompat.getColor(this, R.color.gray_400))
    searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.text_normal_70))
    searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT)
    (searchView.findViewById<View>(R.id.search_voice_btn).parent as LinearLayout).setBackgroundColor(
      Color.TRANSPARENT
    )
    // Assumes current activity is the searchable activity.
    val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
    // Submitted queries use this component's searchable configuration and come back as
    // ACTION_SEARCH intents, which onCreate handles.
    searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
    return true
  }

  override fun onResume() {
    super.onResume()
    // The pending query is cleared after use so it is searched only once.
    if (pendingQuery.isNotEmpty()) {
      DebugLog.d(logTag, "query = $pendingQuery")
      keyword = pendingQuery
      performSearch()
      pendingQuery = ""
    }
    // Called on every resume so the login-dependent views reflect the current state.
    model.bindLoginButton(
      this@SearchActivity,
      selfIntent,
      containerView,
      reloadView,
      reloadButton,
      extras
    )
  }
}
