/*
 * Sets up the header and the status bar, adds the e-mail form once and forwards permission answers
 * to every attached fragment.
 */
package com.melroren.airklass.ui.support

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.ui.support.email.SendEmailFragment

/**
 * Hosts the support e-mail form; the fragment sets the title.
 */
class SupportActivity : BaseActivity() {

    /**
     * Public so that the hosted form can set the title; because it is lateinit, reading it before
     * onCreate throws.
     */
    lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        tvTitle = findViewById(R.id.tv_title)
        findViewById<View>(R.id.back).setOnClickListener { finish() }

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black_15)

        // On a re-creation the fragment manager restores the form itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.support_content, SendEmailFragment())
                .commit()
        }
    }

    /**
     * The form asks for the storage permission through this activity, so the answer is handed on
     * to it.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Every attached fragment gets the answer, not only the form, so each one must check the
        // request code it sent.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        supportFragmentManager.fragments.forEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
