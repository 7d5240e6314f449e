/*
 * Value pair of parent group and view type that BindingRecyclerAdapter builds in
 * onCreateViewHolder and passes to its holder factory; two are equal when both the parent (by
 * equals) and the view type match.
 */
package com.melroren.airklass.base;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewHolderCreateParams {
    private final ViewGroup parent;
    private final int viewType;
    public ViewHolderCreateParams(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.parent = parent;
        this.viewType = viewType;
    }

    public final ViewGroup getParent() {
        return parent;
    }

    public final int getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ViewHolderCreateParams)) return false;
        if (!Intrinsics.areEqual(parent, ((ViewHolderCreateParams)other).parent)) return false;
        if (viewType != ((ViewHolderCreateParams)other).viewType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a parent hash of 10 and view type 2 give 10*31+2 = 312.
        return parent.hashCode() * 31 + viewType;
    }

    @Override
    public String toString() {
        return "AirKlassBindingAdapterItem(parent=" + parent + ", viewType=" + viewType + ")";
    }
}
