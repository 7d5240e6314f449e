/*
 * Immutable value holding two strings, a credit and a master id, with equality, hashing and text
 * all built from both fields.
 */
package com.melroren.airklass.account.model;

import kotlin.jvm.internal.Intrinsics;

public final class CheckMasterInfoDataDetail {

    private final String credit;

    private final String masterId;

    public CheckMasterInfoDataDetail(String credit, String master_id) {
        this.credit = credit;
        this.masterId = master_id;
    }

    public final String getCredit() {
        return this.credit;
    }

    public final String getMasterId() {
        return this.masterId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CheckMasterInfoDataDetail)) {
            return false;
        } else {
            CheckMasterInfoDataDetail that;
            that = (CheckMasterInfoDataDetail)other;
            // Intrinsics.areEqual handles null, so two instances holding null in the same field
            // still count as equal here.
            if (Intrinsics.areEqual(this.credit, that.credit)) {
                if (Intrinsics.areEqual(this.masterId, that.masterId)) {
                    return true;
                }

            }
            return false;
        }
    }

    public int hashCode() {
        // Combines the two string hashes as credit's hash times 31 plus masterId's hash, so
        // instances equal under equals get the same value.
        return this.credit.hashCode() * 31 + this.masterId.hashCode();
    }

    public String toString() {
        return "CheckMasterInfoDataDetail(credit=" + this.credit + ", master_id=" + this.masterId + ")";
    }
}
