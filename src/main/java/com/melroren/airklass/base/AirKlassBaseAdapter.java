/*
 * Stores raw objects as AdapterItem entries in the inherited list, each tagged with the view type
 * given when it was added, and answers position lookups from that list.
 */
package com.melroren.airklass.base;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AirKlassBaseAdapter extends AbstractItemList<AdapterItem,Object> {

    public void addItems(int viewType, List<? extends Object> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        List<AdapterItem> l = getItems();
        for (Object o: items) {
            l.add(new AdapterItem(o, viewType));
        }
    }

    public void setItems(int viewType, List<? extends Object> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        List<AdapterItem> l = getItems();
        // Clearing first makes this a replace, so setItems(1,[a,b]) followed by addItems(2,[c])
        // gives view types 1, 1, 2 at positions 0 to 2.
        l.clear();
        for (Object o: items) {
            l.add(new AdapterItem(o, viewType));
        }
    }

    /**
     * A position outside 0 to getItemCount()-1 throws IndexOutOfBoundsException from the list.
     */
    public Object getItem(int position) {
        return getItems().get(position).getData();
    }

    public int getItemViewType(int position) {
        return getItems().get(position).getViewType();
    }
}
