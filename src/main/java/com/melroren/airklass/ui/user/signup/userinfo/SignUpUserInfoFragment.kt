/*
 * Collects the user's name and birthday for the second sign-up step, checks them, and passes them
 * to the presenter along with the email, password and SNS id taken from the fragment arguments.
 * Name edits and birthday results are combined so the sign-up button is enabled only while the
 * name has 1 to 30 characters and the last age check passed. The presenter reports back through
 * the view callbacks to show progress, errors, a login-failure dialog or success. Success opens
 * the completion screen only while the fragment is resumed; otherwise it is deferred through
 * pendingNavigation. onAttach must run before onViewCreated, because the stored context is used
 * there.
 */
package com.melroren.airklass.ui.user.signup.userinfo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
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
import com.jakewharton.rxbinding3.view.touches
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.base.customui.AirKlassTextInputLayout
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.agreement.AgreementActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.ui.user.signup.SignUpCompleteActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Calendar
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class SignUpUserInfoFragment: BaseBindingFragment<UserInfoInput>(), SignUpUserInfoView {

    private lateinit var nameInput: AirKlassTextInputEditText
    private lateinit var nameLayout: AirKlassTextInputLayout
    private lateinit var yearInput: EditText
    private lateinit var monthInput: EditText
    private lateinit var dayInput: EditText
    private lateinit var birthdayInfoText: TextView
    private lateinit var signUpButton: Button
    private lateinit var signUpProgress: ProgressBar
    /**
     * Set when sign-up succeeds, so that onResume can retry navigation that was skipped while
     * paused; enableNameEditText clears it.
     */
    private var pendingNavigation = false
    /**
     * Assigned in onAttach; any access before that throws because the property is lateinit.
     */
    private lateinit var context: Context
    private val globals = AirKlassHelper.getInstance()
    private var name = ""
    private var email = ""
    private var snsPersonalId = ""
    private var password = ""
    private var birthday = ""
    /**
     * Tracks whether the name error is shown, so the layout's error is only changed when the state
     * flips.
     */
    private var nameInvalid = false
    private lateinit var datePickerDialog: DatePickerDialog
    /**
     * Tracks whether the birthday hint is in error colour, so the colour is only reset on a
     * change.
     */
    private var birthdayErrorShown = false
    /**
     * Carries the result of each age check; as a BehaviorSubject it hands its latest value to the
     * combine below when that subscribes.
     */
    private val birthDaySubject = BehaviorSubject.create<Boolean>()

    /**
     * Set while a sign-up request is running; it stops the birthday fields from opening the date
     * picker.
     */
    @get:JvmName("isSignUpInProgress")
    var signUpInProgress = false
        private set
    /**
     * Starts true so no navigation happens before the first onResume.
     */
    private var paused = true
    /**
     * Once set, goToSignUpComplete returns early, so the completion screen is launched at most
     * once.
     */
    private var navigated = false
    /**
     * Set by the login-failure callback; the next onResume finishes the host activity.
     */
    private var loginFailed = false


    /**
     * Resolves the presenter through Koin, passing this fragment as its view.
     */
    override fun createPresenter(): UserInfoInput = get { parametersOf(this) }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_signup_user_info, container, false)
        nameInput = view.findViewById(R.id.et_name)
        nameLayout = view.findViewById(R.id.layout_name)
        yearInput = view.findViewById(R.id.et_year)
        monthInput = view.findViewById(R.id.et_month)
        dayInput = view.findViewById(R.id.et_day)
        birthdayInfoText = view.findViewById(R.id.tv_birthday_info)
        signUpButton = view.findViewById(R.id.btn_signup)
        signUpProgress = view.findViewById(R.id.pb_sign_up)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SignUpActivity).stepText.text =
                String.format(getString(R.string.sign_up_step_two), resources.getString(R.string.step))

        // Any missing argument becomes an empty string. A prefilled name is written to the field
        // only when non-empty, which also triggers the name validation stream.
        arguments?.run {
            email = getString("email", "")
            password = getString("password", "")
            name = getString("name", "")
            snsPersonalId = getString("sns_personal_id", "")
            if (name.isNotEmpty()) {
                nameInput.setText(name)
            }
        }

        /** Sets birthday input drawable end icons. */
        birthDaySubject.onNext(true)
        // The counter limit is larger than the 30-character rule, which is enforced separately by
        // checkNameLengthIsValid and the combine below.
        nameLayout.counterMaxLength = 200
        yearInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_arrow_down), null)
        monthInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_arrow_down), null)
        dayInput.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_arrow_down), null)
        /** Sets up the birthday date picker, starting at today. */
        val cal = Calendar.getInstance()

        // The dialog opens on today's date. In the listener, month is zero-based, so every use of
        // it adds one.
        datePickerDialog = DatePickerDialog(
                context,
                android.R.style.Theme_DeviceDefault_Dialog,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    if (globals.isKorean(context)) {
                        // In Korean the unit strings are appended to each number; other locales
                        // show bare numbers.
                        yearInput.setText(String.format("$year${resources.getString(R.string.year)}"))

                        val monthStr = "${(month + 1)}${resources.getString(R.string.month)}"
                        monthInput.setText(String.format(monthStr))

                        val dayStr = "$day${resources.getString(R.string.day)}"
                        dayInput.setText(String.format(dayStr))
                    } else {
                        yearInput.setText("$year")
                        monthInput.setText("${month + 1}")
                        dayInput.setText("$day")
                    }

                    val age = calculateAge(year, month + 1, day)
                    // The age must be greater than 14, so 15 or older passes. Someone who turned
                    // 14 this year still gets the error colour and a false result.
                    if (age > 14) {
                        if (birthdayErrorShown) {
                            birthdayInfoText.setTextColor(ContextCompat.getColor(context, R.color.gray_300))
                            birthdayErrorShown = false
                        }
                        birthDaySubject.onNext(true)
                    } else {
                        if (!birthdayErrorShown) {
                            birthdayInfoText.setTextColor(ContextCompat.getColor(context, R.color.text_error))
                            birthdayErrorShown = true
                        }
                        birthDaySubject.onNext(false)
                    }
                    // The parts are not zero-padded: year 2005, month index 2, day 7 give
                    // "2005-3-7".
                    birthday = "$year-${month + 1}-$day"
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE)
        )
        // Stops dates after now from being picked.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

        // Each touch event on a birthday field clicks a touchable child of the date picker chosen
        // by index. The merged stream then opens the dialog.
        val yearClick = yearInput.touches()
                .doOnNext {
                    datePickerDialog.datePicker.touchables[0].performClick()
                }
                .toFlowable(BackpressureStrategy.LATEST)
        val monthClick = monthInput.touches()
                .doOnNext {
                    datePickerDialog.datePicker.touchables[1].performClick()
                }
                .toFlowable(BackpressureStrategy.LATEST)
        val dayClick = dayInput.touches()
                .doOnNext {
                    datePickerDialog.datePicker.touchables[1].performClick()
                }
                .toFlowable(BackpressureStrategy.LATEST)

        // Touches on any of the three fields open the same dialog, except while sign-up is in
        // progress.
        Flowable.merge(yearClick, monthClick, dayClick)
                .subscribe(
                        {
                            if (!signUpInProgress) {
                                datePickerDialog.show()
                            }
                        }, { error -> error.printStackTrace() }
                ).addToComposite(disposables)

        // textChanges emits the current text on subscribe, so the combine gets a name value right
        // away. Each emission also updates the length error.
        val nameValid = nameInput.textChanges()
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnNext {
                    checkNameLengthIsValid()
                }

        // Focus leaves the name field whenever a birthday result arrives.
        val birthdayValid = birthDaySubject
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnNext {
                    nameInput.clearFocus()
                }

        // Emits as soon as both streams have a value. For example, a 31-character name, or a false
        // age check, disables the button.
        Flowable.combineLatest(
                nameValid,
                birthdayValid,
                BiFunction { name: CharSequence, valid: Boolean -> name.isNotEmpty() && name.length <= 30 && valid }
        ).subscribe(
                { valid ->
                    globals.enableButton(signUpButton, valid, false)
                },
                { error -> error.printStackTrace() }
        ).addToComposite(disposables)

        // Sends the typed name and the stored birthday string; birthday stays empty until a date
        // is picked.
        signUpButton.setOnClickListener {
            presenter.signUp(nameInput.text.toString(), email, password, birthday, snsPersonalId)
        }

        (activity as SignUpActivity).snsView.visibility = View.GONE
    }

    /**
     * The error changes only on a transition: over 30 characters while valid sets it, and 30 or
     * fewer while invalid clears it.
     */
    private fun checkNameLengthIsValid() {
        if (nameInput.length() > 30) {
            if (!nameInvalid) {
                updateNameError(nameLayout, 6)
            }
        } else {
            if (nameInvalid) {
                updateNameError(nameLayout, 7)
            }
        }
    }

    /**
     * Compares month and day as month*100+day. Born in month 7 on day 1 while today is month 6,
     * day 15: 701 > 615, so the year difference drops by one.
     */
    private fun calculateAge(birthYear: Int, birthMonth: Int, birthDay: Int): Int {
        val cal = Calendar.getInstance()
        val currentYear = cal.get(Calendar.YEAR)
        val currentMonth = cal.get(Calendar.MONTH) + 1
        val currentDay = cal.get(Calendar.DAY_OF_MONTH)

        var age = currentYear - birthYear
        if (birthMonth * 100 + birthDay > currentMonth * 100 + currentDay) age--
        return age
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    // result 6: name too long, result 7: name length valid
    private fun updateNameError(nameLayout: AirKlassTextInputLayout, result: Int) {

        when (result) {
            6 -> {
                nameInvalid = true
                nameLayout.error = resources.getString(R.string.sign_up_invalid_name_error)
            }
            7 -> {
                nameInvalid = false
                nameLayout.error = null
            }

            else -> Unit
        }
    }
    /**
     * Sets the flag that blocks the date picker. Alpha is forced to 1 so the disabled button stays
     * fully opaque while the spinner shows.
     */
    override fun showProgressBar() {
        signUpInProgress = true
        signUpProgress.visibility = View.VISIBLE
        signUpButton.text = ""
        signUpButton.isEnabled = false
        signUpButton.alpha = 1F
    }

    override fun hideProgressBar() {
        signUpInProgress = false
        signUpProgress.visibility = View.GONE
        // Uses the context stored in onAttach to restore the label.
        signUpButton.text = this.context.getText(R.string.sign_up)
        signUpButton.isEnabled = true
        signUpButton.alpha = 1F
    }

    override fun showSuccessToSignUpView() {
        // The flag is set before the attempt, so if the fragment is paused now, onResume can try
        // again later.
        pendingNavigation = true
        goToSignUpComplete()
    }

    override fun showSuccessToSignUpViewNeedLoginStatus() {
        loginFailed = true
        val message = getString(R.string.sign_up_login_fail_message)
        val button = getString(R.string.sign_up_login_fail_close_button_message)
        // Only shows the dialog; the activity is finished on the next onResume because loginFailed
        // is set.
        AirKlassDialog(
                context,
                message,
                dialogType = AirKlassDialog.DialogType.LOGIN_ERROR,
                buttonMsg = button
        ).show()
    }

    /**
     * Clears the in-progress flag and re-enables the button, but leaves the spinner and button
     * text as they are.
     */
    override fun showResponseErrorView() {
        signUpInProgress = false
        val errorMessage = getString(R.string.sign_up_fail_message)
        AirKlassDialog(context, errorMessage, dialogType = AirKlassDialog.DialogType.SIGN_UP_ERROR).show()
        globals.enableButton(signUpButton, true, false)
    }

    override fun disableNameEditText() {
        nameInput.isEnabled = false
    }

    override fun enableNameEditText() {
        nameInput.isEnabled = true
        pendingNavigation = false
    }

    override fun moveToAgreementUI(data: List<AgreementDataDetail>) {
        // Runs the success path first, which may launch the completion screen if resumed, then
        // starts the agreement screen with the data as a parcelable list.
        showSuccessToSignUpView()
        val intent = Intent(context, AgreementActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putParcelableArrayListExtra("data", ArrayList(data))
        startActivity(intent)
    }

    private fun goToSignUpComplete() {
        // Skips while paused or after a launch has already happened; pendingNavigation lets
        // onResume retry.
        if (paused || navigated) {
            return
        }
        val intent = Intent(getContext(), SignUpCompleteActivity::class.java)
        intent.putExtra("email", email)
        intent.putExtra("name", nameInput.text.toString())
        // Assumes the host is SignUpActivity and lets it start the intent.
        val signUp = getContext() as SignUpActivity
        signUp.launchIntent(intent)
        navigated = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The deferred navigation is retried here only on Android 10 (API 29) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (pendingNavigation) {
                goToSignUpComplete()
            }
        }
        // After a login failure, returning to the fragment closes the host activity.
        if (loginFailed) {
            val parent = context as Activity
            parent.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }
}
