/*
 * Recycler view holder base whose subclasses bind an item given its position and the total item
 * count; the view must be non-null.
 */
package com.melroren.airklass.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder that can bind its view to data.
 */
public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public abstract void bind(Object item, int position, int itemCount);

    public BindableViewHolder(View v, int viewType) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "v");
    }
}
