package com.melroren.airklass.base;

import g.a0.a_2;

import n.e0.b.r_2;
import n.e0.c.l_2;

public final class ViewBindingHolderFactoryKt {
    public static final <ITEM, VB extends a_2> ViewBindingViewHolder<ITEM, VB> createBindingHolder(final ViewHolderCreateParams v, final VB viewBinding, final r_2<? super VB, ? super ITEM, ? super java.lang.Integer, ? super java.lang.Integer, n.x> onBindViewHolder) {
        l_2.e(v, "<this>");
        l_2.e(viewBinding, "viewBinding");
        l_2.e(onBindViewHolder, "onBindViewHolder");
        // The view type comes from the create params, so the holder matches the type it was
        // requested for.
        return new ViewBindingViewHolder<ITEM, VB>(viewBinding, v.getViewType(), onBindViewHolder);
    }
}
