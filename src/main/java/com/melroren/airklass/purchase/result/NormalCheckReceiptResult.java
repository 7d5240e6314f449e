/*
 * Immutable value for a successful receipt check, built by ReceiptParser.parseNormalCheckReceipt
 * from required transaction data and product data that is all null when no product was supplied.
 * Equality and hashing cover all nine fields, with null matching null.
 */
package com.melroren.airklass.purchase.result;

import kotlin.jvm.internal.Intrinsics;

/**
 * == 서버로부터 영수증에 대해 긍정적인 응답을 받은 경우 ==
 *
 * @param transactionId 서버가 리턴한 문자열.
 * @param price 가격.
 * @param currency 가격의 단위 문자열.
 * @param id 구매한 컨텐츠 아이디.
 * @param kind 구매한 컨텐츠 종류.
 * @param title 구매한 컨텐츠 이름.
 * @param period 구매 기간.
 * @param subscription 정기결제 여부.
 * @param refresh 새로고침 여부.
 */
public final class NormalCheckReceiptResult implements ReceiptResult {
    private final String transactionId;
    private final double price;
    private final String currency;
    private final Integer id;
    private final String kind;
    private final String title;
    private final Integer period;
    private final boolean refresh;
    private final boolean subscription;

    /**
     * Only transaction_id and currency are checked for null; id, kind, title and period stay
     * nullable. Arguments run refresh, then subscription, so callers must pass the two flags in
     * that order.
     */
    public NormalCheckReceiptResult(String transaction_id, double price, String currency, Integer id, String kind, String title, Integer period, boolean refresh, boolean subscription) {
        Intrinsics.checkNotNullParameter(transaction_id, "transaction_id");
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.transactionId = transaction_id;
        this.price = price;
        this.currency = currency;
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.period = period;
        this.refresh = refresh;
        this.subscription = subscription;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public Integer getPeriod() {
        return period;
    }

    public double getPrice() {
        return price;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getTitle() {
        return title;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NormalCheckReceiptResult)) return false;
        NormalCheckReceiptResult that = (NormalCheckReceiptResult) other;
        if (!Intrinsics.areEqual(this.transactionId, that.transactionId)) return false;
        // Boxing the prices compares them with Double.equals, so two NaN prices, which optDouble
        // gives for a missing spend, are equal, while 0.0 and -0.0 are not; this matches
        // Double.hashCode below.
        if (!Intrinsics.areEqual((Object) this.price, (Object) that.price)) return false;
        if (!Intrinsics.areEqual(this.currency, that.currency)) return false;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.kind, that.kind)) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.period, that.period)) return false;
        if (!(this.refresh == that.refresh)) return false;
        if (!(this.subscription == that.subscription)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // transactionId and currency need no null guard because the constructor rejects null for
        // both; each nullable field adds 0 when null, and each flag adds 1 or 0, every step
        // multiplying the running value by 31.
        int result = transactionId.hashCode();
        result = 31 * result + Double.hashCode(price);
        result = 31 * result + currency.hashCode();
        result = 31 * result + ((id == null) ? 0 : id.hashCode());
        result = 31 * result + ((kind == null) ? 0 : kind.hashCode());
        result = 31 * result + ((title == null) ? 0 : title.hashCode());
        result = 31 * result + ((period == null) ? 0 : period.hashCode());
        result = 31 * result + (refresh ? 1 : 0);
        result = 31 * result + (subscription ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The text labels transactionId as transaction_id and subscription as isSubscription.
        return "NormalCheckReceiptResult(transaction_id=" + (this.transactionId) + ", price=" + (this.price) + ", currency=" + (this.currency) + ", id=" + (this.id) + ", kind=" + (this.kind) + ", title=" + (this.title) + ", period=" + (this.period) + ", refresh=" + (this.refresh) + ", isSubscription=" + (this.subscription) + ")";
    }
}
