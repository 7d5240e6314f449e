/*
 * Builds a dialog without a title whose text is put together once, at construction, from the app's
 * own package info and the Build constants; its only action closes it.
 */
package com.melroren.airklass.ui.support

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import com.melroren.airklass.R

/**
 * Shows the system information that is sent along with a support e-mail.
 */
class DialogSystemInfo(context: Context) : Dialog(context) {

    init {
        // Must run before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_system_info)

        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        findViewById<TextView>(R.id.tv_system_info).text =
            "system = android\n" +
                    "app_version = ${pInfo.versionName}\n" +
                    "app_version_code = ${PackageInfoCompat.getLongVersionCode(pInfo)}\n" +
                    "api_level = ${Build.VERSION.SDK_INT}\n" +
                    "device = ${Build.DEVICE}\n" +
                    "model = ${Build.MODEL}"
        findViewById<Button>(R.id.btn_dialog_close).setOnClickListener { dismiss() }
    }
}
