/*
 * Shows a purchase's pause and resume history as a list and lets the user pause or resume it.
 * onCreate reads the purchase id, expiry, stopped state, stoppable count and log entries from the
 * launching intent and copies them into extrasBundle. It then pairs the log entries into rows and
 * binds them to a RecyclerView with a footer. Tapping a row opens a confirmation dialog that calls
 * the presenter's pauseKlass3 or resumeKlass3, and the presenter's success callbacks close the
 * screen with RESULT_OK. A RESULT_OK from an activity started through the launcher from
 * createResultLauncher relaunches this screen with the same extras.
 */
package com.melroren.airklass.ui.pause

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.BindingRecyclerAdapter
import com.melroren.airklass.base.createViewBindingHolder
import com.melroren.airklass.base.emptyToNull
import com.melroren.airklass.binding.AdapterStopPurchaseBinding
import com.melroren.airklass.binding.FooterStopPurchaseBinding
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry
import com.melroren.airklass.klass.pause.PauseDataDetail
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.DebugLog
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * 수강 중지, 수강 재개
 */
class PauseKlassActivity : BaseActivity3<PauseKlassPresenter>(), PauseKlassView {

    /**
     * Built lazily because Intent(Context, Class) reads the package name from the context, which
     * only works once the activity is attached. The same instance serves as the relaunch intent
     * and is handed to bindLoginButton.
     */
    private val stopIntent by lazy { Intent(this, PauseKlassActivity::class.java) }
    private val model: AirKlassHelper by inject()
    private val TAG = model.logTag

    private var purchaseId: Int = 0
    private var expired: String? = null
    private var stopped: String? = null
    /**
     * Number of empty, stoppable rows shown below the history rows. It falls back to 3 when the
     * launching intent has no "stoppable_cnt" extra.
     */
    private var stoppableCount = 0
    private var purchaseLog: List<PurchaseLogEntry>? = null
    /**
     * Holds a copy of the launch extras, filled in onCreate, so a relaunch and bindLoginButton see
     * the same inputs this screen was opened with.
     */
    private val extrasBundle = Bundle()

    private lateinit var mRv: RecyclerView
    private lateinit var mReloadView: RelativeLayout
    private lateinit var mReloadBtn: Button

    override fun createPresenter(): PauseKlassPresenter {
        // Koin resolves the presenter with this activity passed as its construction parameter.
        return getKoin().get { parametersOf(this) }
    }

    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            DebugLog.d(TAG, "onActivityResult(${result.resultCode} ${result.data})")
            if (result.resultCode == RESULT_OK) {
                // The extras must be put before startActivity so that the new instance reads the
                // same purchase data in its onCreate. finish then removes this instance, so the
                // list is rebuilt from scratch.
                stopIntent.putExtras(extrasBundle)
                setResult(result.resultCode, stopIntent)
                startActivity(stopIntent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_purchase)

        mRv = findViewById(R.id.rv)
        mReloadView = findViewById(R.id.reload_view)
        mReloadBtn = findViewById(R.id.reload_btn)

        val closeView = findViewById<ImageView>(R.id.close)

        // load data
        intent.apply {
            // If an extra is missing, the id falls back to 0 and the two strings stay null.
            purchaseId = getIntExtra("purchase_id", 0)
            expired = getStringExtra("expired")
            stopped = getStringExtra("stopped")
            stoppableCount = getIntExtra("stoppable_cnt", 3)

            // Each Parcelable is cast to PurchaseLogEntry. An element of any other type throws
            // ClassCastException. A missing extra leaves purchaseLog null, which yields only empty
            // rows.
            purchaseLog = getParcelableArrayExtra("purchase_log")
                ?.map {
                    it as PurchaseLogEntry
                }
        }

        // build extras
        extrasBundle.apply {
            // Uses the same keys that were read above, so this bundle can be fed back as intent
            // extras unchanged.
            putInt("purchase_id", purchaseId)
            putString("expired", expired)
            putString("stopped", stopped)
            putInt("stoppable_cnt", stoppableCount)
            putParcelableArray("purchase_log", purchaseLog?.toTypedArray())
        }

        // change status bar color for Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_15)
        }

        closeView.setOnClickListener { finish() }
        mRv.layoutManager = LinearLayoutManager(mRv.context)

        // Rows from buildPurchaseRows are registered under view type 0, and a single footer is
        // registered under view type 1.
        buildPurchaseRows(purchaseLog, stoppableCount).also {
            val adapter = BindingRecyclerAdapter { params -> with(params) {
                if (viewType == 0) {
                    val binding = AdapterStopPurchaseBinding.inflate(layoutInflater, parent, false)
                    createViewBindingHolder(binding) { item: PauseDataDetail, position: Int, count: Int ->
                        when {
                            // A row with no logs is an unused pause slot. It shows the stop view,
                            // which is either blurred or clickable.
                            item.logs.isEmpty() -> {
                                stoppingView.visibility = View.GONE
                                stoppedView.visibility = View.GONE
                                stopView.visibility = View.VISIBLE

                                // check if purchase is stopped
                                val stopped = item.stopped
                                val stoppableCnt = item.stoppable_cnt

                                // Both a non-empty stopped value and the literal text "null" are
                                // checked, so the string "null" counts as not stopped. Only the
                                // row at count - 1 - stoppable_cnt gets a click listener. For
                                // example, if count is 6 and stoppable_cnt is 3, only position 2
                                // is clickable and every other empty row is blurred.
                                if (!stopped.isNullOrEmpty() && stopped != "null") {
                                    stopBlurView.visibility = View.VISIBLE
                                } else if (position == count - 1 - stoppableCnt) {
                                    stopView.setOnClickListener { showStopDialog(mRv.context, item.purchase_id) }
                                } else {
                                    stopBlurView.visibility = View.VISIBLE
                                }
                            }
                            // A single log means the purchase was paused and not yet resumed. The
                            // row shows the pause date, the remaining time and a resume button.
                            item.logs.size == 1 -> {
                                stopView.visibility = View.GONE
                                stoppedView.visibility = View.GONE
                                stoppingView.visibility = View.VISIBLE

                                stopping.setCompoundDrawablesWithIntrinsicBounds(
                                    AppCompatResources.getDrawable(mRv.context, R.drawable.ic_check), null, null, null)

                                item.logs[0].let {
                                    val dateText = mRv.context.getString(R.string.stop_purchase_stopping_stopped) +
                                            model.formatDate(it.created)
                                    val expiredText = mRv.context.getString(R.string.stop_purchase_stopping_expired) +
                                            model.formatRemainingTime(mRv.context, item.expired, it.created)
                                    val resumeHtml =
                                        model.wrapWithColor(mRv.context, R.color.gray_400, "${dateText}<br>${expiredText}") +
                                        model.wrapWithColor(mRv.context, R.color.gray_300, mRv.context.getString(R.string.stop_purchase_stopping_expired_sub))

                                    stoppingDescription.text = model.fromHtmlCompat(resumeHtml)
                                    stoppingResume.setOnClickListener { showResumeDialog(mRv.context, item.purchase_id) }
                                }
                            }
                            // Two logs mean a completed pause followed by a resume. logs[0] holds
                            // the pause and logs[1] holds the resume, because that is the order
                            // buildPurchaseRows pairs them in.
                            item.logs.size == 2 -> {
                                stopView.visibility = View.GONE
                                stoppingView.visibility = View.GONE
                                stoppedView.visibility = View.VISIBLE

                                val stopped = model.wrapWithColor(mRv.context, R.color.text_sub_70,
                                    mRv.context.getString(R.string.stop_purchase_stopped_stopped)) +
                                        model.wrapWithColor(mRv.context, R.color.gray_300, model.formatDate(item.logs[0].created))

                                val resumed = model.wrapWithColor(mRv.context, R.color.text_sub_70,
                                    mRv.context.getString(R.string.stop_purchase_stopped_resumed)) +
                                        model.wrapWithColor(mRv.context, R.color.gray_300, model.formatDate(item.logs[1].created))

                                // stoppedDescription is the binding's view. The bare stopped is
                                // the local HTML string built above.
                                this.stoppedDescription.text = model.fromHtmlCompat("$stopped<br />$resumed")
                            }
                        }
                    }
                } else {
                    val binding = FooterStopPurchaseBinding.inflate(layoutInflater, parent, false)
                    // The footer binder ignores its item, position and count and only displays the
                    // inflated layout.
                    createViewBindingHolder(binding) { _: Any, _: Int, _: Int -> }
                }
            } }

            adapter.addItems(0, it)
            // This is the one footer item. Its value is never read by the footer binder.
            adapter.addItems(1, listOf { Any() })
            mRv.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground and passes the relaunch intent, the list, the
        // reload views and the saved extras to the helper.
        model.bindLoginButton(this, stopIntent, mRv, mReloadView, mReloadBtn, extrasBundle)
    }

    /**
     * Pairs consecutive log entries into rows and then appends stoppableCount empty rows. For
     * example, 3 entries e0..e2 with a count of 3 give [[e0,e1],[e2],[],[],[]], which is five
     * PauseDataDetail items. A null or empty list gives only the empty rows.
     */
    private fun buildPurchaseRows(list: List<PurchaseLogEntry>?, stoppableCount: Int): List<PauseDataDetail> {
        val items = mutableListOf<PauseDataDetail>()
        val rows = mutableListOf<ArrayList<PurchaseLogEntry>>()
        val limit = stoppableCount

        // 신청/결제 내역 묶기 (stop 과 resume 이벤트)
        list?.let {
            for ((i, v) in it.withIndex()) {
                val row = i / 2

                // When resume case
                val items = if (i % 2 == 1) rows[row] else arrayListOf()
                items.add(v)

                // At an odd index the row already exists and is overwritten with the same list. At
                // an even index the row is new and is appended.
                if (rows.size > row) {
                    rows[row] = items
                } else {
                    rows.add(items)
                }
            }
        }

        // one empty row for each stoppable count
        repeat (limit) {
            // The empty rows are added after all history rows, so in the list the unused slots
            // always sit below the history.
            rows.add(arrayListOf())
        }

        // inflate items
        repeat (rows.count()) {
            // Every row carries the same purchase-level fields, and only the logs differ. The
            // expired and stopped values pass through emptyToNull first.
            items.add(PauseDataDetail(
                purchaseId, expired.emptyToNull(), stopped.emptyToNull(), stoppableCount, rows[it]))
        }

        return items
    }

    private fun showResumeDialog(context: Context, purchaseId: Int) {
        // The context is cast to Activity, and the dialog is skipped once the activity is
        // finishing so that no window is attached to a closing screen.
        if (!(context as Activity).isFinishing) {
            AlertDialog.Builder(context).apply {
                setMessage(model.fromHtmlCompat(model.wrapWithColor(context, R.color.gray_300, context.getString(R.string.stop_purchase_resume_message))))
                // Confirming sends the resume request for this purchase id to the presenter. The
                // dialog gives no feedback of its own.
                setPositiveButton(R.string.action_ok) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // On success, the presenter is expected to call showSuccessToResumeKlassView,
                            // which closes this screen with RESULT_OK.
                            presenter.resumeKlass3(purchaseId)
                        }
                    }
                }
                setNegativeButton(R.string.action_cancel) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            presenter.resumeKlass3(purchaseId)
                        }
                    }
                }
            }.show()
        }
    }

    private fun showStopDialog(context: Context, purchaseId: Int) {
        if (!(context as Activity).isFinishing) {
            AlertDialog.Builder(context).apply {
                setTitle(model.fromHtmlCompat(model.wrapWithColor(context, R.color.gray_600, context.getString(R.string.stop_purchase_stop_title))))
                setMessage(model.fromHtmlCompat(model.wrapWithColor(context, R.color.gray_300, context.getString(R.string.stop_purchase_stop_message))))
                // Confirming sends the pause request for this purchase id to the presenter.
                setPositiveButton(R.string.action_ok) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // On success, the presenter is expected to call showSuccessToPauseKlassView,
                            // which closes this screen with RESULT_OK.
                            presenter.pauseKlass3(purchaseId)
                        }
                    }
                }
                setNegativeButton(R.string.action_cancel) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            presenter.pauseKlass3(purchaseId)
                        }
                    }
                }
            }.show()
        }
    }

    override fun showSuccessToResumeKlassView() {
        // The result carries an empty Intent, so the caller gets RESULT_OK with no extras and must
        // reload on its own.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun showSuccessToPauseKlassView() {
        // Behaves the same as the resume success path: the caller gets RESULT_OK with an empty
        // Intent, and the screen closes.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
