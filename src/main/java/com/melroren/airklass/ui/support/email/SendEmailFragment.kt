/*
 * Builds a support-request form where the user enters an email address and a message, can attach
 * images from the gallery, and sends both through the presenter with app and device details
 * appended. Views are bound in onCreateView, then onViewCreated wires RxBinding streams. Text
 * changes feed two BehaviorSubjects whose combined result enables or disables the send button.
 * Image picks pass through a storage-permission check and an ACTION_GET_CONTENT launcher whose
 * callback fills the shared uris list and shows a preview. The presenter answers through the
 * SendEmailView callbacks at the end.
 */
package com.melroren.airklass.ui.support.email

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.support.DialogSystemInfo
import com.melroren.airklass.ui.support.SupportActivity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SendEmailFragment : BaseBindingFragment<SupportCasePresenter>(),
    SendEmailView {
    /**
     * Set in onAttach; every other method reads it, so none of them may run before the fragment is
     * attached.
     */
    private lateinit var mContext: Context
    private lateinit var etUser: EditText
    private lateinit var etSupportDetail: EditText
    private lateinit var imgScreenshot: ImageView
    private lateinit var viewSurface: View
    private lateinit var imgPlus: ImageView
    private lateinit var tvScreenshotAdd: TextView
    private lateinit var chbScreenshot: CheckBox
    private lateinit var tvShowSystemInfo: TextView
    private lateinit var btnSend: Button

    val airKlassHelper: AirKlassHelper by inject()
    private val PERMISSION_REQUEST_CODE = 4001
    /**
     * BehaviorSubjects hold the latest value, and combineLatest below emits only after both have
     * emitted once. textChanges emits the current text on subscribe, so both subjects are filled
     * as soon as onViewCreated runs.
     */
    private val isValidEmail = BehaviorSubject.create<Boolean>()
    private val isEmptySupportText = BehaviorSubject.create<Boolean>()

    /**
     * Shared by the picker callback, the checkbox listener and the send click. It is replaced on
     * each successful pick and emptied when the checkbox is unchecked.
     */
    val uris = ArrayList<Uri>()

    /**
     * Registered as a field initializer because a fragment must register result launchers before
     * it is created.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A cancelled pick leaves the previous attachments and preview as they were.
        if (it.resultCode == Activity.RESULT_OK) {
            val intent = it.data
            // clipData is set when several pictures were picked, data when only one was
            intent?.clipData?.let {
                uris.clear()
                // Only item 0 is decoded for the preview, but the loop below adds every item. For
                // example, picking three images shows the first one and leaves three entries in
                // uris. ImageDecoder needs API 28, so older devices use MediaStore.
                val bitmap = if (Build.VERSION.SDK_INT >= 28) {
                    val source =
                        ImageDecoder.createSource(mContext.contentResolver, it.getItemAt(0).uri)
                    ImageDecoder.decodeBitmap(source)
                } else {
                    MediaStore.Images.Media.getBitmap(
                        mContext.contentResolver,
                        it.getItemAt(0).uri
                    )
                }
                viewSurface.visibility = View.VISIBLE
                imgScreenshot.apply {
                    setImageBitmap(bitmap)
                }
                // Checking the box fires the checkedChanges listener, which enables the checkbox
                // again after an earlier uncheck disabled it.
                chbScreenshot.isChecked = true
                for (i in 0 until it.itemCount) {
                    uris.add(it.getItemAt(i).uri)
                }
            } ?: run {
                // Single-image path: one uri is stored and previewed.
                intent?.data?.let {
                    uris.clear()
                    val bitmap = if (Build.VERSION.SDK_INT >= 28) {
                        val source =
                            ImageDecoder.createSource(mContext.contentResolver, it)
                        ImageDecoder.decodeBitmap(source)
                    } else {
                        MediaStore.Images.Media.getBitmap(
                            mContext.contentResolver,
                            it
                        )
                    }
                    viewSurface.visibility = View.VISIBLE
                    imgScreenshot.apply {
                        setImageBitmap(bitmap)
                    }
                    chbScreenshot.isChecked = true
                    uris.add(it)
                }
            }
        }
    }

    private fun showSendCompleteDialog() {
        val dialog = AirKlassDialog(
            mContext,
            resources.getString(R.string.support_case_send_email_complete_dialog_msg),
            resources.getString(R.string.support_case_send_email_complete_dialog_title),
            dialogType = AirKlassDialog.DialogType.SEND_SUPPORT_EMAIL
        )
        dialog.show()

        (activity as SupportActivity).window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(mContext, R.color.black_15)
        }
    }

    /**
     * On API 23 and above without the grant, the gallery is not opened here; it opens only when
     * onRequestPermissionsResult sees the grant. If the fragment has no activity, nothing happens.
     */
    private fun requestPermission() {
        activity?.let {
            if (Build.VERSION.SDK_INT >= 23) {
                val res = ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                if (res != PackageManager.PERMISSION_GRANTED) {
                    it.requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PERMISSION_REQUEST_CODE
                    )
                } else {
                    openGallery()
                }
            } else {
                openGallery()
            }
        }
    }

    /**
     * Asks for any image type and allows multiple selection. The result arrives in
     * imagePickerLauncher.
     */
    private fun openGallery() {
        val photoPickerIntent = Intent()
        photoPickerIntent.type = "image/*"
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT
        imagePickerLauncher.launch(photoPickerIntent)
    }

    /**
     * Starts with two blank lines so the block stands apart from the user's message. The result
     * has one "key = value" line for each of system, app version name, long version code, API
     * level, device and model.
     */
    private fun getSystemInfo(): String {
        val pInfo: PackageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
        return "\n\nsystem = android\n" +
                "app_version = ${pInfo.versionName}\n" +
                "app_version_code = ${PackageInfoCompat.getLongVersionCode(pInfo)}\n" +
                "api_level = ${Build.VERSION.SDK_INT}\n" +
                "device = ${Build.DEVICE}\n" +
                "model = ${Build.MODEL}"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every lateinit view is bound here, before onViewCreated subscribes to them.
        return inflater.inflate(R.layout.fragment_support_send_email, null)
            .apply {
                etUser = findViewById(R.id.et_user)
                etSupportDetail = findViewById(R.id.et_support_detail)
                imgScreenshot = findViewById(R.id.img_screenshot)
                viewSurface = findViewById(R.id.view_surface)
                imgPlus = findViewById(R.id.img_plus)
                tvScreenshotAdd = findViewById(R.id.tv_screenshot_add)
                chbScreenshot = findViewById(R.id.chb_screenshot)
                tvShowSystemInfo = findViewById(R.id.tv_show_system_info)
                btnSend = findViewById(R.id.btn_send)
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, because only one permission is requested. A denial
        // does nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Its isEmailForm decides the value pushed into isValidEmail.
        val mGlobals = AirKlassHelper.getInstance()

        (mContext as SupportActivity).tvTitle.text =
            getString(R.string.support_case_send_email_title)

        val sharedPref: SharedPreferences = mContext.getSharedPreferences(
            "user_info", Context.MODE_PRIVATE
        )
        // Without a login the e-mail address can be typed in
        if (sharedPref.getString("accessToken", null) == null) {
            etUser.isEnabled = true
        }
        // Falls back to an empty string when no address is stored, so the field starts blank.
        val email = sharedPref.getString("email", "")

        val dropdownIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down)
        DrawableCompat.setTint(
            dropdownIcon!!, ContextCompat.getColor(
                mContext, R.color.black_50
            )
        )
        // The third parameter is the right-hand drawable, so the arrow appears at the right end of
        // the field.
        etUser.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null, AppCompatResources.getDrawable(mContext, R.drawable.ic_arrow_down), null
        )
        etUser.setText(email)

        // The add-screenshot text and the plus icon both start the same permission-then-gallery
        // flow.
        tvScreenshotAdd.clicks().subscribe {
            requestPermission()
        }.addToComposite(disposables)

        imgPlus.clicks().subscribe {
            requestPermission()
        }.addToComposite(disposables)

        etUser.textChanges().map {
            mGlobals.isEmailForm(it.toString())
        }.subscribe {
            isValidEmail.onNext(it)
        }.addToComposite(disposables)

        // doOnNext disables and dims the button before the send runs. It stays disabled until
        // showFailToSendSupportCase runs or a text change makes the combineLatest subscriber emit
        // again.
        btnSend.clicks().doOnNext {
            btnSend.isEnabled = false
            btnSend.alpha = 0.2f
        }.subscribe({
            // Keys sent are email, text and system_info. The uris list itself is passed along with
            // them.
            val params = HashMap<String, String>()
            params["email"] = etUser.text.toString()
            params["text"] = etSupportDetail.text.toString()
            params["system_info"] = getSystemInfo()
            presenter.sendSupportCase2(params = params, imageUris = uris)
        }, {
            it.printStackTrace()
        }).addToComposite(disposables)

        // Only zero length counts as empty, so a message of spaces alone still lets the button
        // enable.
        etSupportDetail.textChanges().map {
            it.isEmpty()
        }.subscribe {
            isEmptySupportText.onNext(it)
        }.addToComposite(disposables)

        // Unchecking clears the attachments and the preview, then disables the box, so only a new
        // pick can check it again. checkedChanges emits the current state on subscribe, so a box
        // that starts unchecked also starts disabled.
        chbScreenshot.checkedChanges().subscribe {
            if (!it) {
                uris.clear()
                viewSurface.visibility = View.GONE
                imgScreenshot.apply {
                    setImageBitmap(null)
                }
                chbScreenshot.isEnabled = false
            } else {
                chbScreenshot.isEnabled = true
            }
        }.addToComposite(disposables)

        tvShowSystemInfo.clicks().subscribe {
            DialogSystemInfo(mContext).show()
        }.addToComposite(disposables)

        // The button is enabled only with a valid email and a non-empty message. For example, a
        // valid email with an empty message gives true && !true = false, so the button is disabled
        // at 0.2 alpha.
        Observable.combineLatest(isValidEmail, isEmptySupportText,
            BiFunction { enteredProperEmail: Boolean, isEmptySupportText: Boolean ->
                enteredProperEmail && !isEmptySupportText
            }).subscribe {
            btnSend.isEnabled = it
            if (it) {
                btnSend.alpha = 1f
            } else {
                btnSend.alpha = 0.2f
            }
        }.addToComposite(disposables)
    }

    /**
     * Koin builds the presenter and passes this fragment in as its view.
     */
    override fun createPresenter(): SupportCasePresenter =
        get { parametersOf(this) }

    override fun showFailToSendSupportCase() {
        // Re-enables the button that the send click disabled.
        btnSend.isEnabled = true
    }

    override fun showNeedLoginDialog() {
        // Called by the presenter when sending needs a logged-in user.
        airKlassHelper.showLoginDialog(context)
    }

    override fun showSuccessToSendSupportCase() {
        // Called after a successful send and shows the completion dialog.
        showSendCompleteDialog()
    }
}
