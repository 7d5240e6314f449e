/*
 * View binding for the stop-purchase footer layout; with no child views to look up, it only wraps
 * the root RelativeLayout. bind rejects a null view, and inflate builds the layout unattached and
 * adds it to the parent only when asked.
 */
package com.melroren.airklass.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melroren.airklass.R;

public final class FooterStopPurchaseBinding implements ViewBinding {
    private final RelativeLayout rootView;

    private FooterStopPurchaseBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public static FooterStopPurchaseBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RelativeLayout fails this cast with ClassCastException.
        return new FooterStopPurchaseBinding((RelativeLayout) rootView);
    }

    public static FooterStopPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.footer_stop_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
