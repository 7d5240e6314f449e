package com.melroren.airklass.base;

import android.view.View;

import g.a0.a_2;

import n.e0.b.r_2;
import n.e0.c.l_2;

/**
 * Holder that delegates binding to a function of the view binding, item, position and item count.
 */
public final class ViewBindingViewHolder<ITEM,VB extends a_2> extends BindableViewHolder {
    private final VB viewBinding;
    private final r_2<VB,ITEM,java.lang.Integer,java.lang.Integer, n.x> bindViewHolder;
    public ViewBindingViewHolder(VB viewBinding, int viewType, r_2<? super VB,? super ITEM,? super java.lang.Integer,? super java.lang.Integer,n.x> bindViewHolder) {
        // The binding's root is read here before the null check below runs, so a null binding
        // fails with a NullPointerException rather than the named check.
        super(viewBinding.getRoot() ,viewType);
        l_2.e(viewBinding, "viewBinding");
        l_2.e(bindViewHolder, "bindViewHolder");
        View root = viewBinding.getRoot();
        l_2.d(root, "viewBinding.root");
        this.viewBinding = viewBinding;

        // Unchecked cast that only narrows the generic wildcards; the function object is the same.
        this.bindViewHolder = (r_2<VB,ITEM,java.lang.Integer,java.lang.Integer,n.x>) (r_2) bindViewHolder;
    }

    @Override
    public void bind(Object item, int position, int itemCount) {
        l_2.e(item, "item");
        // The item is cast to ITEM unchecked, so a wrong type fails inside the bind function, not
        // here.
        bindViewHolder.g(viewBinding, (ITEM)item, position, itemCount);
    }
}
