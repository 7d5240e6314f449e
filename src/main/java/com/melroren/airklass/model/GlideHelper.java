/*
 * Typed wrappers over Glide.with for a context, fragment or activity. Each cast throws
 * ClassCastException unless the manager Glide returns is an AppRequestManager.
 */
package com.melroren.airklass.model;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static AppRequestManager with(Context context) {
        return (AppRequestManager)Glide.with(context );
    }

    public static AppRequestManager with(Fragment fragment) {
        return (AppRequestManager)Glide.with(fragment);
    }

    public static AppRequestManager with(FragmentActivity activity) {
        return (AppRequestManager)Glide.with(activity);
    }
}
