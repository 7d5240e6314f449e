/*
 * Builds the dialog in its constructor: the content view is set first, then the width and dim
 * amount are written into the window's attributes, and cancelling is turned off in onCreate.
 */
package com.melroren.airklass.base.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.melroren.airklass.R;
import com.melroren.airklass.util.NetworkUtil;

/**
 * 취소할 수 없는 진행 표시 다이얼로그.
 * 태블릿에서는 너비를 450dp 로 제한함.
 */
public final class AirKlassProgressDialog extends Dialog {

    public AirKlassProgressDialog(Context context) {
        super(context);
        super.setContentView(R.layout.dialog_airklass_progress);
        boolean isTablet = NetworkUtil.Companion.isTablet(context);
        Window window = this.getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParamsNullable = window.getAttributes();
            if (layoutParamsNullable != null) {
                // Tablets get 450dp converted to pixels, anything else MATCH_PARENT; a dimAmount
                // of 0.5 dims the screen behind to half.
                layoutParamsNullable.width = isTablet
                        ? NetworkUtil.Companion.dpToPx(context, 450)
                        : WindowManager.LayoutParams.MATCH_PARENT;
                layoutParamsNullable.dimAmount = (float) 0.5;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(false);
    }

}
