/*
 * Pairs a list of LastVideo entries with an int page number as an immutable value, comparing and
 * hashing the list first and the page second.
 */
package com.melroren.airklass.klass.horizontal.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateKlassCardData {
    private final List<PurchasedKlass.LastVideo> lastVideoList;
    private final int page;

    /**
     * Rejects a null list and keeps the passed reference; page has no range check.
     */
    public UpdateKlassCardData( List<PurchasedKlass.LastVideo> lastVideoList, int page) {
        Intrinsics.checkNotNullParameter(lastVideoList, "lastVideoList");
        this.lastVideoList = lastVideoList;
        this.page = page;
    }

    public final List<PurchasedKlass.LastVideo> getLastVideoList() {
        return lastVideoList;
    }

    public final int getPage() {
        return page;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof UpdateKlassCardData)) {
            return false;
        }
        UpdateKlassCardData _other = (UpdateKlassCardData)other;
        // List equality compares elements in order with LastVideo.equals, so the same videos in a
        // different order are unequal.
        if(!Intrinsics.areEqual(this.lastVideoList, _other.lastVideoList)) {
            return false;
        }
        if(this.page != _other.page) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int _hash = this.lastVideoList.hashCode();
        // For an empty list, whose hash is 1, and page 2, the result is 31 * 1 + 2 = 33.
        _hash = 31 * _hash + Integer.hashCode(this.page);
        return _hash;
    }

    @Override
    public String toString() {
        return "UpdateKlassCardDataDetail(lastVideoList=" + lastVideoList + ", page=" + page + ')';
    }
}
