/*
 * Shows a class's attachments in two lists, a class-wide list and a list for the current content,
 * and starts single or bulk downloads through the presenter. newInstance must supply the class
 * details, the current attachment id and the UI delegate; without them the view sends the user
 * back to MainActivity. onStart or onViewCreated triggers one load, after which the presenter
 * drives the screen through the view methods such as showItems, showEmpty, setItemState and
 * updateItem. Each download tap checks connectivity and purchase state, stores its parameters in a
 * field, then passes the storage permission check. The permission launchers read those stored
 * parameters when their result arrives.
 */
package com.melroren.airklass.ui.klass.attachment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.attachment.model.AttachmentDataDetail
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.DividerDecoration
import com.melroren.airklass.util.NetworkUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class VideoAttachmentFragment : BaseBindingFragment<ClassAttachmentView>(), com.melroren.airklass.ui.klass.detail.attachment.AttachmentView {

    private lateinit var rootView: ConstraintLayout
    private lateinit var layoutDownloadAll: ConstraintLayout
    private lateinit var layoutAttachmentDetail: ConstraintLayout

    private lateinit var tvCurrentContentAttachments: TextView
    private lateinit var rvCurrentContentAttachments: RecyclerView
    private lateinit var rvAttachments: RecyclerView
    private lateinit var pb: ProgressBar

    private lateinit var reloadView: RelativeLayout
    private lateinit var reloadBtn: Button

    private lateinit var mContext: Context
    private lateinit var pbEntireAttachment: ProgressBar
    private lateinit var imgDownloadAll: ImageView
    private lateinit var viewRootDivider:View

    private lateinit var klassAttachmentAdapter: AttachmentAdapter

    private lateinit var contentAttachmentAdapter: AttachmentAdapter

    private lateinit var paramsDownloadAttachment: AttachmentPresenter.ParamsDownloadAttachment
    private lateinit var paramsDownloadAllAttachment: AttachmentPresenter.ParamsDownloadAllAttachments

    /**
     * Set in onStart so onViewCreated can tell whether it runs after the fragment has already
     * started, as when the view is rebuilt while the fragment stays alive.
     */
    private var wasStarted = false

    /**
     * Guards loadAttachments so the presenter request is made once per fragment instance,
     * whichever of onStart or onViewCreated reaches it first.
     */
    private var dataRequested = false

    private lateinit var klassDetails: KlassDetail
    /**
     * Compared numerically with each attachment's videoId by isCurrentAttachment; when null, no
     * attachment counts as current.
     */
    private var attachmentId: String? = null
    private lateinit var attachmentUIDelegate: AttachmentItemListener

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. It handles the bulk download: if every requested permission
     * was granted it downloads with paramsDownloadAllAttachment, which must already be set.
     */
    private val downloadAllPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            DebugLog.d(mGlobals.logTag, "PERMISSIONS Launcher result: $permissions")
            // The "permission" preferences file remembers whether a denial has been seen before;
            // the flag defaults to true until the first silent denial clears it.
            val sharedPref = requireContext()?.getSharedPreferences("permission", Context.MODE_PRIVATE)
            var isFirstPermissionCheck = sharedPref?.getBoolean("isFirstPermissionCheck", true)
            if (!permissions.containsValue(false)) {
                presenter.downloadAllAttachment(paramsDownloadAllAttachment)
            } else {
                // Both rationale checks false after a denial means the system will not show the
                // prompt again, so asking again would do nothing.
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    // The first such denial only clears the flag; each later one sends the user to
                    // this app's system settings screen to grant storage access by hand.
                    if (isFirstPermissionCheck == true) {
                        sharedPref?.edit()?.putBoolean("isFirstPermissionCheck", false)?.apply()
                    } else {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                "package", context?.packageName, null
                            )
                        )
                        // NEW_TASK opens the settings screen in its own task rather than on top of
                        // this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }
        }

    /**
     * The helper is resolved from Koin on the first read of mGlobals, through KlassModelProvider,
     * not when the fragment is built.
     */
    private val klassModelLazy = lazy(KlassModelProvider(this))
    private val mGlobals by klassModelLazy

    /**
     * Same flow as downloadAllPermissionLauncher, but on success downloads the single item held in
     * paramsDownloadAttachment.
     */
    private val downloadPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            DebugLog.d(mGlobals.logTag, "PERMISSIONS Launcher result: $permissions")
            val sharedPref = requireContext()?.getSharedPreferences("permission", Context.MODE_PRIVATE)
            var isFirstPermissionCheck = sharedPref?.getBoolean("isFirstPermissionCheck", true)
            if (!permissions.containsValue(false)) {
                presenter.downloadAttachment(paramsDownloadAttachment)
            } else {
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    if (isFirstPermissionCheck == true) {
                        sharedPref?.edit()?.putBoolean("isFirstPermissionCheck", false)?.apply()
                    } else {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                "package", context?.packageName, null
                            )
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }
        }

    /**
     * The presenter is fetched from Koin with this fragment passed as its parameter, so the
     * presenter can call back into this view.
     */
    override fun createPresenter(): ClassAttachmentView =
        getKoin().get(ClassAttachmentView::class, null) {
            parametersOf(this)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for permission checks, connectivity checks, strings and dialogs; showVideoAlert and
        // onViewCreated cast it to Activity, so the host must be one.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_video_attachment, container, false)
        rootView = view.findViewById(R.id.view)
        layoutDownloadAll = view.findViewById(R.id.layout_download_all)
        pbEntireAttachment = view.findViewById(R.id.pb_entire_attachment)
        imgDownloadAll = view.findViewById(R.id.img_download_all)
        layoutAttachmentDetail = view.findViewById(R.id.layout_attachment_detail)
        tvCurrentContentAttachments = view.findViewById(R.id.tv_current_content_attachments)
        rvCurrentContentAttachments = view.findViewById(R.id.rv_current_content_attachments)
        rvAttachments = view.findViewById(R.id.rv_attachments)
        pb = view.findViewById(R.id.pb)
        viewRootDivider = view.findViewById(R.id.view_root_divider)
        reloadView = view.findViewById(R.id.reload_view)
        val reloadText: TextView = view.findViewById(R.id.reload_text)
        reloadBtn = view.findViewById(R.id.reload_btn)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The required fields are set only by newInstance. A fragment built any other way, such as
        // by the framework restoring it, lacks them, so the host activity is finished and
        // MainActivity is brought to the top instead.
        if (!isReady()) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            (mContext as Activity).finish()
        } else {
            // Covers a view rebuilt after onStart already ran without loading; in the usual order
            // onStart comes later and does the load itself.
            if (wasStarted && !dataRequested) {
                loadAttachments()
            }
            showDownloadAllIfAvailable()
        }
    }

    override fun onStart() {
        super.onStart()
        wasStarted = true
        // isReady is checked here too because onStart runs even after onViewCreated has finished a
        // not-ready activity.
        if (!dataRequested && isReady()) {
            loadAttachments()
        }
    }

    /**
     * Shows the purchase-needed alert through the shared helper, using the fragment's current
     * context.
     */
    override fun showLoading() {
        mGlobals.showAlertDialog(
            context,
            R.string.video_attachment_need_purchase_title,
            R.string.video_attachment_need_purchase_message
        )
    }

    override fun showEmpty() {
        // An empty result hides the whole fragment view and reports to the delegate through
        // onAttach.
        rootView.visibility = GONE
        attachmentUIDelegate.onAttach()
    }

    override fun showItems(attachments: List<AttachmentDataDetail>) {
        layoutAttachmentDetail.visibility = View.VISIBLE
        rvAttachments.visibility = View.VISIBLE
        klassAttachmentAdapter.setItems(attachments)

        // With a purchase, the download-all row and current-content list are offered; without one,
        // the lower list shows only the class-level items.
        if (klassDetails.hasPurchase()) {
            if (!klassDetails.isDownloadBlocked()) {
                // Each click passes the filter only when connected; offline clicks show the
                // offline snackbar and stop there, so they never start the throttle window.
                layoutDownloadAll.clicks().filter {
                    val connectionType =
                        NetworkUtil.getConnectivityStatusString(mContext)
                    val notConnected = connectionType == null || connectionType == mGlobals.notConnectedType

                    if (notConnected) {
                        Snackbar.make(
                            rootView.rootView,
                            this.getString(R.string.offline),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    !notConnected
                }.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe({
                    downloadAllAttachments()
                }, { it.printStackTrace() }).addToComposite(disposables)
            }

            // The current-content list is shown only if at least one attachment's videoId matches
            // attachmentId; for example attachmentId "07" matches videoId "7", since both parse to
            // 7.
            if (attachments.any { !it.videoId.isNullOrEmpty() && isCurrentAttachment(it.videoId!!) }) {
                setupContentAttachmentList()
                showContentTitle()
                tvCurrentContentAttachments.text = mContext.getString(
                    R.string.video_attachment_info
                )
                rvCurrentContentAttachments.visibility = VISIBLE
                // The matching items are also left in the class-wide list, so they appear in both
                // lists.
                val currentContentItems = attachments
                    .filter {
                        !it.videoId.isNullOrBlank() && isCurrentAttachment(it.videoId!!)
                    }
                contentAttachmentAdapter.setItems(currentContentItems)
            }
        } else if (attachments.any { !it.videoId.isNullOrEmpty() }) {
            // Reached without a purchase when at least one attachment has a videoId; the lower
            // list then holds the attachments whose videoId is null or blank.
            setupContentAttachmentList()
            showContentTitle()
            tvCurrentContentAttachments.text = mContext.getString(
                R.string.klass_attachment_info
            )
            rvCurrentContentAttachments.visibility = VISIBLE
            val klassItems = attachments.filter {
                it.videoId.isNullOrBlank()
            }
            contentAttachmentAdapter.setItems(klassItems)
        }
    }

    override fun hideEmpty() {
        // Swaps the download-all icon for its progress spinner; showRetry swaps them back.
        pbEntireAttachment.visibility = VISIBLE
        imgDownloadAll.visibility = GONE
    }

    /**
     * The view holder is looked up by adapter position; the row is skipped when it is off screen,
     * because findViewHolderForAdapterPosition then returns null.
     */
    override fun updateItem(position: Int, isKlassAttachment: Boolean) {
        if (isKlassAttachment) {
            (rvAttachments.findViewHolderForAdapterPosition(position) as? AttachmentAdapter.AttachmentViewHolder)?.hideProgress()
        } else {
            (rvCurrentContentAttachments.findViewHolderForAdapterPosition(position) as? AttachmentAdapter.AttachmentViewHolder)?.hideProgress()
        }
    }

    override fun hideLoading() {
        // Replaces the download-all row and attachment lists with the reload view.
        hideDownloadAllAndDetail()
        viewRootDivider.visibility = VISIBLE
        reloadView.visibility = VISIBLE
        reloadBtn.setOnClickListener {
            val connectionType = NetworkUtil.getConnectivityStatusString(context)
            // Reload does nothing while offline. When connected it re-checks the download-all row,
            // re-requests the list for this class index and hides the reload view.
            if (connectionType != null && connectionType != mGlobals.notConnectedType) {
                showDownloadAllIfAvailable()
                presenter.showMessage(klassDetails.index)
                reloadView.visibility = GONE
            }
        }
    }

    override fun showProgressBar() {
        // Hides the list spinner and drops the root's minimum height to 0; hideProgressBar below
        // does the reverse.
        pb.visibility = GONE
        resetMinHeight()
    }

    override fun hideProgressBar() {
        // A minimum height of 250 dp, converted through the helper, keeps the root tall while the
        // spinner is shown.
        updateMinHeight()
        pb.visibility = VISIBLE
        viewRootDivider.visibility = VISIBLE
    }

    override fun showNetworkError() {
        // Delegates to the helper's login dialog.
        mGlobals.showLoginDialog(context)
    }

    override fun showRetry() {
        // Hides the bulk-download spinner and brings back the download-all icon.
        pbEntireAttachment.visibility = GONE
        imgDownloadAll.visibility = VISIBLE
    }

    override fun setItemState(position: Int, isKlassAttachment: Boolean) {
        // Uses the same position lookup as updateItem, so an off-screen row gets no progress
        // indicator.
        if (isKlassAttachment) {
            (rvAttachments.findViewHolderForAdapterPosition(position) as? AttachmentAdapter.AttachmentViewHolder)?.showProgress()
        } else {
            (rvCurrentContentAttachments.findViewHolderForAdapterPosition(position) as? AttachmentAdapter.AttachmentViewHolder)?.showProgress()
        }
    }

    override fun clearItems() {
        // The delegate is told onDetach when the presenter clears the items.
        attachmentUIDelegate.onDetach()
    }

    private fun setupKlassAttachmentList() {
        rvAttachments.context.let {
            rvAttachments.layoutManager = LinearLayoutManager(it)
        }
        // A divider decoration is added on every call.
        rvAttachments.addItemDecoration(
            DividerDecoration(
                activity,
                R.drawable.tab_divider_content,
                0
            )
        )

        // The adapter is built once, with the purchase flags read from klassDetails at that
        // moment; true marks it as the class-wide list. Every row's download button goes to
        // onDownloadButtonClick.
        if (!::klassAttachmentAdapter.isInitialized) {
            klassAttachmentAdapter =
                AttachmentAdapter(
                    { video, position, isDownloadAll, hasPurchaseConfirmed ->
                        onDownloadButtonClick(
                            video, position, isDownloadAll, hasPurchaseConfirmed
                        )
                    },
                    mGlobals,
                    klassDetails.hasPurchase(),
                    true,
                    klassDetails.isFreePurchase(),
                    klassDetails.isPurchaseNameEmpty()
                )
        }
        rvAttachments.adapter = klassAttachmentAdapter
    }

    private fun setupContentAttachmentList() {
        rvCurrentContentAttachments.context.let {
            rvCurrentContentAttachments.layoutManager = LinearLayoutManager(it)
        }
        rvCurrentContentAttachments.addItemDecoration(
            DividerDecoration(
                activity,
                R.drawable.tab_divider_content,
                0
            )
        )

        // Same as the class-wide adapter, but false marks it as the current-content list.
        if (!::contentAttachmentAdapter.isInitialized) {
            contentAttachmentAdapter =
                AttachmentAdapter(
                    { video, position, isDownloadAll, hasPurchaseConfirmed ->
                        onDownloadButtonClick(
                            video,
                            position,
                            isDownloadAll,
                            hasPurchaseConfirmed
                        )
                    },
                    mGlobals,
                    klassDetails.hasPurchase(),
                    false,
                    klassDetails.isFreePurchase(),
                    klassDetails.isPurchaseNameEmpty()
                )
        }
        rvCurrentContentAttachments.adapter = contentAttachmentAdapter
    }

    /**
     * True only once newInstance has set both the delegate and the class details.
     */
    private fun isReady() = ::attachmentUIDelegate.isInitialized && ::klassDetails.isInitialized

    /**
     * Both ids are parsed as integers, so leading zeros don't matter; a non-numeric id makes toInt
     * throw.
     */
    private fun isCurrentAttachment(id: String): Boolean =
        attachmentId?.toInt() == id.toInt()

    private fun hideDownloadAllAndDetail() {
        layoutDownloadAll.visibility = GONE
        layoutAttachmentDetail.visibility = GONE
    }

    private fun onDownloadButtonClick(
        it: AttachmentDataDetail,
        position: Int,
        isKlassAttachment: Boolean,
        hasPurchaseConfirmed: Boolean
    ) {
        val connectionType = NetworkUtil.getConnectivityStatusString(mContext)

        // The helper's not-connected value is treated the same as a null status.
        if (connectionType == null || connectionType == mGlobals.notConnectedType) {
            Snackbar.make(rootView.rootView, this.getString(R.string.offline), Snackbar.LENGTH_LONG)
                .show()
        } else if (!hasPurchaseConfirmed && klassDetails.isFreePurchase() && klassDetails.hasPurchase()) {
            // A free-purchase class that has a purchase needs hasPurchaseConfirmed before
            // downloading; otherwise the "play first" alert is shown.
            showVideoAlert(mContext, 1)
        } else {
            // Stored in a field so downloadPermissionLauncher can use it if the permission prompt
            // has to be shown first.
            paramsDownloadAttachment = AttachmentPresenter.ParamsDownloadAttachment(
                it.order,
                it.name,
                position,
                it.videoId,
                isKlassAttachment,
                it.id
            )
            downloadWithPermission(false)
        }
    }

    companion object {
        /**
         * The only place the required fields are set; they are plain fields, not arguments, so
         * they are not restored with saved state.
         */
        fun newInstance(
            klassDetails: KlassDetail,
            attachmentId: String?,
            attachmentUIDelegate: AttachmentItemListener
        ) = VideoAttachmentFragment().apply {
            this.klassDetails = klassDetails
            this.attachmentId = attachmentId
            this.attachmentUIDelegate = attachmentUIDelegate
        }
    }

    private fun loadAttachments() {
        // Marked before the request so the other lifecycle callback does not start a second one.
        dataRequested = true

        setupKlassAttachmentList()
        presenter.showMessage(klassDetails.index)
    }

    private fun resetMinHeight() {
        rootView.minHeight = 0
    }

    private fun showContentTitle() {
        tvCurrentContentAttachments.visibility = VISIBLE
    }

    private fun showDownloadAll() {
        layoutDownloadAll.visibility = VISIBLE
    }

    private fun updateMinHeight() {
        rootView.minHeight = mGlobals.dpToPx(context, 250)
    }

    private fun showDownloadAllIfAvailable() {
        // Download-all needs both a file attachment and a purchase; otherwise the row keeps its
        // layout visibility.
        if (klassDetails.hasFileAttachment() && klassDetails.hasPurchase()) {
            showDownloadAll()
        }
    }

    /******* VIDEO PERMISSION ********/

    private fun downloadWithPermission(isAll: Boolean) {
        // From API 23 both read and write storage must be granted before downloading; otherwise
        // both are requested and the matching launcher finishes the job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (isAll) {
                    presenter.downloadAllAttachment(paramsDownloadAllAttachment)
                } else {
                    presenter.downloadAttachment(paramsDownloadAttachment)
                }
            } else {
                // isAll picks the launcher whose callback runs the same presenter call as the
                // granted branch above.
                if (isAll) {
                    downloadAllPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                } else {
                    downloadPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                }
            }
        } else {
            // Runtime permissions are not needed before Android M
            if (isAll) {
                presenter.downloadAllAttachment(paramsDownloadAllAttachment)
            } else {
                presenter.downloadAttachment(paramsDownloadAttachment)
            }
        }
    }

    private fun showVideoAlert(context: Context, type: Int) {
        // Skips the dialog if the activity is finishing; the cast requires the context to be an
        // Activity.
        if (!(context as Activity).isFinishing) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.video_attachment)
            // Type 0 asks the user to resume, type 1 to play first; any other value leaves the
            // dialog without a message. Only type 1 is used here.
            when (type) {
                0 -> builder.setMessage(R.string.video_attachment_need_resume_message)
                1 -> builder.setMessage(R.string.video_attachment_need_first_played_message)
            }
            // The OK button only closes the dialog.
            builder.setPositiveButton(
                R.string.action_ok
            ) { _, _ -> }
            builder.show()
        }
    }

    private fun downloadAllAttachments() {
        // Checked again here as well as before subscribing the click stream.
        if (!klassDetails.isDownloadBlocked()) {
            // The class index is used as the target folder name and the class title as the package
            // name for the bulk download.
            val targetFolderName = klassDetails.index
            val packageName = klassDetails.title
            paramsDownloadAllAttachment =
                AttachmentPresenter.ParamsDownloadAllAttachments(targetFolderName, packageName)
            downloadWithPermission(true)
        }
    }

    /**
     * A function object that resolves AirKlassHelper from the given component's Koin container, so
     * it can back the lazy delegate above.
     */
    private class KlassModelProvider(private val callbacks: ComponentCallbacks):
        () -> AirKlassHelper {
        override fun invoke(): AirKlassHelper {
            return callbacks.getKoin().get()
        }
    }
}
