/*
 * Adapter whose view holders come from a function given at construction, so each use supplies its
 * own holder building without a subclass.
 */
package com.melroren.airklass.base;

import android.view.ViewGroup;

public final class BindingRecyclerAdapter extends BaseListAdapter {

    private final kotlin.jvm.functions.Function1<ViewHolderCreateParams,ViewBindingViewHolder<?, ?>> createViewHolder;

    public BindingRecyclerAdapter(kotlin.jvm.functions.Function1<? super ViewHolderCreateParams, ? extends ViewBindingViewHolder<?, ?>> createViewHolder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(createViewHolder, "createViewHolder");
        // The double cast only narrows the wildcard types for storage; the function object is kept
        // as passed.
        this.createViewHolder = (kotlin.jvm.functions.Function1<ViewHolderCreateParams, ViewBindingViewHolder<?, ?>>)(kotlin.jvm.functions.Function1)createViewHolder;
    }

    @Override
    public ViewBindingViewHolder<?, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // Each call wraps parent and viewType in a new ViewHolderCreateParams, so one function can
        // choose a holder by view type.
        return createViewHolder.invoke(new ViewHolderCreateParams(parent, viewType));
    }
}
