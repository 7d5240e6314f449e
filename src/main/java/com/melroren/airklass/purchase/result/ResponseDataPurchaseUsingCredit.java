/*
 * Carries the outcome of a purchase made with credits as a success flag and an optional throwable,
 * with value equality over both. The extra constructor fills defaults from a bit mask, so the
 * no-argument form yields a failed result with no throwable.
 */
package com.melroren.airklass.purchase.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseDataPurchaseUsingCredit {
    private final boolean successToPurchase;
    private final Throwable throwable;

    public ResponseDataPurchaseUsingCredit(boolean successToPurchase, Throwable throwable) {
        this.successToPurchase = successToPurchase;
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
    /**
     * Bit 1 of i replaces successToPurchase with false and bit 2 replaces throwable with null; the
     * marker is ignored. For example, i = 1 with (true, e) gives (false, e), and i = 3 gives
     * (false, null).
     */
    public ResponseDataPurchaseUsingCredit(boolean successToPurchase, Throwable throwable, int i, DefaultConstructorMarker marker) {
        this(((i & 1) != 0) ? false : successToPurchase, ((i & 2) != 0) ? null : throwable);
    }

    public ResponseDataPurchaseUsingCredit() {
        this(false, null, 3, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResponseDataPurchaseUsingCredit)) return false;
        ResponseDataPurchaseUsingCredit that = (ResponseDataPurchaseUsingCredit) other;
        if (!(this.successToPurchase == that.successToPurchase)) return false;
        // Two results match only when both throwables are null or equal per the throwable's own
        // equals, which for most exceptions means the same object.
        if (!Intrinsics.areEqual(this.throwable, that.throwable)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = successToPurchase ? 1 : 0;
        result = 31 * result + ((throwable == null) ? 0 : throwable.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ResponseDataPurchaseUsingCredit(successToPurchase=" + (this.successToPurchase) + ", throwable=" + (this.throwable) + ")";
    }
}
