/*
 * Runs the first sign-up step, where the user enters an email and a password and accepts the terms
 * before moving on to the user-info step. Widget events arrive as RxBinding streams. Email edits
 * and focus changes drive setEmailState and emailValidSubject. Password edits drive the strength
 * meter and passwordValidSubject, and the checkbox drives agreementCheckedSubject. When focus
 * leaves a well-formed email, presenter.onEmailChanged is called, and the view callbacks
 * showDuplicateEmailView and showUsableEmailView record the outcome. The three subjects are
 * combined so the next button toggles only when all are true, and a click carries the entered
 * values, plus the SNS id and name when present, to SignUpUserInfoFragment.
 */
package com.melroren.airklass.ui.user.signup.logininfo

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.base.customui.AirKlassTextInputLayout
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.ui.user.signup.userinfo.SignUpUserInfoFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * Must be hosted by SignUpActivity: onStart and onViewCreated cast activity to it, which throws
 * ClassCastException under any other host.
 */
class SignUpLoginInfoFragment : BaseBindingFragment<EmailInput>(), SignUpLoginInfoView {

    private lateinit var facebookInfoText: TextView
    private lateinit var email: AirKlassTextInputEditText
    private lateinit var emailWrapper: AirKlassTextInputLayout
    private lateinit var securityText: TextView
    private lateinit var securityLevelText: TextView
    private lateinit var securityLevelBar: ProgressBar
    private lateinit var password: AirKlassTextInputEditText
    private lateinit var agreement: CheckBox
    private lateinit var nextButton: Button
    /**
     * Stored in onAttach so the color and drawable lookups below have a non-null Context while
     * attached.
     */
    private lateinit var context: Context

    /**
     * Set on the first focus gain and never reset; until then, losing focus on an empty field
     * shows no error and text edits leave email validity alone.
     */
    private var hasEmailFocused: Boolean = false
    private var isValidEmail = false
    private var passwordNotEmpty = false
    /**
     * True between onStop and the next onStart; text changes and focus gains that arrive in that
     * window take a different path.
     */
    private var hasStopped = false

    val globals = AirKlassHelper.getInstance()
    /**
     * Starts true, so no email counts as confirmed until showUsableEmailView clears it;
     * showDuplicateEmailView sets it again.
     */
    private var isEmailChanged = true
    /**
     * Filled from arguments in onViewCreated; a non-empty snsId marks an SNS sign-up and is
     * forwarded with snsName to the next step.
     */
    private var snsName = ""
    private var snsId = ""

    /**
     * BehaviorSubjects keep the latest value for combineLatest below, which emits nothing until
     * each of the three subjects has received at least one value.
     */
    private val emailValidSubject = BehaviorSubject.create<Boolean>()
    private val passwordValidSubject = BehaviorSubject.create<Boolean>()
    private val agreementCheckedSubject = BehaviorSubject.create<Boolean>()

    init {
        val url = globals.apiBaseUrl
        val tag = globals.logTag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_signup_login_info, container, false)

        facebookInfoText = view.findViewById(R.id.tv_facebook_info)
        email = view.findViewById(R.id.et_email)
        emailWrapper = view.findViewById(R.id.email_layout)
        securityText = view.findViewById(R.id.tv_security)
        securityLevelText = view.findViewById(R.id.tv_security_level)
        securityLevelBar = view.findViewById(R.id.pb_security_level)
        password = view.findViewById(R.id.password)
        agreement = view.findViewById(R.id.chb_agreement)
        nextButton = view.findViewById(R.id.btn_next)

        return view
    }

    override fun onStart() {
        super.onStart()
        hasStopped = false

        // onViewCreated runs before onStart, so snsId is already filled here; for an SNS sign-up
        // snsView is left as it is.
        if(snsId.isEmpty()) {
            (activity as SignUpActivity).snsView.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        hasStopped = true
    }

    /**
     * Maps a numeric state to the field's drawable and error text. States 1 and 2 clear the error,
     * while 3, 4 and 5 show the empty, duplicate and malformed messages. Any other number changes
     * nothing.
     */
    private fun setEmailState(
        emailWrapper: AirKlassTextInputLayout,
        email: AirKlassTextInputEditText,
        state: Int
    ) {
        when (state) {
            // Email left empty
            3 -> {
                email.setDrawable(false)
                emailWrapper.error = resources.getString(R.string.sign_up_not_exist_email_error)
            }
            // Email already registered
            4 -> {
                email.setDrawable(false)
                emailWrapper.error = resources.getString(R.string.sign_up_duplicate_email_error)
            }
            // Malformed email
            5 -> {
                email.setDrawable(false)
                emailWrapper.error = resources.getString(R.string.sign_up_invalid_email_error)
            }
            // Usable email while the field has focus
            1 -> {
                email.setDrawable(true)
                emailWrapper.error = null
            }
            // Valid email while the field has no focus
            2 -> {
                email.setDefaultDrawable(false)
                emailWrapper.error = null
            }
        }
    }

    /**
     * Decides, on each focus change, whether the email should be checked. It returns true only
     * when focus is lost with non-empty text that globals.isValidEmail accepts, and onViewCreated
     * filters on this result before calling presenter.onEmailChanged. Focus gains always return
     * false.
     */
    private fun handleEmailFocus(hasFocus: Boolean): Boolean {
        return if (hasFocus) {
            // The first focus gain only records that the user reached the field. Later gains reset
            // the drawable only if the email is unconfirmed or invalid, and not while stopped.
            if (!hasEmailFocused) {
                hasEmailFocused = true
            } else if (isEmailChanged || !isValidEmail) {
                if (!hasStopped) {
                    email.setDrawable(false)
                }
            }
            false
        } else {
            val notEmpty = email.text.toString().isNotEmpty()
            val validEmail = globals.isValidEmail(email.text.toString())

            if (notEmpty) {
                if (validEmail) {
                    isValidEmail = true
                    // A valid format alone does not enable the button: validity stays false until
                    // showUsableEmailView pushes true.
                    emailValidSubject.onNext(false)
                    // If this email was already confirmed usable, the unfocused valid look is
                    // restored at once.
                    if (!isEmailChanged) {
                        setEmailState(emailWrapper, email, 2)
                    }
                    true
                } else {
                    setEmailState(emailWrapper, email, 5)

                    // Pushes false only on a change from valid to invalid; isValidEmail then
                    // records the new state.
                    if (isValidEmail) {
                        emailValidSubject.onNext(false)
                    }

                    isValidEmail = false
                    false
                }
            } else {
                // The empty-email error appears only after the user has focused the field, so the
                // initial focus emission on an empty field stays silent.
                if (hasEmailFocused) {
                    emailValidSubject.onNext(false)
                    setEmailState(emailWrapper, email, 3)
                }
                false
            }
        }
    }

    /**
     * Marks the email as taken. It shows error state 4, sets isEmailChanged so the next focus gain
     * resets the drawable, and pushes false so the next button turns off.
     */
    override fun showDuplicateEmailView() {
        setEmailState(emailWrapper, email, 4)
        isEmailChanged = true
        emailValidSubject.onNext(false)
    }

    /**
     * Picks state 1 or 2 by current focus, then pushes true: one of only two places that mark the
     * email valid.
     */
    override fun showUsableEmailView() {
        if (email.isFocused) {
            setEmailState(emailWrapper, email, 1)
        } else {
            setEmailState(emailWrapper, email, 2)
        }
        isEmailChanged = false
        emailValidSubject.onNext(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SignUpActivity).stepText.text =
            String.format(getString(R.string.sign_up_step_first), resources.getString(R.string.step))

        // Arguments are optional; without them the fragment runs as a plain email sign-up.
        if (arguments != null) {
            val bundle = arguments!!

            snsId = bundle.getString("sns_personal_id", "")
            if (snsId.isNotEmpty()) {
                (activity as SignUpActivity).titleView.text = getString(R.string.sign_up_facebook_connect_title)

                facebookInfoText.visibility = View.VISIBLE

                snsName = bundle.getString("name", "")
                val snsEmail = bundle.getString("email", "")

                // A prefilled SNS email is locked by disabling the field; when it is empty, the
                // user types one as usual.
                if(snsEmail.isNotEmpty()) {
                    email.setText(snsEmail)
                    email.isEnabled = false
                }
            }
        }

        // The bar's progress drawable must be a LayerDrawable; the layer at index 1 is the one
        // tinted by strength below.
        val securityBackGround = securityLevelBar.progressDrawable as LayerDrawable
        val securityProgress = securityBackGround.getDrawable(1)

        // Editing the email invalidates it until it has been checked again
        email.textChanges()
            .subscribe({
                // textChanges emits the current text on subscribe, but hasEmailFocused is still
                // false on first creation, so that emission does nothing. After the first focus,
                // any edit drops validity until the next check. An edit arriving while hasStopped
                // is set instead pushes false then true and shows state 2.
                if (hasEmailFocused) {
                    emailValidSubject.onNext(false)

                    if(hasStopped) {
                        emailValidSubject.onNext(true)
                        setEmailState(emailWrapper, email, 2)
                    }
                }
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)

        // focusChanges also emits the current focus on subscribe. For example, with an SNS email
        // set above and the field unfocused, that initial false passes handleEmailFocus when the
        // email is valid, so onEmailChanged runs without user input. doOnNext updates the drawable
        // for every emission, before the filter.
        email.focusChanges()
            .doOnNext {
                email.setDefaultDrawable(it)
            }
            .filter {
                handleEmailFocus(it)
            }.subscribe({
                presenter.onEmailChanged(email.text.toString())
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)

        // Each edit first pushes whether the password is non-empty, then maps the text to a value
        // from globals.getPasswordStrength. A value of -1 resets the meter; 0 or 1 shows low at
        // 35, 2 or 3 shows middle at 65, and 4 or 5 shows high at 100. Any other value leaves the
        // meter unchanged.
        password.textChanges()
            .doOnNext {
                passwordValidSubject.onNext(it.isNotEmpty())
                passwordNotEmpty = it.isNotEmpty()
            }
            .map {
                globals.getPasswordStrength(it.toString())
            }.subscribe({
                when (it) {
                    -1 -> {
                        securityLevelBar.progress = 0
                        securityText.setTextColor(ContextCompat.getColor(context, R.color.gray_300))
                        securityLevelText.visibility = View.GONE
                    }
                    0, 1 -> {
                        securityLevelBar.progress = 35
                        securityLevelText.visibility = View.VISIBLE
                        securityLevelText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.security_level_low
                            )
                        )
                        securityLevelText.text =
                            resources.getString(R.string.reset_password_security_level_low)
                        securityText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.gray_400
                            )
                        )

                        // BlendModeColorFilter exists only from API 29 (Q); older devices get a
                        // PorterDuff SRC_IN filter in the same color, which tints the layer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            securityProgress.colorFilter =
                                BlendModeColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_low
                                    ), BlendMode.SRC_IN
                                )
                        } else {
                            securityProgress.colorFilter =
                                PorterDuffColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_low
                                    ), PorterDuff.Mode.SRC_IN
                                )
                        }
                    }
                    // securityText's color is set only in the -1 and low branches, so here and in
                    // the high branch it keeps the color last applied.
                    2, 3 -> {
                        securityLevelBar.progress = 65
                        securityLevelText.visibility = View.VISIBLE
                        securityLevelText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.security_level_middle
                            )
                        )
                        securityLevelText.text =
                            resources.getString(R.string.reset_password_security_level_middle)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            securityProgress.colorFilter =
                                BlendModeColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_middle
                                    ), BlendMode.SRC_IN
                                )
                        } else {
                            securityProgress.colorFilter =
                                PorterDuffColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_middle
                                    ), PorterDuff.Mode.SRC_IN
                                )
                        }

                    }
                    4, 5 -> {
                        securityLevelBar.progress = 100
                        securityLevelText.visibility = View.VISIBLE
                        securityLevelText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.security_level_high
                            )
                        )
                        securityLevelText.text =
                            resources.getString(R.string.reset_password_security_level_high)


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            securityProgress.colorFilter =
                                BlendModeColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_high
                                    ), BlendMode.SRC_IN
                                )
                        } else {
                            securityProgress.colorFilter =
                                PorterDuffColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.security_level_high
                                    ), PorterDuff.Mode.SRC_IN
                                )

                        }
                    }
                }
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)

        agreement.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                context,
                R.drawable.chk_sign_up
            ), null, null, null
        )

        val title = resources.getString(R.string.setting_agreement)
        val policy = resources.getString(R.string.sign_up_policy)

        agreement.text =
            String.format(
                resources.getString(R.string.sign_up_agreement_check_box),
                title,
                policy
            )

        // checkedChanges emits the current checked state on subscribe, so agreementCheckedSubject
        // has a value from the start.
        agreement.checkedChanges()
            .subscribe({
                agreementCheckedSubject.onNext(it)
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)

        // The title and policy strings are compiled as patterns and matched inside the checkbox
        // text built above.
        val agreementRegex = Pattern.compile(title)
        val policyRegex = Pattern.compile(policy)
        // Linkify builds each link as the scheme argument plus the transformed match; returning an
        // empty string makes every match point exactly at the fixed terms or privacy URL.
        val matcherFilter = Linkify.TransformFilter { match, url -> "" }
        Linkify.addLinks(agreement, agreementRegex, globals.webBaseUrl + "/terms", null, matcherFilter)
        Linkify.addLinks(agreement, policyRegex, globals.webBaseUrl + "/privacy", null, matcherFilter)

        agreement.setLinkTextColor(
            ContextCompat.getColor(
                context,
                R.color.gray_500
            )
        )

        // Captured by the combineLatest subscriber so updateButtonState runs only on a change;
        // because it starts false, an initial false result makes no call.
        var isCompleted = false

        // throttleFirst drops clicks within one second of a handled one, so a double tap cannot
        // push the next step twice.
        nextButton.clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe({
                val fragment = SignUpUserInfoFragment()
                val args = Bundle()

                args.putString("email", email.text.toString())
                args.putString("password", password.text.toString())
                // Name and SNS id are forwarded only for SNS sign-ups, under the same keys this
                // fragment reads from its own arguments.
                if (snsId.isNotEmpty()) {
                    args.putString("name", snsName)
                    args.putString("sns_personal_id", snsId)
                }
                fragment.arguments = args

                // addToBackStack lets back return to this step; the ?. chain does nothing when
                // activity is null.
                activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.replace(
                        R.id.sign_up_content,
                        fragment,
                        "sign_up_user_info"
                    )
                    ?.addToBackStack(null)
                    ?.commit()
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)

        // The next button is enabled only while email, password and agreement are all valid
        Flowable.combineLatest(
            emailValidSubject.toFlowable(BackpressureStrategy.LATEST),
            passwordValidSubject.toFlowable(BackpressureStrategy.LATEST),
            agreementCheckedSubject.toFlowable(BackpressureStrategy.LATEST),
            { v1, v2, v3 ->


                return@combineLatest v1 && v2 && v3
            })
            .subscribe({
                if (it) {
                    if (!isCompleted) {
                        isCompleted = true
                        globals.updateButtonState(nextButton, true, true)
                    }
                } else {
                    if (isCompleted) {
                        isCompleted = false
                        globals.updateButtonState(nextButton, false, true)
                    }
                }
            }, {
                it.printStackTrace()
            }).addToComposite(disposables)
    }

    /**
     * Resolves the presenter through Koin, passing this fragment as the definition parameter.
     */
    override fun createPresenter(): EmailInput {
        return get { parametersOf(this@SignUpLoginInfoFragment) }
    }


}
