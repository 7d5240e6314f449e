/*
 * Holds one purchase's pause state: its id, expiry and stop strings, a stoppable count and a list
 * of log entries. The fields are final and are set only by the constructor. equals compares all
 * five fields, using null-tolerant checks for the strings and the list, and hashCode folds the
 * same five fields with a multiplier of 31.
 */
package com.melroren.airklass.klass.pause;

import com.melroren.airklass.purchase.model.PauseDataLogs;

import java.util.List;
import java.util.Objects;

public final class PauseDataDetail {

    private final int purchase_id;
    private final String expired;
    private final String stopped;
    private final int stoppable_cnt;
    /**
     * The list is stored as passed, without a copy, so later changes to the caller's list show
     * through getLogs, equals and hashCode.
     */
    private final List<PauseDataLogs.PurchaseLogEntry> logs;

    public PauseDataDetail(int purchase_id, String expired, String stopped, int stoppable_cnt,
            List<PauseDataLogs.PurchaseLogEntry> logs) {
        this.purchase_id = purchase_id;
        this.expired = expired;
        this.stopped = stopped;
        this.stoppable_cnt = stoppable_cnt;
        this.logs = logs;
    }

    public String getExpired() {
        return expired;
    }

    public List<PauseDataLogs.PurchaseLogEntry> getLogs() {
        return logs;
    }

    public int getPurchase_id() {
        return purchase_id;
    }

    public int getStoppable_cnt() {
        return stoppable_cnt;
    }

    public String getStopped() {
        return stopped;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and because the class is final no subclass can make
        // equality asymmetric.
        if (!(o instanceof PauseDataDetail)) {
            return false;
        }
        PauseDataDetail other = (PauseDataDetail) o;
        return purchase_id == other.purchase_id
                && Objects.equals(expired, other.expired)
                && Objects.equals(stopped, other.stopped)
                && stoppable_cnt == other.stoppable_cnt
                && Objects.equals(logs, other.logs);
    }

    @Override
    public int hashCode() {
        // Example: purchase_id 7, both strings null, stoppable_cnt 2 and an empty list give
        // ((7*31)*31)*31+2 = 208539, then 208539*31+1 = 6464710, since an empty List hashes to 1;
        // larger values wrap silently on int overflow.
        int result = purchase_id;
        result = result * 31 + (expired == null ? 0 : expired.hashCode());
        result = result * 31 + (stopped == null ? 0 : stopped.hashCode());
        result = result * 31 + stoppable_cnt;
        return result * 31 + logs.hashCode();
    }

    @Override
    public String toString() {
        return "PauseDataDetail(purchase_id=" + purchase_id + ", expired=" + expired + ", stopped=" + stopped
                + ", stoppable_cnt=" + stoppable_cnt + ", logs=" + logs + ")";
    }
}
