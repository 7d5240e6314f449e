/*
 * Shows a modal message dialog and, once it closes, sends the user to another screen chosen by its
 * dialog type. The init block runs first. It picks a layout with or without a title, fills in the
 * texts, finds the close button and sets the window width and background dim. onCreate then makes
 * the close button cancel the dialog. Its dismiss listener does the navigation and disposes the
 * click subscription. All navigation goes through ownerActivity, which is set only when the given
 * context is an Activity.
 */
package com.melroren.airklass.base.customui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.login.LoginActivity
import com.melroren.airklass.ui.main.MainActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * An empty dialogTitle selects the layout without a title, and an empty buttonMsg keeps the button
 * text set by that layout.
 */
class AirKlassDialog(
    context: Context,
    dialogMsg: String,
    dialogTitle: String = "",
    buttonMsg: String = "",
    private val dialogType: DialogType = DialogType.DEFAULT
) : Dialog(context) {
    /**
     * Assigned in init, so it exists before onCreate subscribes to its clicks.
     */
    private lateinit var closeButton: Button

    init {
        if (context is Activity) {
            // For any other context, ownerActivity stays null, and the null-safe navigation calls
            // below do nothing.
            ownerActivity = context
        }

        // The platform requires window features to be requested before setContentView adds
        // content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialogTitle.isEmpty()) {
            this.setContentView(R.layout.dialog_airklass_without_title)
            (this.findViewById(R.id.tv_without_title_dialog_msg) as TextView).text = dialogMsg
        } else {
            this.setContentView(R.layout.dialog_airklass_with_title)
            (this.findViewById(R.id.tv_dialog_title) as TextView).text = dialogTitle
            (this.findViewById(R.id.tv_with_title_dialog_msg) as TextView).text = dialogMsg
        }

        closeButton = this.findViewById(R.id.btn_dialog_close) as Button
        if (buttonMsg.isNotEmpty()) closeButton.text = buttonMsg

        val airKlassHelperInstance = AirKlassHelper.getInstance()
        // A wide screen gets a fixed width of 450 dp converted to pixels. Any other screen gets
        // -1. A dimAmount of .5 darkens the content behind the dialog by half.
        val isTablet = airKlassHelperInstance.isWideScreen(context)
        window?.attributes?.also { layoutParams ->
            layoutParams.width = if (isTablet) airKlassHelperInstance.dpToPx(
                context,
                450
            ) else -1
            layoutParams.dimAmount = .5f
        }
    }

    private fun openMainActivity() {
        val mainActivityIntent = Intent(context, MainActivity::class.java)
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // removed instead of a second copy being stacked.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ownerActivity?.startActivity(mainActivityIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscriptions live for one showing and are cleared in the dismiss listener with the clear()
        // call.
        val compositeDisposable = CompositeDisposable()
        closeButton.clicks().subscribe(
            { dismissDialog(this, it) }, { logError(it) }).addToComposite(compositeDisposable)

        // cancel() ends in dismiss, so this listener runs both for the close button and for a
        // back-press cancel.
        this.setOnDismissListener { dialogInterface ->
            when (dialogType) {
                DialogType.LOGIN_ERROR -> {
                    // When LoginActivity reports that it is running, the owner returns RESULT_OK
                    // and finishes. Otherwise the login screen is launched through the owner cast
                    // to BaseActivity.
                    if (LoginActivity.isRunning()) {
                        (ownerActivity)?.setResult(Activity.RESULT_OK)
                        (ownerActivity)?.finish()
                    } else {
                        val loginActivityIntent = Intent(context, LoginActivity::class.java)
                        loginActivityIntent.putExtra("tag_is_need_to_finish_login_view", true)
                        (ownerActivity as BaseActivity).launchIntent(loginActivityIntent)
                    }
                }
                DialogType.DELETE_USER, DialogType.SEND_SUPPORT_EMAIL -> {
                    openMainActivity()
                }
                else -> {
                    // Do nothing
                }
            }
            // Runs after the routing. clear() disposes the click subscription but keeps the
            // container usable if the dialog is created again.
            compositeDisposable.clear()
        }
    }

    private fun dismissDialog(dialog: AirKlassDialog, it: Any) {
        // The dialog is cancelled rather than dismissed, so it takes the cancel path, which still
        // reaches the dismiss listener.
        dialog.cancel()
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    enum class DialogType {
        LOGIN_ERROR, SIGN_UP_ERROR, DELETE_USER, SEND_SUPPORT_EMAIL, DEFAULT
    }
}
