/*
 * Immutable value for a completed purchase paid with credits, built by
 * ReceiptParser.parsePurchaseUsingCredit. Unlike NormalCheckReceiptResult every field is required:
 * the four strings are rejected when null, id and period are primitives, and the class does not
 * implement ReceiptResult.
 */
package com.melroren.airklass.purchase.result;

import kotlin.jvm.internal.Intrinsics;

/**
 * == 서버가 크레딧 구매에 대해 긍정적으로 응답한 경우 ==
 *
 * @param transaction_id 서버가 리턴한 문자열.
 * @param price 가격. 정수값
 * @param currency 가격의 단위 문자열.
 * @param id 크레딧으로 구매한 컨텐츠 아이디.
 * @param kind 크레딧으로 구매한 컨텐츠 종류.
 * @param title 크레딧으로 구매한 컨텐츠 이름.
 * @param period 구매 기간.
 */
public final class PurchaseUsingCreditDataDetail {
    private final String transactionId;
    private final double price;
    private final String currency;
    private final int id;
    private final String kind;
    private final String title;
    private final int period;

    /**
     * Rejecting null for all four strings here lets equals, hashCode and callers use them without
     * null checks.
     */
    public PurchaseUsingCreditDataDetail(String transaction_id, double price, String currency, int id, String kind, String title, int period) {
        Intrinsics.checkNotNullParameter(transaction_id, "transaction_id");
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(title, "title");
        this.transactionId = transaction_id;
        // The parser fills price from a long, so in practice it holds a whole number even though
        // the type is double.
        this.price = price;
        this.currency = currency;
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.period = period;
    }

    public String getCurrency() {
        return currency;
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public int getPeriod() {
        return period;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PurchaseUsingCreditDataDetail)) return false;
        PurchaseUsingCreditDataDetail that = (PurchaseUsingCreditDataDetail) other;
        if (!Intrinsics.areEqual(this.transactionId, that.transactionId)) return false;
        // Boxed comparison follows Double.equals: NaN equals NaN, and 0.0 differs from -0.0.
        if (!Intrinsics.areEqual((Object) this.price, (Object) that.price)) return false;
        if (!Intrinsics.areEqual(this.currency, that.currency)) return false;
        if (!(this.id == that.id)) return false;
        if (!Intrinsics.areEqual(this.kind, that.kind)) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!(this.period == that.period)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with a factor of 31 per step, so reordering or
        // adding a field changes every hash value.
        int result = transactionId.hashCode();
        result = 31 * result + Double.hashCode(price);
        result = 31 * result + currency.hashCode();
        result = 31 * result + Integer.hashCode(id);
        result = 31 * result + kind.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + Integer.hashCode(period);
        return result;
    }

    @Override
    public String toString() {
        return "PurchaseUsingCreditDataDetail(transaction_id=" + (this.transactionId) + ", price=" + (this.price) + ", currency=" + (this.currency) + ", id=" + (this.id) + ", kind=" + (this.kind) + ", title=" + (this.title) + ", period=" + (this.period) + ")";
    }
}
