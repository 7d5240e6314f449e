/*
 * An edit text that can show a check-status icon, set up by two boolean styleable attributes read
 * in init. When both are set, it builds an ImageView anchored at the end with fixed margins. On
 * attach, that view is added to the enclosing AirKlassTextInputLayout. Otherwise the icon is drawn
 * as the end compound drawable. setDefaultDrawable and setDrawable choose the icon and write it to
 * whichever target is active. Both do nothing when showStatusIcon is false.
 */
package com.melroren.airklass.base.customui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.melroren.airklass.R
import com.melroren.airklass.model.AirKlassHelper

class AirKlassTextInputEditText
/**
 * Requires a non-null AttributeSet, so the view is built by XML inflation.
 */
constructor(context: Context, attrs: AttributeSet)
    : TextInputEditText(context, attrs) {
    private var showStatusIcon = false
    private var hasInlineIcon = false
    // Assigned only when both hasInlineIcon and showStatusIcon are true. Each method that reads it
    // checks those same two flags first.
    private lateinit var imageView: ImageView

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        val airKlassHelperInstance: AirKlassHelper = AirKlassHelper.getInstance()
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs,
            R.styleable.AirKlassTextInputEditText
        )

        showStatusIcon = typedArray.getBoolean(1, false)
        hasInlineIcon = typedArray.getBoolean(0, false)
        // The TypedArray is recycled once both values are read and is not used again.
        typedArray.recycle()

        if (hasInlineIcon && showStatusIcon) {
            val inlineStatusImageView = ImageView(context)
            val imageViewParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            imageViewParam.gravity = Gravity.END
            // A 40 dp right margin keeps the icon off the end edge. The negative top margin of 32
            // dp pulls it up onto the field line.
            imageViewParam.rightMargin = airKlassHelperInstance.dpToPx(context, 40)
            imageViewParam.topMargin = airKlassHelperInstance.dpToPx(context, -32)
            inlineStatusImageView.layoutParams = imageViewParam
            imageView = inlineStatusImageView
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (hasInlineIcon && showStatusIcon) {
            // The grandparent must be an AirKlassTextInputLayout, or this cast throws. The icon is
            // added to it each time the view is attached.
            val textInputLayout = this.parent.parent as AirKlassTextInputLayout
            textInputLayout.addView(imageView)
        }
    }

    fun setDefaultDrawable(shouldShowDrawable: Boolean) {
        if (showStatusIcon) {
            if (hasInlineIcon) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_check_default)
                )
            } else {
                // In compound mode, false clears the end drawable and true shows the default check
                // icon.
                this.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (shouldShowDrawable)
                        ContextCompat.getDrawable(context, R.drawable.ic_check_default)
                    else
                        null,
                    null
                )
            }
        }
    }

    // True shows ic_check_proper and false shows ic_check_wrong, in the same target as
    // setDefaultDrawable.
    fun setDrawable(isCorrect: Boolean) {
        if (showStatusIcon) {
            if (hasInlineIcon) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(context,
                        if (isCorrect) R.drawable.ic_check_proper else R.drawable.ic_check_wrong
                    )
                )
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context,
                        if (isCorrect) R.drawable.ic_check_proper else R.drawable.ic_check_wrong
                    ),
                    null
                )
            }
        }
    }
}
