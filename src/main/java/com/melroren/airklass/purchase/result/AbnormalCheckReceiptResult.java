/*
 * Holds a failed receipt check as the server's kind text, which may be null, plus the HTTP
 * response code, with value equality and hashing over both.
 */
package com.melroren.airklass.purchase.result;

import kotlin.jvm.internal.Intrinsics;

/**
 * == 영수증 확인 결과가 비정상인 경우 ==
 *
 * @param kind 서버가 응답한 `kind` 필드 값.
 */
public final class AbnormalCheckReceiptResult implements ReceiptResult {
    private final String kind;
    private final int  responseCode;

    public AbnormalCheckReceiptResult(String kind, int responseCode) {
        this.kind = kind;
        this.responseCode = responseCode;
    }

    public String getKind() {
        return kind;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AbnormalCheckReceiptResult)) return false;
        AbnormalCheckReceiptResult that = (AbnormalCheckReceiptResult) other;
        // areEqual treats two null kinds as equal, so results with null kind and the same code
        // match.
        if (!Intrinsics.areEqual(this.kind, that.kind)) return false;
        if (!(this.responseCode == that.responseCode)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null kind contributes 0, so kind null with code 400 hashes to 31 * 0 + 400 = 400.
        int result = (kind == null) ? 0 : kind.hashCode();
        result = 31 * result + Integer.hashCode(responseCode);
        return result;
    }

    @Override
    public String toString() {
        return "AbnormalCheckReceiptResult(kind=" + (this.kind) + ", responseCode=" + (this.responseCode) + ")";
    }
}
