/*
 * Swaps in its own password toggle icon and adjusts its child views when an error is set. The
 * constructor passes a fixed style resource to the parent, then sets the icon; setError turns the
 * error state on or off before calling the parent, then hides or shifts a child chosen by its
 * index.
 */
package com.melroren.airklass.base.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;
import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;

import java.util.Objects;

public final class AirKlassTextInputLayout extends TextInputLayout {

    private AirKlassHelper globals = AirKlassHelper.getInstance();

    public AirKlassTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.AirKlassTextInputLayout);
        applyEndIcon(context);
    }

    /**
     * "NonUnderlineError" 이면 에러 뷰를 숨기고,
     * 그 외의 에러는 자식 뷰가 3개일 때 세 번째 뷰를 아래로 내림.
     */
    @Override
    public void setError(@Nullable CharSequence error) {
        if (error != null) {
            setErrorEnabled(true);
            super.setError(error);

            // The message must match exactly; the child hidden is index 1 or 2 depending on
            // whether there are 2 or 3 children, and any other child count changes nothing.
            if (Objects.equals(error.toString(), "NonUnderlineError")) {
                if (getChildCount() == 2) {
                    getChildAt(1).setVisibility(View.GONE);
                } else if (getChildCount() == 3) {
                    getChildAt(2). setVisibility(View.GONE);
                }
            } else {
                if (getChildCount() == 3) {
                    View view = getChildAt(2);
                    view.setTranslationY((float)globals.dpToPx(view.getContext(), 18));
                }
            }
        } else {
            setErrorEnabled(false);
            super.setError(error);
        }
    }

    /**
     * Only the password toggle mode read from the XML attributes gets the new icon; other modes
     * keep theirs.
     */
    private void applyEndIcon(Context context) {
        if (getEndIconMode() == END_ICON_PASSWORD_TOGGLE) {
            setEndIconDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            R.drawable.btn_show_pw
                    )
            );
        }
    }
}
