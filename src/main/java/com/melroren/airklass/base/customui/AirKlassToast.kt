/*
 * Shows a custom toast-style message through a Snackbar. The constructor empties the Snackbar
 * layout, removes its padding, makes its background transparent and inflates airklass_toast into
 * it. setMessage writes into that inflated view and returns the same object, so a call like
 * AirKlassToast(view).setMessage(text).show() chains. show() displays the message for the
 * Snackbar's long duration.
 */
package com.melroren.airklass.base.customui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.melroren.airklass.R

/**
 * Toast view
 */
class AirKlassToast(view: View) {
    private val anchorView: View = view
    /**
     * The Snackbar text is left empty because its default views are removed and replaced by the
     * custom layout.
     */
    private val snackbar: Snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
    private val snackbarLayout: Snackbar.SnackbarLayout = snackbar.view as Snackbar.SnackbarLayout

    init {
        snackbarLayout.removeAllViews()
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.setBackgroundColor(
            ContextCompat.getColor(view.context, R.color.ch_transparent)
        )

        val layoutInflater =
            view.rootView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated straight into snackbarLayout, so tv_toast_msg is found there by
        // setMessage.
        layoutInflater.inflate(R.layout.airklass_toast, snackbarLayout)
    }

    fun setMessage(message: String): AirKlassToast {
        snackbarLayout.findViewById<TextView>(R.id.tv_toast_msg).text = message
        return this
    }

    fun show() {
        snackbar.show()
    }
}
