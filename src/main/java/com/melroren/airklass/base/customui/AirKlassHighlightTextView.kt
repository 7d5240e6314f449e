/*
 * Bolds every case-insensitive occurrence of a query inside the text the view already shows. It
 * searches US-lowercased copies of the text and the query. It then puts a bold StyleSpan over each
 * match range on a spannable copy of the current text, and sets that copy back as spannable text.
 * The text must be set before the method is called.
 */
package com.melroren.airklass.base.customui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import java.util.Locale

/**
 * Simple extension of TextView that allows to highlight texts.
 *
 * To make a text as highlighted, call setHighLightedText method.
 * @param textToHighlight Substring of Text set by setText() method.
 */
class AirKlassHighlightTextView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    androidx.appcompat.widget.AppCompatTextView(
        context, attrs, defStyleAttr
    ) {
    fun setHighLightedText(textToHighlight: String) {
        // An empty query returns at once, since indexOf("") would match at every position.
        if (textToHighlight.isEmpty()) return
        val textOriginal = text.toString()
        val textOriginalLowerCase = textOriginal.lowercase(Locale.US)
        val textToHighlightLowerCase = textToHighlight.lowercase(Locale.US)
        var indexOfHighlightedText = textOriginalLowerCase.indexOf(textToHighlightLowerCase)
        val textOriginalSpannable: Spannable = SpannableString(this.text)
        var i = 0
        // The search restarts one character after each match, so overlapping matches are all
        // found. For example, "aaa" with "aa" matches at 0, then at 1, and stops at i=2, which
        // bolds the ranges 0–2 and 1–3.
        while (i < textOriginalLowerCase.length && indexOfHighlightedText != -1) {
            indexOfHighlightedText = textOriginalLowerCase.indexOf(textToHighlightLowerCase, i)
            if (indexOfHighlightedText == -1) break
            textOriginalSpannable
                .setSpan(
                    StyleSpan(Typeface.BOLD), indexOfHighlightedText,
                    indexOfHighlightedText + textToHighlightLowerCase.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            // The text is reset after every match. The spannable keeps earlier spans, so the last
            // call shows them all.
            this.setText(textOriginalSpannable, BufferType.SPANNABLE)
            i = indexOfHighlightedText + 1
        }
    }
}
