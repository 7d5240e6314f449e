/*
 * Keeps one mutable ArrayList of items; getItems hands out that same list, so subclasses edit it
 * in place.
 */
package com.melroren.airklass.base;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractItemList<ITEM,EXTRA> {
    private final List<ITEM> items = new ArrayList<>();

    public final List<ITEM> getItems() {
        return items;
    }

    public int getItemCount() { return items.size(); }

}
