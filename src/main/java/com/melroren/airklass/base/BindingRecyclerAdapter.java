package com.melroren.airklass.base;

import android.view.ViewGroup;

/**
 * Adapter that hands view holder creation to the given function with the parent and view type.
 */
public final class BindingRecyclerAdapter extends BaseListAdapter<ViewBindingViewHolder<?,?>> {

    private final n.e0.b.l_2<ViewHolderCreateParams,ViewBindingViewHolder<?, ?>> createViewHolder;

    public BindingRecyclerAdapter(n.e0.b.l_2<? super ViewHolderCreateParams, ? extends ViewBindingViewHolder<?, ?>> createViewHolder) {
        n.e0.c.l_2.e(createViewHolder, "createViewHolder");
        // Unchecked cast that only narrows the generic wildcards; the function object is the same.
        this.createViewHolder = (n.e0.b.l_2<ViewHolderCreateParams, ViewBindingViewHolder<?, ?>>)(n.e0.b.l_2)createViewHolder;
    }

    @Override
    public ViewBindingViewHolder<?, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        n.e0.c.l_2.e(parent, "parent");
        return createViewHolder.f(new ViewHolderCreateParams(parent, viewType));
    }
}
