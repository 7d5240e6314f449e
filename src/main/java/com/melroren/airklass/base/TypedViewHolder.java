/*
 * Recycler view holder base with a type parameter T and a view required non-null.
 */
package com.melroren.airklass.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypedViewHolder<T> extends RecyclerView.ViewHolder
{
    public TypedViewHolder(View v) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "v");
    }
}
