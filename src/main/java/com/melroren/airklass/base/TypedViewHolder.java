package com.melroren.airklass.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import n.e0.c.l_2;

/**
 * Holder whose type parameter only marks the item type it expects.
 */
public abstract class TypedViewHolder<T> extends RecyclerView.e0
{
    public TypedViewHolder(View v) {
        super(v);
        l_2.e(v, "v");
    }
}
