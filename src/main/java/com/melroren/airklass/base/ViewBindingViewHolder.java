/*
 * Holder whose view is the binding's root and whose bind step is a callback, so one class serves
 * every row layout; bind passes binding, item, position and item count straight through to that
 * callback.
 */
package com.melroren.airklass.base;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ViewBindingViewHolder<ITEM,VB extends ViewBinding> extends BindableViewHolder {
    private final VB viewBinding;
    private final Function4<VB,ITEM,java.lang.Integer,java.lang.Integer, kotlin.Unit> bindViewHolder;
    public ViewBindingViewHolder(VB viewBinding, int viewType, Function4<? super VB,? super ITEM,? super java.lang.Integer,? super java.lang.Integer,kotlin.Unit> bindViewHolder) {
        super(viewBinding.getRoot() ,viewType);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(bindViewHolder, "bindViewHolder");
        View root = viewBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "viewBinding.root");
        this.viewBinding = viewBinding;

        this.bindViewHolder = (Function4<VB,ITEM,java.lang.Integer,java.lang.Integer,kotlin.Unit>) (Function4) bindViewHolder;
    }

    @Override
    public void bind(Object item, int position, int itemCount) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The cast to ITEM is unchecked under erasure, so an item of the wrong type fails only
        // where the callback uses it, as a ClassCastException.
        bindViewHolder.invoke(viewBinding, (ITEM)item, position, itemCount);
    }
}
