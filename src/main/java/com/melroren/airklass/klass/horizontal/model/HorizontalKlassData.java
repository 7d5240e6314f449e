/*
 * Holds two required lists, purchased klasses and klass card details, as one immutable value.
 * Equality, hashing and the text form are all built from both lists, purchased first.
 */
package com.melroren.airklass.klass.horizontal.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HorizontalKlassData {
    private final List<PurchasedKlass> purchasedKlasses;
    private final List<KlassCardDetail> klasses;

    /**
     * Rejects a null for either list through Intrinsics, then keeps the passed references, so
     * later changes made through those lists show up in this object.
     */
    public HorizontalKlassData(List<PurchasedKlass> purchasedKlasses, List<KlassCardDetail> klasses){
        Intrinsics.checkNotNullParameter(purchasedKlasses, "purchasedKlasses");
        Intrinsics.checkNotNullParameter(klasses, "klasses");
        this.purchasedKlasses = purchasedKlasses;
        this.klasses = klasses;
    }

    public final List<KlassCardDetail> getKlasses() {
        return klasses;
    }

    public final List<PurchasedKlass> getPurchasedKlasses() {
        return purchasedKlasses;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof HorizontalKlassData)) {
            return false;
        }
        HorizontalKlassData _other = (HorizontalKlassData)other;
        if(!Intrinsics.areEqual(this.purchasedKlasses, _other.purchasedKlasses)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.klasses, _other.klasses)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int _hash = this.purchasedKlasses.hashCode();
        // With both lists empty each List hash is 1, so the result is 31 * 1 + 1 = 32; the first
        // list's hash is the one multiplied by 31.
        _hash = 31 * _hash + this.klasses.hashCode();
        return _hash;
    }

    @Override
    public String toString() {
        return "HorizontalKlassDataDetail(purchasedKlasses=" + purchasedKlasses + ", klasses=" + klasses + ')';
    }
}
