/*
 * Shows the agreements passed in the launching intent's "data" extra as a list, rendering each
 * item's HTML in a web view, and lets the user agree or disagree. A transparent overlay blocks the
 * agree button until the user lifts a finger on the scroll area. Agreeing hands the list to the
 * presenter, whose callbacks drive the progress dialog and closing. Disagreeing, once confirmed,
 * clears the session and returns to MainActivity. The same list is kept in extrasBundle so a
 * successful activity result can relaunch this screen with it.
 */
package com.melroren.airklass.ui.agreement

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.BindingRecyclerAdapter
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.ViewBindingHolderFactoryKt.createBindingHolder
import com.melroren.airklass.base.customui.AirKlassProgressDialog
import com.melroren.airklass.binding.AdapterAgreementBinding
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.util.DebugLog
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class AgreementActivity : BaseActivity3<AgreementListView>(), AgreementView {
    private lateinit var appBar: AppBarLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var disagreeButton: Button
    private lateinit var agreeButton: Button
    private lateinit var agreeDisableView: View
    private lateinit var reloadView: RelativeLayout
    private lateinit var reloadButton: Button

    /**
     * Set once in onCreate from the "data" extra; the same reference is then shown in the list,
     * stored in extrasBundle and sent to the presenter.
     */
    private lateinit var agreementData: ArrayList<AgreementDataDetail>

    /**
     * Targets this same activity; it gets extrasBundle as extras only when an OK result arrives,
     * and is also handed to bindLoginButton on every resume.
     */
    private val agreeIntent by lazy {
        Intent(this, AgreementActivity::class.java)
    }

    private val agreementModel: AirKlassHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<AirKlassHelper>()
    }

    /**
     * As a plain initializer, this reads agreementModel during construction, so the Koin lookup
     * happens before onCreate rather than on first use.
     */
    private val tag = agreementModel.logTag

    private val loadingDialog by lazy {
        AirKlassProgressDialog(this)
    }
    /**
     * Holds agreementData under the same "data" key that onCreate reads, so a relaunch with these
     * extras loads the identical list.
     */
    private val extrasBundle = Bundle()

    /**
     * The base URL points at the app's asset folder, so the relative link to markdown.min.css
     * resolves from assets and styles the HTML placed after it.
     */
    object AgreementItemBinder : Function4<AdapterAgreementBinding, AgreementDataDetail, Int, Int, Unit> {
        override fun invoke(binding: AdapterAgreementBinding, item: AgreementDataDetail, position: Int, viewType: Int) {
            binding.title.text = item.kindDisplay
            binding.content.loadDataWithBaseURL(
                "file:///android_asset/",
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"markdown.min.css\" />" +
                        item.contentHtml,
                "text/html", "utf-8", null
            )
        }
    }

    override fun showAfterAgreeWith() {
        finish()
    }

    /**
     * The isFinishing check avoids showing a dialog on an activity that is already closing. Both
     * buttons share one listener, but only the positive button acts; cancel just dismisses.
     */
    private fun showDisagreeDialog() {
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            val text =
                agreementModel.wrapWithColor(this, R.color.gray_400, getString(R.string.agreement_disagree_dialog))
            builder.setMessage(agreementModel.fromHtmlCompat(text))
            val listener = DialogInterface.OnClickListener { _, whichButton ->
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    agreementModel.clearSession()
                    val intent = Intent(this@AgreementActivity, MainActivity::class.java)
                    // If MainActivity is already in the back stack, the activities above it are
                    // removed instead of a new copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
            }
            builder.setPositiveButton(R.string.action_ok, listener)
            builder.setNegativeButton(R.string.action_cancel, listener)
            builder.show()
        }
    }

    override fun createPresenter(): AgreementListView {
        return getKoin().get<AgreementListView> { parametersOf(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        appBar = findViewById(R.id.view)
        scrollView = findViewById(R.id.scroll_view)
        recyclerView = findViewById(R.id.rv)
        disagreeButton = findViewById(R.id.disagree)
        agreeButton = findViewById(R.id.agree)
        agreeDisableView = findViewById(R.id.agree_disable)
        reloadView = findViewById(R.id.reload_view)
        reloadButton = findViewById(R.id.reload_btn)

        // The !! throws if the activity is started without the "data" extra.
        agreementData = intent.getParcelableArrayListExtra("data")!!
        extrasBundle.putParcelableArrayList("data", agreementData)

        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@AgreementActivity, R.color.black_15)
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Disabling nested scrolling lets the outer NestedScrollView scroll the whole page,
            // list included.
            isNestedScrollingEnabled = false
            adapter = BindingRecyclerAdapter {
                createBindingHolder(
                    it, AdapterAgreementBinding.inflate(layoutInflater, it.parent, false),
                    AgreementItemBinder
                )
            }.apply {
                updateItems(0, agreementData)
            }
        }
        // The agree button stays covered until the user touches the agreement text
        scrollView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                agreeDisableView.visibility = View.GONE
                // Returning false below leaves the event to the scroll view, so scrolling still
                // works; the overlay is hidden only on ACTION_UP.
                scrollView.performClick()
            }
            false
        }

        // An empty listener makes the overlay consume taps while visible, so they don't reach
        // views beneath it.
        agreeDisableView.setOnClickListener { }
        disagreeButton.setOnClickListener { showDisagreeDialog() }
        // Only the first tap in each 1000 ms window passes: taps at 0, 400 and 1200 ms call
        // showAgreements at 0 and 1200. The subscription is added to disposables.
        agreeButton.clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(
                { presenter.showAgreements(agreementData) },
                { it.printStackTrace() }
            ).addToComposite(disposables)
    }

    override fun createResultLauncher(): ActivityResultLauncher<Intent> {
        // Results other than RESULT_OK are only logged. On OK, the result is set and this screen
        // restarts with the same data, then the current instance finishes.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            DebugLog.d(tag, "onActivityResult(${it.resultCode},$agreementData)")
            if (it.resultCode == Activity.RESULT_OK) {
                agreeIntent.putExtras(extrasBundle)
                setResult(it.resultCode, agreeIntent)
                startActivity(agreeIntent)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        agreementModel.bindLoginButton(this, agreeIntent, appBar, reloadView, reloadButton, extrasBundle)
    }

    override fun showProgressUI() {
        loadingDialog.show()
    }

    override fun hideProgressUI() {
        loadingDialog.dismiss()
    }

    /**
     * Skipping super means the back key does nothing, so the user must agree or disagree to leave.
     */
    override fun onBackPressed() {}
}
