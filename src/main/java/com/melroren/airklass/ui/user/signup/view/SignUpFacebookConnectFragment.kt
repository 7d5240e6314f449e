/*
 * Shows the name and email passed in as arguments, takes a password, and asks the presenter to
 * link a Facebook id to that account. Password edits turn the connect button on or off, and a
 * click calls connectFacebook2 with the email, password and snsPersonalId. The presenter reports
 * back through FacebookConnectView. A returned agreement list finishes SignUpActivity with a
 * result and starts AgreementActivity. A bad password shows the error text. A login-status failure
 * shows a dialog and sets needToFinish, so a later onStart closes the host activity. Any other
 * failure shows a generic dialog.
 */
package com.melroren.airklass.ui.user.signup.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.agreement.AgreementActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class SignUpFacebookConnectFragment : BaseBindingFragment<ConnectFacebookContract>(), FacebookConnectView {

    private lateinit var nameText: TextView
    private lateinit var emailText: TextView
    private lateinit var passwordField: AirKlassTextInputEditText
    private lateinit var passwordErrorText: TextView
    private lateinit var connectButton: Button
    private lateinit var context: Context

    private val globals = AirKlassHelper.getInstance()

    /**
     * Set only by showSuccessToConnectViewNeedLoginStatus and checked in onStart, so the activity
     * closes the next time this fragment starts, for example when the user returns from the
     * background.
     */
    private var needToFinish = false

    /**
     * These stay empty unless the arguments carry a non-empty sns_personal_id.
     */
    private var snsPersonalId = ""
    private var name = ""
    private var email = ""

    override fun createPresenter(): ConnectFacebookContract {
        return get { parametersOf(this) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_facebook_connect, container, false)

        nameText = view.findViewById(R.id.tv_name_detail)
        emailText = view.findViewById(R.id.tv_email_detail)
        passwordField = view.findViewById(R.id.et_password)
        passwordErrorText = view.findViewById(R.id.tv_error)
        connectButton = view.findViewById(R.id.btn_connect)

        // Set drawable icon for error text
        val drawable : Drawable? = context.let { it1 -> AppCompatResources.getDrawable(it1, R.drawable.ic_login_error)}
        // The icon is loaded here with the context stored in onAttach, which has already run.
        passwordErrorText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        return view
    }

    override fun onStart() {
        super.onStart()
        if(needToFinish) {
            (context as Activity).finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SignUpActivity).getStepText().visibility = View.GONE
        (activity as SignUpActivity).getTitleView().text = getString(R.string.sign_up_facebook_connect_title)

        // Read the fragment arguments
        val getResultBundle = arguments
        if(getResultBundle != null) {
            // If sns_personal_id is missing or empty, name and email are not read, so the labels
            // and the email sent on connect stay empty.
            snsPersonalId = getResultBundle.getString("sns_personal_id", "")
            if(snsPersonalId.isNotEmpty()) {
                name = getResultBundle.getString("name", "")
                nameText.text = name
                email = getResultBundle.getString("email", "")
                emailText.text = email
            }
        }

        // Bind Stream to passwordField
        passwordField.textChanges()
            .skip(1) // Ignore the initial value emitted on subscribe
            .map { isNotEmpty(it) }
            .subscribe({ onPasswordValidated(it) }, { onPasswordValidationError(it) })
            .addToComposite(disposables)

        // Bind Stream to connectButton
        connectButton.setOnClickListener { onConnectClick(it) }
    }

    private fun isNotEmpty(it: CharSequence): Boolean {
        // Any character counts, so a password of only spaces still enables the button.
        return it.count() > 0
    }

    private fun onPasswordValidated(validated: Boolean) {
        if(validated) {
            enableConnectButton()
        }
        else {
            disableConnectButton()
        }
    }

    private fun onPasswordValidationError(e: Throwable) {
        e.printStackTrace()
    }

    override fun enableConnectButton() {
        // This is an override, so the presenter can also toggle the button through the view
        // interface.
        globals.updateButtonState(connectButton,true, false)

    }

    override fun disableConnectButton() {
        globals.updateButtonState(connectButton,false, false)
    }

    private fun onConnectClick(view: View) {
        // The password is read at click time; the only check on it is the non-empty one above.
        presenter.connectFacebook2(email, passwordField.text.toString(), snsPersonalId)
    }

    override fun moveToAgreementUI(data: MutableList<AgreementDataDetail>) {
        // This finishes SignUpActivity with RESULT_OK before the agreement screen is started.
        showSuccessToConnectView()
        val intent = Intent(context, AgreementActivity::class.java)
        // CLEAR_TOP and NEW_TASK start AgreementActivity in a fresh task. The list is copied into
        // an ArrayList because putParcelableArrayListExtra takes an ArrayList.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putParcelableArrayListExtra("data", ArrayList(data))
        startActivity(intent)
    }

    override fun showInvalidPasswordView() {
        passwordErrorText.visibility = View.VISIBLE
    }

    override fun showSuccessToConnectViewNeedLoginStatus() {
        // The flag is set before the dialog shows, so the activity is finished in onStart even if
        // the dialog is never dismissed.
        needToFinish = true
        val message = getString(R.string.sign_up_facebook_connect_login_fail_message)
        val buttonText = getString(R.string.sign_up_login_fail_close_button_message)
        AirKlassDialog(context, message, dialogType = AirKlassDialog.DialogType.LOGIN_ERROR, buttonMsg = buttonText).show()
    }


    override fun showSuccessToConnectView() {
        val i = Intent()
        // This extra goes back with the result, so whatever started SignUpActivity can close its
        // login screen too.
        i.putExtra("tag_is_need_to_finish_login_view", true)
        (activity as SignUpActivity).setResult(Activity.RESULT_OK, i)
        (activity as SignUpActivity).finish()
    }

    override fun showResponseErrorView() {
        val message = getString(R.string.sign_up_facebook_connect_fail_message)
        // The field and button keep their state, so the user can try connecting again.
        AirKlassDialog(context, message, dialogType = AirKlassDialog.DialogType.DEFAULT).show()
    }
}
