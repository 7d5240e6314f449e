/*
 * Runs the last step of a password reset: it reads an email and token from the fragment arguments
 * and lets the user type a new password twice before saving. RxBinding streams on the two fields
 * rate the password's strength, track focus and compare the two texts, and they are all held in
 * `disposables`. The flags `isProper`, `hasFocused`, `hasEqualed`, `onResponse` and `isErrorState`
 * are shared by those handlers and decide when errors show and when the save button is enabled. A
 * save click locks the form and passes token, email and password to the presenter, whose answer
 * comes back through one of the view callbacks at the end.
 */
package com.melroren.airklass.ui.user.resetpassword.newpassword

import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.base.customui.AirKlassTextInputLayout
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.agreement.AgreementActivity
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.ui.user.resetpassword.ResetPasswordActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

/**
 * The presenter is built by Koin with this fragment passed as its parameter, so the presenter's
 * result calls come back to the overrides below.
 */
class ResetPasswordFragment : BaseBindingFragment<ResetPasswordPresenter>(), ResetPasswordView {
    private lateinit var mNewPasswordWrapper: AirKlassTextInputLayout
    private lateinit var mNewPassword: AirKlassTextInputEditText
    private lateinit var mSecurityText: TextView
    private lateinit var mSecurityLevelText: TextView
    private lateinit var mSecurityLevelBar: ProgressBar
    private lateinit var mNewPasswordConfirmWrapper: AirKlassTextInputLayout
    private lateinit var mNewPasswordConfirm: AirKlassTextInputEditText
    private lateinit var mSaveButton: Button

    /**
     * Focus target for a save click, so that neither password field keeps focus while it is
     * disabled.
     */
    private lateinit var mDummyEditText: EditText

    /**
     * Set in onAttach and used for colours, the intent and the dialog, so those calls need the
     * fragment to be attached.
     */
    private lateinit var mContext: Context

    /**
     * Last result of the combineLatest match check; the confirm field's focus handler and
     * showResetRefusedView read it.
     */
    private var isProper = false
    /**
     * Becomes true only when the confirm field gains focus while the new password is non-empty;
     * until then, leaving the confirm field shows no mismatch error.
     */
    private var hasFocused = false
    /**
     * Set on the first match; after that, any mismatch shows an error.
     */
    private var hasEqualed = false

    /**
     * True from a save click until a refused reset; while true, a matching emission does not touch
     * the error state or the button.
     */
    private var onResponse = false
    /**
     * Stops the mismatch error from being set again on every keystroke; a match clears it.
     */
    private var isErrorState = false

    private val mGlobals = AirKlassHelper.getInstance()

    /**
     * Both are assigned only in onViewCreated, from the arguments, and default to empty strings
     * when a key is missing.
     */
    private lateinit var email: String
    private lateinit var token: String

    /**
     * Used as both the extra's key and its value in afterLoginSuccessView.
     */
    private val resetPasswordKey = "reset_password"

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.mContext = context
    }

    override fun createPresenter(): ResetPasswordPresenter {
        return get { parametersOf(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        mNewPasswordWrapper = view.findViewById(R.id.layout_new_password)
        mNewPassword = view.findViewById(R.id.et_new_password)
        mSecurityText = view.findViewById(R.id.tv_security)
        mSecurityLevelText = view.findViewById(R.id.tv_security_level)
        mSecurityLevelBar = view.findViewById(R.id.pb_security_level)
        mNewPasswordConfirmWrapper = view.findViewById(R.id.layout_new_password_confirm)
        mNewPasswordConfirm = view.findViewById(R.id.et_new_password_confirm)
        mSaveButton = view.findViewById(R.id.btn_save)

        mDummyEditText = view.findViewById(R.id.et_dummy)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be ResetPasswordActivity, otherwise this cast throws ClassCastException.
        val resetPasswordActivity = activity as ResetPasswordActivity
        resetPasswordActivity.getStepText().text = String.format(
            getString(R.string.change_password_step_third),
            resources.getString(R.string.step)
        )
        resetPasswordActivity.getTitleText().text =
            resources.getString(R.string.login_password_reset_title)

        arguments?.apply {
            email = getString("email", "")
            token = getString("token", "")
        }

        // The progress drawable's layer at index 1 is captured once and recoloured by
        // showSecurityLevel.
        val drawable =
            (mSecurityLevelBar.progressDrawable as LayerDrawable).getDrawable(1)

        // Skip the initial focus state emitted on subscription
        mNewPassword.focusChanges().skip(1)
            .subscribe(
                { hasFocus -> onNewPasswordFocusChanged(hasFocus) },
                { error -> onFocusError(error) }
            )
            .addToComposite(disposables)

        // textChanges emits the current text on subscribe, so the empty field is rated at once and
        // the bar starts at the -1 case if the rating returns that.
        mNewPassword.textChanges().map { enteredPassword -> computeSecurityLevel(enteredPassword) }
            .subscribe(
                { securityLevel -> showSecurityLevel(drawable, securityLevel) },
                { error -> onSecurityLevelError(error) }
            )
            .addToComposite(disposables)

        // Unlike the new-password stream, the first focus emission is not skipped; with both flags
        // still false, it changes nothing.
        mNewPasswordConfirm.focusChanges().subscribe(
            { hasFocus -> onConfirmFocusChanged(hasFocus) },
            { error -> onConfirmFocusError(error) }
        ).addToComposite(disposables)

        // Both sources emit their initial text right away, so the first comparison runs at setup
        // with empty texts, giving false and a disabled save button; BackpressureStrategy.LATEST
        // keeps only the newest text if the subscriber lags.
        Flowable.combineLatest(
            mNewPassword.textChanges().toFlowable(BackpressureStrategy.LATEST),
            mNewPasswordConfirm.textChanges().toFlowable(BackpressureStrategy.LATEST),
            BiFunction { password: CharSequence, passwordVerify: CharSequence ->
                isPasswordMatching(password, passwordVerify)
            }).subscribe(
            { isProper -> onPasswordMatchChanged(isProper) },
            { error -> onPasswordMatchError(error) }
        ).addToComposite(disposables)

        // throttleFirst lets one click through and drops the others for 1000 ms; doOnNext locks
        // the form before the subscriber calls the presenter.
        mSaveButton.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
            .doOnNext { onSaveClicked(it) }.subscribe(
                { onSaveSubscribed(it) },
                { error -> onSaveError(error) }
            ).addToComposite(disposables)

        mNewPasswordConfirm.setDefaultDrawable(true)
    }

    private fun onNewPasswordFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            // Only the empty state is checked on blur; any non-empty text clears the wrapper's
            // error.
            val checkPassword = mNewPassword.text.toString().isNotEmpty()
            if (checkPassword) {
                mNewPasswordWrapper.error = null
            } else {
                mNewPasswordWrapper.error = "NonUnderlineError"
            }
        }
    }

    private fun onFocusError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * The helper's rating decides the branch in showSecurityLevel; a value outside -1 to 5 leaves
     * the indicator as it was.
     */
    private fun computeSecurityLevel(enteredPassword: CharSequence): Int =
        mGlobals.getRating(enteredPassword.toString())

    /**
     * Maps a rating to bar progress, label and tint, for example 2 gives 65 with the middle colour
     * and label, and -1 empties the bar and hides the label; only the 0 and 1 case recolours
     * mSecurityText to gray_400, so the 2 to 5 cases keep whatever colour it had.
     */
    private fun showSecurityLevel(drawable: Drawable, securityLevel: Int) {
        when (securityLevel) {
            -1 -> {
                mSecurityLevelBar.progress = 0
                mSecurityText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_300))
                mSecurityLevelText.visibility = View.GONE
            }
            0, 1 -> {
                mSecurityLevelBar.progress = 35
                mSecurityLevelText.visibility = View.VISIBLE
                mSecurityLevelText.setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.security_level_low
                    )
                )
                mSecurityLevelText.text =
                    resources.getString(R.string.reset_password_security_level_low)
                mSecurityText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_400))
                // BlendModeColorFilter exists only from API 29; older devices get the same SRC_IN
                // tint through PorterDuffColorFilter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(
                            mContext, R.color.security_level_low
                        ), BlendMode.SRC_IN
                    )
                } else {
                    drawable.colorFilter =
                        PorterDuffColorFilter(
                            ContextCompat.getColor(
                                mContext, R.color.security_level_low
                            ), PorterDuff.Mode.SRC_IN
                        )
                }
            }
            2, 3 -> {
                mSecurityLevelBar.progress = 65
                mSecurityLevelText.visibility = View.VISIBLE
                mSecurityLevelText.setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.security_level_middle
                    )
                )
                mSecurityLevelText.text =
                    resources.getString(R.string.reset_password_security_level_middle)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(
                            mContext, R.color.security_level_middle
                        ), BlendMode.SRC_IN
                    )
                } else {
                    drawable.colorFilter =
                        PorterDuffColorFilter(
                            ContextCompat.getColor(
                                mContext, R.color.security_level_middle
                            ), PorterDuff.Mode.SRC_IN
                        )
                }
            }
            4, 5 -> {
                mSecurityLevelBar.progress = 100
                mSecurityLevelText.visibility = View.VISIBLE
                mSecurityLevelText.setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.security_level_high
                    )
                )
                mSecurityLevelText.text =
                    resources.getString(R.string.reset_password_security_level_high)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(
                            mContext, R.color.security_level_high
                        ), BlendMode.SRC_IN
                    )
                } else {
                    drawable.colorFilter =
                        PorterDuffColorFilter(
                            ContextCompat.getColor(
                                mContext, R.color.security_level_high
                            ), PorterDuff.Mode.SRC_IN
                        )
                }
            }
        }
    }

    private fun onSecurityLevelError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * On blur, a match marks the field valid, and a mismatch shows the error only if the user
     * focused here with a new password already typed; on focus, only that flag is updated.
     */
    private fun onConfirmFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            if (isProper) {
                mNewPasswordConfirm.setDrawable(true)
                mNewPasswordConfirmWrapper.error = null
            } else if (hasFocused) {
                mNewPasswordConfirm.setDrawable(false)
                mNewPasswordConfirmWrapper.error =
                    getString(R.string.reset_password_unequal_password_error)
            }
        } else {
            if (mNewPassword.text.toString().isNotEmpty()) {
                hasFocused = true
            }
        }
    }

    private fun onConfirmFocusError(error: Throwable) {
        error.printStackTrace()
    }

    private fun isPasswordMatching(
        password: CharSequence, passwordVerify: CharSequence
    ): Boolean = password.isNotEmpty() && password.toString() == passwordVerify.toString()

    private fun onPasswordMatchChanged(isProper: Boolean) {
        // The parameter shadows the field, so `this.` is needed to store the result for the other
        // handlers.
        this.isProper = isProper

        if (isProper) {
            if (!onResponse) {
                mNewPasswordConfirm.setDrawable(true)
                mNewPasswordConfirmWrapper.error = null

                hasEqualed = true
                isErrorState = false

                mGlobals.enableButton(mSaveButton, isProper, false)
            }
        } else {
            // The mismatch error is only shown once the passwords have matched before
            if (hasEqualed) {
                if (!isErrorState) {
                    mNewPasswordConfirm.setDrawable(false)
                    mNewPasswordConfirmWrapper.error =
                        getString(R.string.reset_password_unequal_password_error)

                    isErrorState = true
                }
            }
            // Unlike the match branch, this runs even while a request is pending, so a mismatch
            // always leaves the button disabled.
            mGlobals.enableButton(mSaveButton, isProper, false)
        }
    }

    private fun onPasswordMatchError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Runs through doOnNext for each click that passes the throttle, before onSaveSubscribed sends
     * the request.
     */
    private fun onSaveClicked(any: Any) {
        onResponse = true
        // Move focus away from the password fields before disabling them
        mDummyEditText.requestFocus()
        // The inputs stay disabled until the answer; only a refused reset enables them again.
        mNewPassword.isEnabled = false
        mNewPasswordConfirm.isEnabled = false
        mGlobals.enableButton(mSaveButton, false, false)
    }

    private fun onSaveSubscribed(any: Any) {
        // The confirm field's text is sent; it equals the new password because the button is
        // enabled only after a match.
        presenter.resetPassword(
            token, email, mNewPasswordConfirm.text.toString()
        )
    }

    private fun onSaveError(error: Throwable) {
        error.printStackTrace()
    }

    override fun showTimeOutErrorView() {
        // On timeout the user goes back to MainActivity; CLEAR_TOP pops activities above an
        // existing instance.
        val intent = Intent(activity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun showResetRefusedView() {
        onResponse = false
        mNewPassword.isEnabled = true
        mNewPasswordConfirm.isEnabled = true
        // The button goes back to the last match result rather than straight to enabled.
        mGlobals.enableButton(mSaveButton, isProper, false)
        // The dialog reuses the find-password time-over message for a refused reset.
        AirKlassDialog(mContext, getString(R.string.find_password_time_over_dialog)).show()
    }

    override fun afterLoginSuccessView() {
        val intent = Intent(activity, MainActivity::class.java)
        // MainActivity gets the reset extra so it can tell this launch apart from the timeout one.
        intent.putExtra(resetPasswordKey, resetPasswordKey)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun moveToAgreementUI(data: MutableList<AgreementDataDetail>) {
        // MainActivity is started first, then AgreementActivity in a new task on top of it; the
        // list is copied into an ArrayList because putParcelableArrayListExtra needs one.
        afterLoginSuccessView()

        val intent = Intent(mContext, AgreementActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putParcelableArrayListExtra("data", ArrayList(data))
        startActivity(intent)
    }
}
