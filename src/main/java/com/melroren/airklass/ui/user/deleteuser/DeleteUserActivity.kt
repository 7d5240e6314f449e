/*
 * Hosts the account-deletion screen: onCreate inflates the layout, tints the status bar, wires the
 * close button to finish and asks the presenter for a master-info check. The presenter answers
 * through one of the two DeleteUserView methods. Each of those replaces whatever is in
 * layout_delete_user_frame with a new tagged fragment, so at most one of the two shows at a time.
 */
package com.melroren.airklass.ui.user.deleteuser;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity3;
import com.melroren.airklass.account.model.CheckMasterInfoDataDetail;
import com.melroren.airklass.ui.user.deleteuser.agreement.DeleteUserAgreementFragment;
import com.melroren.airklass.ui.user.deleteuser.failure.DeleteUserFailFragment;

import org.koin.android.ext.android.getKoin;
import org.koin.core.parameter.parametersOf;

class DeleteUserActivity : BaseActivity3<DeleteUserPresenterContract>(), DeleteUserView {

    lateinit var layoutDeleteUserRoot: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_user)

        layoutDeleteUserRoot = findViewById(R.id.layout_delete_user_root)

        val closeBtn = findViewById<FrameLayout>(R.id.close)

        // Update black tint of status bar
        with(window) {
            // statusBarColor only takes effect while this flag is set.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@DeleteUserActivity, R.color.black_15)
        }

        closeBtn.setOnClickListener { finish() }

        // Nothing is shown yet; the frame fills only when one of the callbacks below arrives.
        presenter.checkMasterInfo()
    }

    /**
     * Passing this activity lets Koin hand it to the presenter as its view.
     */
    override fun createPresenter(): DeleteUserPresenterContract =
        getKoin().get { parametersOf(this) }

    override fun showDeleteUserFailFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        val failFragment = DeleteUserFailFragment()

        ft.replace(R.id.layout_delete_user_frame, failFragment, "deleteUserFailFragment")
        // Allows the replace even after the activity has saved its state, accepting that the
        // change may be lost on restore.
        ft.commitAllowingStateLoss()
    }

    override fun showDeleteUserAgreementFragment(checkMasterInfoDataDetail: CheckMasterInfoDataDetail) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        val agreementFragment = DeleteUserAgreementFragment()
        val bundle = Bundle()
        // Only the credit string of the detail reaches the fragment, under the user_credits key.
        bundle.putString("user_credits", checkMasterInfoDataDetail.credit)
        agreementFragment.arguments = bundle

        ft.replace(R.id.layout_delete_user_frame, agreementFragment, "deleteUserAgreementFragment")
        ft.commitAllowingStateLoss()
    }

}
