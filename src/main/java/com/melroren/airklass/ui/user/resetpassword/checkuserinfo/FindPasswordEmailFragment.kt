/*
 * Takes an email, checks its format on every keystroke, and on a throttled Next tap asks the
 * presenter for the matching user. Text changes pass through isEmailFormat into onEmailValidated,
 * which turns the Next button on or off. A click first disables the button, then requestUserInfo
 * calls presenter.getUserInfo. The presenter answers through the CheckUserInfoView callbacks: a
 * found user swaps in FindPasswordVerifyFragment with email and phone arguments, while a missing
 * user re-enables the button and shows the error text. Both subscriptions go into the inherited
 * disposables.
 */
package com.melroren.airklass.ui.user.resetpassword.checkuserinfo

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.user.resetpassword.ResetPasswordActivity
import com.melroren.airklass.ui.user.resetpassword.verify.FindPasswordVerifyFragment
import com.melroren.airklass.userinfo.model.UserInfoDataDetail
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class FindPasswordEmailFragment : BaseBindingFragment<CheckUserInfoPresenter>(), CheckUserInfoView {

    private lateinit var emailField : EditText
    private lateinit var emailErrorText : TextView
    private lateinit var nextButton : Button
    private lateinit var context: Context

    private val globals = AirKlassHelper.getInstance()

    override fun createPresenter(): CheckUserInfoPresenter {
        // Koin resolves the presenter and passes this fragment as a parameter, so the presenter
        // can call back into the view methods below.
        return get { parametersOf(this) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView and onViewCreated, so this lateinit is set before
        // onViewCreated uses it to load the error icon.
        this.context = context
    }


    private fun onEmailValidated(validateEmail: Boolean) {
        if(validateEmail) {
            enableNextButton()
        }
        else {
            disableNextButton()
        }
    }

    private fun onEmailValidationError(e: Throwable) {
        e.printStackTrace()
    }

    private fun onNextClick(it: Any) {
        // Runs in doOnNext before requestUserInfo, so the button is disabled while the lookup is
        // pending; showUserNotFoundView turns it back on.
        disableNextButton()
    }

    private fun requestUserInfo(it: Any) {


        presenter.getUserInfo(emailField.text.toString())

    }

    private fun onNextClickError(error: Throwable) {
        error.printStackTrace()
    }

    private fun disableNextButton() {
        globals.updateButtonState(nextButton,false,true)
    }


    private fun enableNextButton() {
        globals.updateButtonState(nextButton,true,true)
    }

    override fun showSuccessToGetUserInfoView(userInfoDataDetail: UserInfoDataDetail) {

        val email = userInfoDataDetail.email
        val phoneNum = userInfoDataDetail.userPhoneNumber

        // A null phone number becomes an empty string, which showResetPasswordFragment reads as no
        // phone.
        showResetPasswordFragment(email, phoneNum ?: "")

    }

    private fun showResetPasswordFragment(email: String, phoneNum: String) {
        val findPasswordVerifyFragment = FindPasswordVerifyFragment()
        val bundle = Bundle()
        // For example, phoneNum "" gives has_phone false and no phone_num key, while a non-empty
        // number sets both keys.
        bundle.putBoolean("has_phone", phoneNum.isNotEmpty())
        if(phoneNum.isNotEmpty()) bundle.putString("phone_num", phoneNum)
        bundle.putString("email", email)
        findPasswordVerifyFragment.arguments = bundle
        // If the fragment is detached, activity is null and no navigation happens.
        activity?.let {
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.reset_password_content, findPasswordVerifyFragment)
            // The back stack entry lets Back return to this email step.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun showUserNotFoundView() {
        enableNextButton()
        // Re-enabling the button lets the user edit the email and try again.
        emailErrorText.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_find_password_user_email, container, false)

        emailField = view.findViewById(R.id.et_email)
        emailErrorText = view.findViewById(R.id.tv_email_error)
        nextButton = view.findViewById(R.id.btn_next)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Below, the step label is set, text changes drive the button state, and clicks are
        // throttled so taps within 1000 ms of an accepted tap are dropped.
        super.onViewCreated(view, savedInstanceState)
        (activity as ResetPasswordActivity).getStepText().text = String.format(getString(R.string.change_password_step_first), requireContext().getString(R.string.step))
        // Bind Stream to emailField
        emailField.textChanges()
            .map { isEmailFormat(it) }
            .subscribe({ onEmailValidated(it) }, { onEmailValidationError(it) })
            .addToComposite(disposables)

        // Bind Stream to nextButton
        nextButton.clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .doOnNext{ onNextClick(it) }
            .subscribe({ requestUserInfo(it) }, { onNextClickError(it) })
            .addToComposite(disposables)

        // Set drawable icon for error text
        val drawable : Drawable? = context.let { it1 -> ContextCompat.getDrawable(it1, R.drawable.ic_login_error)}
        // The icon sits at the start of the error text.
        emailErrorText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    private fun  isEmailFormat(it: CharSequence): Boolean {
        // Validity depends only on AirKlassHelper.isValidEmail applied to the string form of the
        // text.
        return globals.isValidEmail(it.toString())
    }


}
