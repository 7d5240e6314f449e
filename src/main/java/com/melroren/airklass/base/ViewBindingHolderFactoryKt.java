/*
 * Builds a ViewBindingViewHolder from an already made view binding, the view type in the create
 * params and a callback that receives binding, item, position and item count on each bind.
 */
package com.melroren.airklass.base;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ViewBindingHolderFactoryKt {
    public static final <ITEM, VB extends ViewBinding> ViewBindingViewHolder<ITEM, VB> createBindingHolder(final ViewHolderCreateParams v, final VB viewBinding, final Function4<? super VB, ? super ITEM, ? super java.lang.Integer, ? super java.lang.Integer, kotlin.Unit> onBindViewHolder) {
        Intrinsics.checkNotNullParameter(v, "<this>");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(onBindViewHolder, "onBindViewHolder");
        return new ViewBindingViewHolder<ITEM, VB>(viewBinding, v.getViewType(), onBindViewHolder);
    }
}
