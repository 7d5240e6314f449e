/*
 * View binding for the agreement item layout, exposing a title TextView and a WebView for the
 * content. inflate builds the layout without attaching it, optionally adds it to the parent, then
 * bind looks up both children and throws a NullPointerException naming the first missing id.
 */
package com.melroren.airklass.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.melroren.airklass.R;

public final class AdapterAgreementBinding implements ViewBinding {
    public final WebView content;

    private final RelativeLayout rootView;

    public final TextView title;

    private AdapterAgreementBinding(RelativeLayout rootView, RelativeLayout root, TextView tvTitle, WebView wvContent) {
        this.rootView = rootView;
        this.title = tvTitle;
        this.content = wvContent;
    }

    public static AdapterAgreementBinding bind(View rootView) {
        int id;
        RelativeLayout root = (RelativeLayout) rootView;
        // id is set before each lookup, so if that view is absent the error message names it.
        id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            id = R.id.wv_content;
            WebView wvContent = rootView.findViewById(R.id.wv_content);
            if (wvContent != null) {
                return new AdapterAgreementBinding((RelativeLayout) rootView, root, tvTitle, wvContent);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AdapterAgreementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root rather than the parent, which bind
        // needs; attachment is done afterwards by hand.
        View root = inflater.inflate(R.layout.adapter_agreement, parent, false);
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
