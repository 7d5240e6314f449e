/*
 * Binds the password field and the delete button to Rx streams and turns the presenter's answers
 * into screen changes. The button is enabled only for a non-empty password, disabled while a
 * request runs and enabled again after a wrong password. A refusal from the server replaces this
 * step with the failure step, and success shows a closing dialog. All subscriptions are kept in
 * disposables.
 */
package com.melroren.airklass.ui.user.deleteuser.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassDialog
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.user.deleteuser.failure.DeleteUserFailFragment
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

/**
 * Second deletion step: the user confirms the deletion with the account password.
 */
class DeleteUserConfirmFragment : BaseBindingFragment<DeleteUserConfirmPresenter>(), DeleteUserConfirmView {

    private lateinit var stepText: TextView
    private lateinit var passwordField: EditText
    private lateinit var passwordErrorText: TextView
    private lateinit var deleteButton: Button

    private val globals = AirKlassHelper.getInstance()

    /**
     * Koin builds the presenter with this fragment as its parameter, which matches the view
     * argument that the presenter implementation takes.
     */
    override fun createPresenter(): DeleteUserConfirmPresenter = get { parametersOf(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_delete_user_confirm, container, false)

        stepText = view.findViewById(R.id.tv_step)
        passwordField = view.findViewById(R.id.et_password)
        passwordErrorText = view.findViewById(R.id.tv_error)
        deleteButton = view.findViewById(R.id.btn_delete)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the placeholder of the step label with the word for step.
        stepText.text = String.format(getString(R.string.delete_user_step_second), getString(R.string.step))

        // textChanges emits the current text first, so the button starts disabled for an empty
        // field; editing hides an earlier wrong-password message.
        passwordField.textChanges()
            .subscribe({
                passwordErrorText.visibility = View.GONE
                globals.updateButtonState(deleteButton, it.isNotEmpty(), false)
            }, { it.printStackTrace() })
            .addToComposite(disposables)

        // Taps within one second of an accepted tap are dropped, so a double tap sends only one
        // request.
        deleteButton.clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe({
                // The button stays disabled until showInvalidPasswordView turns it back on; the
                // password is read at the moment of the tap.
                globals.updateButtonState(deleteButton, false, false)
                presenter.deleteUser(passwordField.text.toString())
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun showInvalidPasswordView() {
        passwordErrorText.visibility = View.VISIBLE
        globals.updateButtonState(deleteButton, true, false)
    }

    /**
     * No back-stack entry is added, so Back does not bring this step back.
     */
    override fun showDeleteUserFailView() {
        parentFragmentManager.beginTransaction()
            .replace(R.id.layout_delete_user_frame, DeleteUserFailFragment(), "deleteUserFailFragment")
            .commit()
    }

    /**
     * Closing the dialog opens the main screen, now logged out.
     */
    override fun showSuccessToDeleteUserView() {
        AirKlassDialog(
            requireContext(),
            getString(R.string.delete_user_complete_message),
            dialogType = AirKlassDialog.DialogType.DELETE_USER
        ).show()
    }
}
