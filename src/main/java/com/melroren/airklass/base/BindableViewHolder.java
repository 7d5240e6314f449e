package com.melroren.airklass.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import n.e0.c.l_2;

/**
 * Holder that can bind its view to data.
 */
public abstract class BindableViewHolder extends RecyclerView.e0 {

    /**
     * Position and item count are passed so the holder can style first or last rows.
     */
    public abstract void bind(Object item, int position, int itemCount);

    public BindableViewHolder(View v, int viewType) {
        super(v);
        l_2.e(v, "v");
    }
}
