/*
 * Shows a paged list of notifications in a pull-to-refresh RecyclerView, asking the presenter for
 * pages and receiving the results through the NotificationView callbacks. onCreate binds the
 * views, installs the scroll-based paging listener and the throttled refresh pipeline, then
 * requests page 1. The shared `page` counter decides whether a callback treats its data as the
 * first page (empty view, reload view, centre progress bar) or as a later page (append items,
 * snackbar). Tapping a klass notification may mark it viewed and opens KlassActivity; an OK result
 * restarts this screen.
 */
package com.melroren.airklass.ui.notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.notification.model.NotificationDataDetail
import com.melroren.airklass.notification.model.NotificationInfo
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.ContentTypeChecker
import com.melroren.airklass.ui.klass.KlassActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class NotificationActivity : BaseActivity3<NotificationPresenter>(), NotificationView {
    private lateinit var mSr: SwipeRefreshLayout
    private lateinit var mRv: RecyclerView
    private lateinit var mEmpty: TextView
    private lateinit var mPb: ProgressBar
    private lateinit var mReloadView: RelativeLayout
    private lateinit var mReloadBtn: Button
    private lateinit var notificationAdapter: NotificationAdapter

    /**
     * One intent targeting this activity, reused as the result data and as the restart target in
     * onActivityResult.
     */
    private val notiIntent: Intent by lazy { Intent(this, NotificationActivity::class.java) }
    private val mGlobals: AirKlassHelper by inject()

    /**
     * Reading mGlobals in an initializer resolves the injected helper while the activity is being
     * constructed, not later in onCreate.
     */
    private val TAG = mGlobals.logTag

    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Set synchronously by doOnNext when an emission passes the throttle, so onRefresh can check
     * it right after calling onNext.
     */
    private var refreshAccepted = false

    /**
     * One-based page index; the scroll checks assume 10 notifications per page.
     */
    private var page = 1

    /**
     * Koin builds the presenter with this activity passed as its parameter.
     */
    override fun createPresenter(): NotificationPresenter = get { parametersOf(this) }

    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResult)
    }

    private fun onActivityResult(result: ActivityResult) {
        DebugLog.d(TAG, "resultCode = ${result.resultCode}")
        if (result.resultCode == Activity.RESULT_OK) {
            // On RESULT_OK this instance is replaced: the result is set, a fresh copy is started
            // and this one finishes, which reloads the list from page 1.
            setResult(result.resultCode, notiIntent)
            startActivity(notiIntent)
            finish()
        }
    }

    private fun setupRefresh() {
        mSr.setOnRefreshListener { onRefresh() }

        // throttleFirst passes only the first refresh in each 1000 ms window. For example, swipes
        // at 0 ms and 600 ms load once, and the second is dropped.
        refreshSubject.throttleFirst(1000, TimeUnit.MILLISECONDS)
            .doOnNext { refreshAccepted = true }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadFirstPage() }, { logError(it) })
            .addToComposite(disposables)
    }

    private fun onRefresh() {
        refreshAccepted = false
        refreshSubject.onNext(Unit)
        // A dropped refresh starts no load, so nothing else would clear the spinner.
        if (!refreshAccepted) {
            mSr.isRefreshing = false
        }
    }

    private fun loadFirstPage() {
        // A new adapter discards every loaded item before page 1 is fetched again.
        notificationAdapter = NotificationAdapter(this, mGlobals, ::notificationClickAction)
        mRv.adapter = notificationAdapter
        page = 1
        presenter.getNotifications(page)
    }

    private fun logError(error: Throwable) {
        error.printStackTrace()
    }

    private fun setupRecyclerView() {
        // onCreate calls this before any refresh, so this branch normally creates the first
        // adapter.
        if (!::notificationAdapter.isInitialized) {
            notificationAdapter = NotificationAdapter(this, mGlobals, ::notificationClickAction)
            mRv.adapter = notificationAdapter
        }
        mRv.scrollToPosition(0)
        mRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // check for scroll down
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Despite its name, this is the first visible position. Added to the number of
                // attached children, it reaches itemCount only when the last item is on screen.
                val visibleItemCount = layoutManager.findFirstVisibleItemPosition()
                val totalItemCount = recyclerView.childCount
                val currItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount

                // The non-zero check keeps an empty list from triggering a load.
                if (visibleItemCount + totalItemCount >= currItemCount && visibleItemCount + totalItemCount != 0) {
                    // check of each data max number
                    if (currItemCount == (page) * 10 + 1) {
                        // The page index advances before the request, so a failed load leaves
                        // `page` one ahead of the loaded data.
                        ++page
                        presenter.getNotifications(page)
                    }
                }
            }
        })
    }

    private fun isFirstPage() = page == 1

    private fun showEmptyView() {
        if (isFirstPage()) {
            mEmpty.visibility = View.VISIBLE
        }
    }

    private fun notificationClickAction(notificationDataDetail: NotificationDataDetail, isViewed: Boolean) {
        // The notification is marked viewed for any target type, but only "klass" targets open a
        // screen.
        if (isViewed) {
            presenter.markViewed(notificationDataDetail.id)
        }
        if (notificationDataDetail.targetType == "klass") {
            val intent = Intent(this, KlassActivity::class.java).apply {
                putExtra("klass_id", notificationDataDetail.targetId)
                putExtra("notification_object_type", notificationDataDetail.objType)
                // Autoplay is requested only when the preference is on (it defaults to true) and
                // the object type is not live.
                putExtra(
                    "need_to_play_video",
                    PreferenceManager.getDefaultSharedPreferences(this@NotificationActivity)
                        .getBoolean("is_auto_play_mode", true)
                            &&
                            !ContentTypeChecker.INSTANCE.isLive(notificationDataDetail.objType)
                )
            }
            launchIntent(intent)
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    override fun showNetworkNotView() {
        // Pull-to-refresh stays disabled until hideProgressBar enables it again.
        mSr.isEnabled = false
        if (isFirstPage()) {
            mReloadView.visibility = View.VISIBLE
        } else {
            // When a later page fails offline, a snackbar is shown and a retry listener is added
            // that fires on the next scroll to the bottom.
            Snackbar.make(
                mSr,
                getString(R.string.offline),
                Snackbar.LENGTH_LONG
            ).show()

            mRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // check for scroll down
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.findFirstVisibleItemPosition()
                    val totalItemCount = recyclerView.childCount
                    val currItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount

                    if (visibleItemCount + totalItemCount >= currItemCount && visibleItemCount + totalItemCount != 0) {
                        // check of each data max number
                        if (currItemCount == (page - 1) * 10 + 1) {
                            val type = NetworkUtil.getConnectionType(this@NotificationActivity)
                            if (type != null) {
                                // While still offline the listener returns and stays attached for
                                // a later scroll. A null connection type goes on to retry.
                                if (type == mGlobals.notConnectedType) {
                                    return
                                }
                            }
                            presenter.getNotifications(page)
                            // This listener removes itself after one retry. A later failure adds a
                            // new one.
                            mRv.removeOnScrollListener(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Used after both success and failure, and it turns pull-to-refresh back on.
     */
    override fun hideProgressBar() {
        mPb.visibility = View.GONE
        mReloadView.visibility = View.GONE
        mSr.isRefreshing = false
        mSr.isEnabled = true
    }

    override fun showProgressBar() {
        mSr.isEnabled = false
        // The centre progress bar appears only for the first page. Later pages show no indicator
        // here.
        if (isFirstPage()) {
            if (mSr.isRefreshing) {
                mPb.visibility = View.VISIBLE
            } else {
                mPb.visibility = View.VISIBLE
            }
        }
    }

    override fun setNotificationInfo(data: NotificationInfo) {
        // The badge count is passed on before the list is handled, even when the page is empty.
        presenter.updateUserData(data.badge)
        mGlobals.updateBadgeCount(this, data.badge)
        if (isFirstPage()) {
            // An empty first page shows the empty view. An empty later page changes nothing.
            if (data.notifications.isEmpty()) {
                showEmptyView()
            } else {
                notificationAdapter.addItems(data.notifications)
                if (mEmpty.visibility != View.GONE) {
                    mEmpty.visibility = View.GONE
                }
            }
        } else {
            if (data.notifications.isNotEmpty()) {
                notificationAdapter.addItems(data.notifications)
                if (mEmpty.visibility != View.GONE) {
                    mEmpty.visibility = View.GONE
                }
            }
        }
    }

    override fun notifyDataIsEnded() {
        notificationAdapter.markEndReached()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        mSr = findViewById<SwipeRefreshLayout>(R.id.sr)
        mRv = findViewById<RecyclerView>(R.id.rv)
        mEmpty = findViewById<TextView>(R.id.empty)
        mPb = findViewById<ProgressBar>(R.id.pb)
        mReloadView = findViewById<RelativeLayout>(R.id.reload_view)
        mReloadBtn = findViewById<Button>(R.id.reload_btn)
        val closeView = findViewById<ImageView>(R.id.close)

        // Without this flag the status bar colour set on the next line would not be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black_15)

        setupRecyclerView()
        setupRefresh()

        closeView.setOnClickListener(::onCloseClicked)
        mSr.setColorSchemeResources(R.color.primary_400)

        mEmpty.setCompoundDrawablesWithIntrinsicBounds(
            null,
            AppCompatResources.getDrawable(this, R.drawable.ic_empty_notification),
            null,
            null
        )

        // This is the initial load, with page still 1.
        presenter.getNotifications(page)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so this binding is redone after returning from other screens.
        mGlobals.bindLoginButton(
            this,
            notiIntent,
            mRv,
            mReloadView,
            mReloadBtn,
            null
        )
    }
}
