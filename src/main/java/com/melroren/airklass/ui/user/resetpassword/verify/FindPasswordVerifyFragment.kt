/*
 * Runs the second step of password reset. The user picks email or phone, asks for a six-digit
 * code, types it in and, once the presenter accepts it, moves on to the new-password screen with
 * the returned token. onViewCreated wires every widget through RxBinding streams and adds each
 * subscription to the shared disposables. The presenter answers through the CheckPasswordView
 * callbacks, which update the form, the verified flags and the token, and start the countdowns.
 * Two PublishSubjects feed switchMap pipelines, so each new request replaces the running resend or
 * expiry timer, and a request with no view only cancels it.
 */
package com.melroren.airklass.ui.user.resetpassword.verify

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.base.customui.AirKlassTextInputLayout
import com.melroren.airklass.base.customui.AirKlassToast
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.user.resetpassword.ResetPasswordActivity
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordFragment
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class FindPasswordVerifyFragment : BaseBindingFragment<VerificationCodePresenter>(), CheckPasswordView {
    /**
     * Kept from onAttach so the time-over dialog can be built from inside the countdown stream.
     */
    private lateinit var mContext: Context
    private val mGlobals: AirKlassHelper = AirKlassHelper.getInstance()
    /**
     * Set only by applyVerificationState and cleared when the radio button is unchecked; the focus
     * handlers read it to decide whether a non-empty code field shows the error state.
     */
    private var isEmailVerified: Boolean = false
    private var isPhoneVerified: Boolean = false
    /**
     * Read from the arguments; it identifies the account for both the email and the phone requests
     * and is passed on to the next screen.
     */
    private var email: String? = null
    private lateinit var airKlassSnackBar: AirKlassToast
    /**
     * Holds the token from the last accepted code and is handed to ResetPasswordFragment; a
     * rejected code sets it back to an empty string.
     */
    private var token = ""

    /**
     * True while the expiry countdown is ticking; updateResendButton reads it to decide whether to
     * relabel the button.
     */
    private var isVerificationTimerIsOn = false
    /**
     * Seconds left before the sent code expires; setTextVerificationTimer counts it down and
     * resetVerificationTimer sets it back to 180. Both channels share this one counter.
     */
    private var totalTime = 180 // 3 minutes
    /**
     * Each value sent here goes through switchMap, so a new request disposes the resend lockout
     * still running.
     */
    private val resendButtonTimerSubject = PublishSubject.create<RequestForResendTimer>()
    /**
     * Same pattern for the expiry countdown: a new request ends the old countdown before the next
     * one starts.
     */
    private val verificationTimerSubject = PublishSubject.create<RequestForVerificationTimer>()

    /**
     * A request with a null button only cancels the running lockout, and throwable carries an
     * error back to the subscriber.
     */
    data class RequestForResendTimer(val throwable: Throwable? = null, val button: Button? = null)
    /**
     * A null textView cancels the running countdown without starting a new one.
     */
    data class RequestForVerificationTimer(val throwable: Throwable? = null, val textView: TextView? = null)

    private lateinit var mEmailRadioButton: RadioButton
    private lateinit var mEmailVerificationText: TextView
    private lateinit var mEmailVerificationWrapper: ConstraintLayout
    private lateinit var mEmailVerificationButton: Button
    private lateinit var mEmailVerificationCodeForm: ConstraintLayout
    private lateinit var mEmailVerificationCodeWrapper: AirKlassTextInputLayout
    private lateinit var mEmailVerificationCode: AirKlassTextInputEditText
    private lateinit var mEmailVerificationTimer: TextView
    private lateinit var mEmailVerificationToolTipText: TextView
    private lateinit var mEmailTooltip: ConstraintLayout

    private lateinit var mPhoneVerification: ConstraintLayout
    private lateinit var mPhoneRadioButton: RadioButton
    private lateinit var mPhoneVerificationText: TextView
    private lateinit var mPhoneVerificationWrapper: ConstraintLayout
    private lateinit var mPhoneVerificationButton: Button
    private lateinit var mPhoneVerificationCodeForm: ConstraintLayout
    private lateinit var mPhoneVerificationCodeWrapper: AirKlassTextInputLayout
    private lateinit var mPhoneVerificationCode: AirKlassTextInputEditText
    private lateinit var mPhoneVerificationTimer: TextView
    private lateinit var mPhoneVerificationToolTipText: TextView
    private lateinit var mPhoneTooltip: ConstraintLayout
    private lateinit var mNextButton: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is set before the view exists, so it is ready for any stream started in
        // onViewCreated.
        this.mContext = context
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only inflates the layout and looks up views here; the listeners are attached in
        // onViewCreated once the lateinit fields are set.
        val view = inflater.inflate(R.layout.fragment_find_password_verify, container, false)

        mEmailRadioButton = view.findViewById(R.id.rb_email_verify)
        mEmailVerificationText = view.findViewById(R.id.tv_email_verify)
        mEmailVerificationWrapper = view.findViewById(R.id.layout_email)
        mEmailVerificationButton = view.findViewById(R.id.btn_send_email_verification_code)
        mEmailVerificationCodeForm = view.findViewById(R.id.layout_email_verify_detail)
        mEmailVerificationCodeWrapper = view.findViewById(R.id.layout_email_verify_form)
        mEmailVerificationCode = view.findViewById(R.id.et_email_verification_code)
        mEmailVerificationTimer = view.findViewById(R.id.tv_email_timer)
        mEmailVerificationToolTipText = view.findViewById(R.id.tv_email_error)
        mEmailTooltip = view.findViewById(R.id.layout_email_tooltip)

        mPhoneVerification = view.findViewById(R.id.layout_phone_verify)
        mPhoneRadioButton = view.findViewById(R.id.rb_phone_verify)
        mPhoneVerificationText = view.findViewById(R.id.tv_phone_verify)
        mPhoneVerificationWrapper = view.findViewById(R.id.layout_phone)
        mPhoneVerificationButton = view.findViewById(R.id.btn_send_phone_verification_code)
        mPhoneVerificationCodeForm = view.findViewById(R.id.layout_phone_verify_detail)
        mPhoneVerificationCodeWrapper = view.findViewById(R.id.layout_phone_verify_form)
        mPhoneVerificationCode = view.findViewById(R.id.et_phone_verification_code)
        mPhoneVerificationTimer = view.findViewById(R.id.tv_phone_timer)
        mPhoneVerificationToolTipText = view.findViewById(R.id.tv_phone_error)
        mPhoneTooltip = view.findViewById(R.id.layout_phone_tooltip)
        mNextButton = view.findViewById(R.id.btn_next)

        return view
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One toast instance, tied to this view, is reused for both "code sent" messages.
        airKlassSnackBar = AirKlassToast(view)
        (activity as ResetPasswordActivity).getStepText().text =
            String.format(getString(R.string.change_password_step_second), getString(R.string.step))

        // Applies the timer padding only on API level 21.
        if (Build.VERSION.SDK_INT == 21) {
            fixTimerPadding()
        }

        val bundle = arguments
        bundle?.let {
            email = it.getString("email")
            // getBoolean returns false when the key is missing, so the phone option is hidden
            // unless has_phone is set to true.
            if (!it.getBoolean("has_phone")) {
                mPhoneVerificationWrapper.visibility = View.GONE
            } else {
                // Swaps each asterisk in the masked number for a dot character; a missing key
                // gives an empty string.
                val phoneNum = it.getString("phone_num", "").replace("*", "●", false)
                mPhoneVerificationText.text =
                    String.format(getString(R.string.find_password_phone_verification), phoneNum)
            }
        }

        mEmailVerificationText.text =
            String.format("%s %s", email, getString(R.string.find_password_email_verification))

        // RX Timer
        resendButtonTimerSubject.toFlowable(BackpressureStrategy.LATEST)
            .switchMap { resendTimerSwitch(it) }
            .subscribe({
                // Timer results carry a throwable only when onErrorReturn caught one, so a normal
                // emission prints nothing.
                it.throwable?.printStackTrace()
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // Each tick of the countdown maps to an empty request, so this subscriber only does work
        // when an error comes back.
        verificationTimerSubject.toFlowable(BackpressureStrategy.LATEST)
            .switchMap { verificationTimerSwitch(it) }
            .subscribe({
                it.throwable?.printStackTrace()
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // skip(1) drops the value that checkedChanges emits at subscription, so only real user or
        // code changes are handled.
        mEmailRadioButton.checkedChanges()
            .skip(1)
            .subscribe({
                // Setting the other radio button to false here fires that button's unchecked
                // branch, which resets its code field and cancels both shared timers.
                if (it) {
                    // Change action button attr
                    mEmailVerificationButton.text = getString(R.string.find_password_receive_verification_code)
                    mEmailVerificationButton.visibility = View.VISIBLE

                    // Open on 'true'
                    mEmailVerificationWrapper.visibility = View.VISIBLE
                    mEmailVerificationCodeForm.visibility = View.GONE

                    // Turn off phone radio button
                    mPhoneRadioButton.isChecked = false
                    if (mPhoneTooltip.isShown) mPhoneTooltip.visibility = View.GONE
                    // The phone block gets 30dp of top padding while the email form is open, and
                    // 10dp once it closes.
                    mPhoneVerificationWrapper.setPadding(0, mGlobals.convertDptoPx(context, 30), 0, 0)
                } else {
                    // Uncheck reset state
                    mEmailVerificationCode.text = null
                    mEmailVerificationCode.setDefaultDrawable(true)
                    isEmailVerified = false

                    // Close on 'false'
                    mEmailVerificationWrapper.visibility = View.GONE
                    mGlobals.enableButton(mEmailVerificationButton, true, false)

                    // Null-view requests cancel the resend lockout and the countdown through
                    // switchMap; disposing the lockout turns the button back on through
                    // doOnDispose.
                    resendButtonTimerSubject.onNext(RequestForResendTimer(button = mEmailVerificationButton))
                    verificationTimerSubject.onNext(RequestForVerificationTimer())

                    // Move up position of this layout after unchecked of email RB
                    mPhoneVerificationWrapper.setPadding(0, mGlobals.convertDptoPx(context, 10), 0, 0)
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneRadioButton.checkedChanges()
            .skip(1)
            .subscribe({
                // Same as the email branch, but it toggles the whole phone block
                // (mPhoneVerification) and leaves the padding alone.
                if (it) {
                    // Change Verification Button Text
                    mPhoneVerificationButton.text = getString(R.string.find_password_receive_verification_code)
                    mPhoneVerification.visibility = View.VISIBLE
                    mPhoneVerificationButton.visibility = View.VISIBLE
                    mPhoneVerificationCodeForm.visibility = View.GONE

                    // Turn off email radio button
                    mEmailRadioButton.isChecked = false
                    if (mEmailTooltip.isShown) mEmailTooltip.visibility = View.GONE
                } else {
                    // Uncheck reset state
                    mPhoneVerificationCode.text = null
                    mPhoneVerificationCode.setDefaultDrawable(true)
                    isPhoneVerified = false

                    mPhoneVerification.visibility = View.GONE
                    mGlobals.enableButton(mPhoneVerificationButton, true, false)

                    // The subjects are shared by both channels, so unchecking phone also stops a
                    // countdown that email started.
                    resendButtonTimerSubject.onNext(RequestForResendTimer(button = mPhoneVerificationButton))
                    verificationTimerSubject.onNext(RequestForVerificationTimer())
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // Tapping the label checks its radio button. It never unchecks it, so a second tap does
        // nothing.
        mEmailVerificationText.clicks()
            .subscribe({
                if (!mEmailRadioButton.isChecked) {
                    mEmailRadioButton.isChecked = !mEmailRadioButton.isChecked
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneVerificationText.clicks()
            .subscribe({
                if (!mPhoneRadioButton.isChecked) {
                    mPhoneRadioButton.isChecked = !mPhoneRadioButton.isChecked
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // doOnNext clears the old code and turns the button off before the request, so repeated
        // taps can't send again until a presenter callback turns the button back on.
        mEmailVerificationButton.clicks()
            .doOnNext {
                // Reset verification code
                resetEditText("email")
                mGlobals.enableButton(mEmailVerificationButton, false, false)
            }
            .subscribe({
                // The account email is sent for both channels; the second argument picks the
                // delivery method.
                presenter.sendVerificationCodeToUser(email.toString(), "email")
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneVerificationButton.clicks()
            .doOnNext {
                // Reset verification code
                resetEditText("phone")
                mGlobals.enableButton(mPhoneVerificationButton, false, false)
            }
            .subscribe({
                presenter.sendVerificationCodeToUser(email.toString(), "phone")
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // RxBinding's textChanges emits the current text at subscription, so Next is turned off
        // right away. For example, "12345" maps to "", which clears the error, turns Next off and
        // is filtered out, while "123456" goes to the presenter.
        mEmailVerificationCode.textChanges()
            .map {
                // 6자리 채워지기 전까진 ""으로 form 틀 유지
                if (it.toString().length == 6) {
                    it.toString()
                } else {
                    mEmailVerificationCodeWrapper.error = null
                    mEmailVerificationCode.setDefaultDrawable(true)
                    ""
                }
            }
            .filter {
                // An empty string stands for "not six digits yet": Next stays off and nothing
                // reaches the presenter.
                if (it.isEmpty()) mGlobals.enableButton(mNextButton, false, true)
                it.isNotEmpty()
            }
            .subscribe({
                // The presenter answers through showProperCodeByEmail or showImproperCodeByEmail.
                presenter.checkVerificationCode(email.toString(), it, "email")
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneVerificationCode.textChanges()
            .map {
                // 6자리 채워지기 전까진 ""으로 form 틀 유지
                if (it.toString().length == 6) {
                    it.toString()
                } else {
                    mPhoneVerificationCodeWrapper.error = null
                    mPhoneVerificationCode.setDefaultDrawable(true)
                    ""
                }
            }
            .filter {
                if (it.isEmpty()) mGlobals.enableButton(mNextButton, false, true)
                it.isNotEmpty()
            }
            .subscribe({
                presenter.checkVerificationCode(email.toString(), it, "phone")
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // Verification form error handling
        mEmailVerificationCode.focusChanges()
            .subscribe({
                // The first two branches differ only in the focus check, so any non-empty,
                // unverified code shows the error state whether the field gains or loses focus; an
                // empty or verified field goes back to default.
                when {
                    !it && !isEmailVerified && mEmailVerificationCode.text.toString().isNotEmpty() -> {
                        mEmailVerificationCode.setDrawable(false)
                        mEmailVerificationCodeWrapper.error = "NonUnderlineError"
                    }
                    !isEmailVerified && mEmailVerificationCode.text.toString().isNotEmpty() -> {
                        mEmailVerificationCode.setDrawable(false)
                        mEmailVerificationCodeWrapper.error = "NonUnderlineError"
                    }
                    else -> {
                        // Back to default state
                        mEmailVerificationCode.setDefaultDrawable(true)
                        mEmailVerificationCodeWrapper.error = null
                    }
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneVerificationCode.focusChanges()
            .subscribe({
                when {
                    // Same rule as the email field: a non-empty phone code that is not verified
                    // shows the error whatever the focus.
                    !it && !isPhoneVerified && mPhoneVerificationCode.text.toString().isNotEmpty() -> {
                        mPhoneVerificationCode.setDrawable(false)
                        mPhoneVerificationCodeWrapper.error = "NonUnderlineError"
                    }
                    !isPhoneVerified && mPhoneVerificationCode.text.toString().isNotEmpty() -> {
                        mPhoneVerificationCode.setDrawable(false)
                        mPhoneVerificationCodeWrapper.error = "NonUnderlineError"
                    }
                    else -> {
                        // Back to default state
                        mPhoneVerificationCode.setDefaultDrawable(true)
                        mPhoneVerificationCodeWrapper.error = null
                    }
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mEmailVerificationToolTipText.clicks()
            .subscribe({
                // isShown is also false when a parent is hidden, so a tap then makes the tooltip
                // visible.
                if (mEmailTooltip.isShown) mEmailTooltip.visibility = View.GONE
                else mEmailTooltip.visibility = View.VISIBLE
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        mPhoneVerificationToolTipText.clicks()
            .subscribe({
                if (mPhoneTooltip.isShown) mPhoneTooltip.visibility = View.GONE
                else mPhoneTooltip.visibility = View.VISIBLE
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)

        // Next is turned off first so a double tap can't push two fragments before the transaction
        // runs.
        mNextButton.clicks()
            .subscribe({
                mGlobals.enableButton(mNextButton, false, true)
                val resetPasswordFragment = ResetPasswordFragment()
                resetPasswordFragment.arguments = Bundle().apply {
                    putString("token", token)
                    putString("email", email)
                }
                // replace plus addToBackStack lets the back button return to this step. If the
                // fragment is detached, activity is null and nothing happens.
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    replace(R.id.reset_password_content, resetPasswordFragment)
                    addToBackStack(null)
                    commit()
                }
            }, {
                it.printStackTrace()
            })
            .addToComposite(disposables)
    }

    /**
     * Koin builds the presenter with this fragment as its view argument, so the presenter can call
     * the CheckPasswordView callbacks below.
     */
    override fun createPresenter(): VerificationCodePresenter = get { parametersOf(this) }

    /**
     * Called for a rejected code; the empty token keeps Next from carrying a value from an earlier
     * accepted code.
     */
    override fun showImproperCodeByPhone() {
        applyVerificationState(false, "phone", "")
    }

    override fun showImproperCodeByEmail() {
        applyVerificationState(false, "email", "")
    }

    /**
     * Called for an accepted code; the token is stored and Next is turned on.
     */
    override fun showProperCodeByEmail(token: String) {
        applyVerificationState(true, "email", token)
    }

    override fun showProperCodeByPhone(token: String) {
        applyVerificationState(true, "phone", token)
    }

    override fun showSuccessCodeByEmail() {
        // Called once the code has been sent: the send button comes back on, is relabelled, and
        // the expiry countdown restarts.
        mGlobals.enableButton(mEmailVerificationButton, true, false)
        updateResendButton(mEmailVerificationButton, mEmailVerificationTimer)
        // Starts the five-second resend lockout, which turns the button off again until it ends.
        resendButtonTimerSubject.onNext(RequestForResendTimer(button = mEmailVerificationButton))

        // Snack-bar
        airKlassSnackBar.setMessage(
            String.format(
                getString(R.string.find_password_email_verification_toast),
                totalTime % 3600 / 60
            )
        )
        airKlassSnackBar.show()
        // The code entry form is shown only after a send succeeds.
        mEmailVerificationCodeForm.visibility = View.VISIBLE
    }

    override fun showSuccessCodeByPhone() {
        // Same order as the email case: turn the button on, restart the countdown, lock resend,
        // then show the message and the form.
        mGlobals.enableButton(mPhoneVerificationButton, true, false)
        updateResendButton(mPhoneVerificationButton, mPhoneVerificationTimer)
        resendButtonTimerSubject.onNext(RequestForResendTimer(button = mPhoneVerificationButton))
        // Snack-bar
        airKlassSnackBar.setMessage(
            String.format(
                getString(R.string.find_password_phone_verification_toast),
                totalTime % 3600 / 60
            )
        )
        airKlassSnackBar.show()
        mPhoneVerificationCodeForm.visibility = View.VISIBLE
    }

    /**
     * Shared by the four code-check callbacks: it sets the field's error and drawable, records the
     * verified flag, and turns Next on only for success.
     */
    private fun applyVerificationState(success: Boolean, type: String, token: String) {
        when (type) {
            "email" -> {
                if (!success) mEmailVerificationCodeWrapper.error = "NonUnderlineError"
                // For success the error is cleared; for failure the same marker string is set that
                // the focus handlers use.
                mEmailVerificationCodeWrapper.error = if (success) null else "NonUnderlineError"
                mEmailVerificationCode.setDrawable(success)
                isEmailVerified = success
            }
            "phone" -> {
                if (!success) mPhoneVerificationCodeWrapper.error = "NonUnderlineError"
                mPhoneVerificationCodeWrapper.error = if (success) null else "NonUnderlineError"
                mPhoneVerificationCode.setDrawable(success)
                isPhoneVerified = success
            }
        }

        // Next follows the result of the latest check, so a wrong code after a right one turns it
        // off again.
        mGlobals.enableButton(mNextButton, success, true)
        this.token = token // token is set as an empty string by default
    }

    private fun fixTimerPadding() {
        // Need a different padding between v.s. Android version
        mEmailVerificationTimer.setPadding(0, mGlobals.convertDptoPx(context, 10), mGlobals.convertDptoPx(context, 31), 0)
        mPhoneVerificationTimer.setPadding(0, mGlobals.convertDptoPx(context, 10), mGlobals.convertDptoPx(context, 31), 0)
    }

    private fun resendButtonTimer(button: Button): Completable {
        // One five-second lockout: the button is turned off at subscription and back on when the
        // timer ends or when switchMap disposes it. The Completable emits no items.
        return Completable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mGlobals.enableButton(button, false, false) }
            .doOnDispose { mGlobals.enableButton(button, true, false) }
            .doOnTerminate { mGlobals.enableButton(button, true, false) }
    }

    private fun setTextVerificationTimer(textView: TextView) {
        // The guard keeps the counter from dropping below -1. For example, 125 shows minute 2 and
        // second 5, then becomes 124.
        if (totalTime >= 0) {
            // The % 3600 step has no effect while totalTime stays at or below 180.
            val minute = totalTime % 3600 / 60
            val second = totalTime % 60
            val timerText = String.format(
                getString(R.string.change_password_verification_timer_format),
                minute,
                second
            )
            textView.text = timerText
            totalTime--
        }
    }

    private fun updateResendButton(button: Button, view: TextView) {
        // No countdown running means this is the first send or the last code expired, so the
        // button is relabelled for resending. If a countdown is running, the flag is cleared
        // because switchMap is about to replace it.
        if (!isVerificationTimerIsOn) {
            button.text = resources.getString(R.string.find_password_resend_verification_code)
        } else {
            isVerificationTimerIsOn = false
        }
        // Restart new timer for authentication progress
        restartVerificationTimer(view)
    }

    private fun restartVerificationTimer(view: TextView) {
        // totalTime is reset before the request goes out, so the new countdown's first tick shows
        // the full three minutes.
        resetVerificationTimer()
        verificationTimerSubject.onNext(RequestForVerificationTimer(textView = view))
    }

    private fun verificationTimer(textView: TextView): Flowable<Long> {
        // Ticks start at once and then every second, and the text updates on the main thread. From
        // 180 the display runs from 3:00 down to 0:00 over 181 ticks; the next tick fails
        // takeWhile, completes the stream and shows the time-over dialog.
        return Flowable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile { totalTime >= 0 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                isVerificationTimerIsOn = true
                setTextVerificationTimer(textView)
            }
            .doOnComplete {
                AirKlassDialog(mContext, resources.getString(R.string.find_password_time_over_dialog)).show()
                isVerificationTimerIsOn = false
            }
            .doOnCancel { isVerificationTimerIsOn = false }
    }

    private fun resetVerificationTimer() { totalTime = 180 } // 3 minutes

    private fun resendTimerSwitch(request: RequestForResendTimer): Flowable<RequestForResendTimer> {
        // A null button returns one empty result at once. switchMap's only job here is to dispose
        // the previous lockout.
        return if (request.button == null) Flowable.just(RequestForResendTimer())
        else resendButtonTimer(request.button).toFlowable<RequestForResendTimer>()
            .onErrorReturn { RequestForResendTimer(throwable = it) }
    }

    private fun verificationTimerSwitch(request: RequestForVerificationTimer): Flowable<RequestForVerificationTimer> {
        // Errors are turned into a result that carries the throwable, so the outer subscription
        // stays alive for later requests.
        return if (request.textView == null) Flowable.just(RequestForVerificationTimer())
        else verificationTimer(request.textView)
            .map { RequestForVerificationTimer() }
            .onErrorReturn { RequestForVerificationTimer(throwable = it) }
    }

    /**
     * Clears the chosen channel's code, drawable and error before a new code is requested. Any
     * other method string changes nothing.
     */
    private fun resetEditText(method: String) {
        when (method) {
            "email" -> {
                mEmailVerificationCode.text = null
                mEmailVerificationCode.setDefaultDrawable(true)
                mEmailVerificationCodeWrapper.error = null
            }
            "phone" -> {
                mPhoneVerificationCode.text = null
                mPhoneVerificationCode.setDefaultDrawable(true)
                mPhoneVerificationCodeWrapper.error = null
            }
        }
    }
}
