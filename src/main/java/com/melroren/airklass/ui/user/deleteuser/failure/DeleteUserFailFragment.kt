/*
 * Shows a fixed layout with no presenter; its only action ends the hosting activity rather than
 * going back to an earlier step.
 */
package com.melroren.airklass.ui.user.deleteuser.failure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseFragment

/**
 * Tells the user that this account cannot be deleted from the app (for example the account of a
 * class master); the button closes the deletion screen.
 */
class DeleteUserFailFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_delete_user_fail, container, false)
        // activity is null once the fragment is detached, so a late click then does nothing.
        view.findViewById<Button>(R.id.btn_close).setOnClickListener { activity?.finish() }
        return view
    }
}
