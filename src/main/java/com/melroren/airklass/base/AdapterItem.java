/*
 * Pairs one non-null data object with the view type it is shown with, as a value: two items are
 * equal only when both the data (by equals) and the view type match.
 */
package com.melroren.airklass.base;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterItem {
    private final Object data;
    private final int viewType;

    public AdapterItem(Object data, int viewType) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.viewType = viewType;
    }

    public final Object getData() {
        return data;
    }

    public final int getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdapterItem)) return false;
        if (!Intrinsics.areEqual(data, ((AdapterItem)other).data)) return false;
        if (viewType != ((AdapterItem)other).viewType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the data hash and the view type, e.g. a data hash of 2 and view type 1 give 2*31+1
        // = 63.
        return data.hashCode() * 31 + viewType;
    }

    @Override
    public String toString() {
        return "AirKlassBaseAdapterItem(data=" + data + ", viewType=" + viewType + ")";
    }
}
