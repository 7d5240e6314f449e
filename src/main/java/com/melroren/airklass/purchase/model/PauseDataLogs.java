/*
 * Carries a purchase record, with its nested log entries, that Gson fills from JSON by the
 * serialized names and that Android can pass between components as a Parcelable. Both classes
 * write their fields to a Parcel in declaration order, and their creators read them back in
 * exactly that order. Equality, hashing and toString cover every field, and toString uses the JSON
 * key names.
 */
package com.melroren.airklass.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The purchase of a class as the class detail reports it: its period, first play, stop state and
 * the log of its stops and resumes.
 */
public final class PauseDataLogs implements Parcelable {

    /**
     * One stop or resume of a purchase.
     */
    public static final class PurchaseLogEntry implements Parcelable {
        /**
         * Gson matches these annotation values to JSON keys, so renaming a Java field changes
         * nothing, but changing an annotation value changes which key is read.
         */
        @SerializedName("id")
        private final int id;
        @SerializedName("user_id")
        private final int userId;
        @SerializedName("purchase_id")
        private final int purchaseId;
        @SerializedName("action")
        private final String action;
        @SerializedName("detail")
        private final String detail;
        @SerializedName("created")
        private final String created;

        public PurchaseLogEntry(int id, int userId, int purchaseId, String action, String detail, String created) {
            this.id = id;
            this.userId = userId;
            this.purchaseId = purchaseId;
            this.action = action;
            this.detail = detail;
            this.created = created;
        }

        public String getCreated() {
            return created;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Three ints then three strings; createFromParcel must read the same types in the same
            // order, or every later value shifts.
            out.writeInt(id);
            out.writeInt(userId);
            out.writeInt(purchaseId);
            out.writeString(action);
            out.writeString(detail);
            out.writeString(created);
        }

        /**
         * Android looks up this public static CREATOR field to rebuild entries, including the
         * entries inside the typed list of PauseDataLogs.
         */
        public static final Creator<PurchaseLogEntry> CREATOR = new Creator<PurchaseLogEntry>() {
            @Override
            public PurchaseLogEntry createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads happen in the written
                // order: id, userId, purchaseId, action, detail, created.
                return new PurchaseLogEntry(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                        in.readString());
            }

            @Override
            public PurchaseLogEntry[] newArray(int size) {
                return new PurchaseLogEntry[size];
            }
        };

        /**
         * Value equality over all six fields, with null-tolerant comparison for the strings.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PurchaseLogEntry)) {
                return false;
            }
            PurchaseLogEntry other = (PurchaseLogEntry) o;
            return id == other.id && userId == other.userId && purchaseId == other.purchaseId
                    && Objects.equals(action, other.action) && Objects.equals(detail, other.detail)
                    && Objects.equals(created, other.created);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields that equals compares, so equal entries always share a
            // hash.
            return Objects.hash(id, userId, purchaseId, action, detail, created);
        }

        @Override
        public String toString() {
            // Labels use the JSON key names rather than the Java field names.
            return "PurchaseLogEntry(id=" + id + ", user_id=" + userId + ", purchase_id=" + purchaseId + ", action="
                    + action + ", detail=" + detail + ", created=" + created + ")";
        }
    }

    @SerializedName("id")
    private final int id;
    @SerializedName("purchased_period")
    private final int period;
    @SerializedName("first_played")
    private final String firstPlayed;
    @SerializedName("expired")
    private final String expired;
    @SerializedName("received")
    private final String received;
    @SerializedName("stopped")
    private final String stopped;
    @SerializedName("stoppable_cnt")
    private final int stoppableCount;
    /**
     * May hold null, since the constructor accepts one; getPurchaseLog hides that from readers.
     */
    @SerializedName("purchase_log")
    private final List<PurchaseLogEntry> purchaseLog;

    public PauseDataLogs(int id, int period, String firstPlayed, String expired, String received, String stopped,
            int stoppableCount, List<PurchaseLogEntry> purchaseLog) {
        this.id = id;
        this.period = period;
        this.firstPlayed = firstPlayed;
        this.expired = expired;
        this.received = received;
        this.stopped = stopped;
        this.stoppableCount = stoppableCount;
        this.purchaseLog = purchaseLog;
    }

    public int getId() {
        return id;
    }

    /**
     * -1 marks a purchase without an end.
     */
    public int getPeriod() {
        return period;
    }

    public String getFirstPlayed() {
        return firstPlayed;
    }

    public String getExpired() {
        return expired;
    }

    public String getStopped() {
        return stopped;
    }

    public int getStoppableCount() {
        return stoppableCount;
    }

    /**
     * A purchase sent without a log has an empty one.
     */
    public List<PurchaseLogEntry> getPurchaseLog() {
        // With a null log each call returns a new empty list, so items added to it are not kept.
        return purchaseLog == null ? new ArrayList<>() : purchaseLog;
    }

    /**
     * The moment the purchase runs out, the first value the expiry text is built from.
     */
    public String getStartDate() {
        // Returns the same string as getExpired.
        return expired;
    }

    /**
     * The server's time of the answer, which the expiry text counts from.
     */
    public String getExpireDate() {
        // Returns the received field; this is the only accessor for it.
        return received;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(period);
        out.writeString(firstPlayed);
        out.writeString(expired);
        out.writeString(received);
        out.writeString(stopped);
        out.writeInt(stoppableCount);
        // Goes through getPurchaseLog, so a null log is written as an empty list and comes back
        // from the parcel as an empty list, not null.
        out.writeTypedList(getPurchaseLog());
    }

    public static final Creator<PauseDataLogs> CREATOR = new Creator<PauseDataLogs>() {
        @Override
        public PauseDataLogs createFromParcel(Parcel in) {
            // Reads back in write order: id and period, the four date strings, the stop count,
            // then the log list built with the entry creator.
            return new PauseDataLogs(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt(), in.createTypedArrayList(PurchaseLogEntry.CREATOR));
        }

        @Override
        public PauseDataLogs[] newArray(int size) {
            return new PauseDataLogs[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PauseDataLogs)) {
            return false;
        }
        PauseDataLogs other = (PauseDataLogs) o;
        // Compares the stored log as held, without the null-to-empty substitution that
        // getPurchaseLog makes.
        return id == other.id && period == other.period && Objects.equals(firstPlayed, other.firstPlayed)
                && Objects.equals(expired, other.expired) && Objects.equals(received, other.received)
                && Objects.equals(stopped, other.stopped) && stoppableCount == other.stoppableCount
                && Objects.equals(purchaseLog, other.purchaseLog);
    }

    @Override
    public int hashCode() {
        // Covers the same eight fields as equals.
        return Objects.hash(id, period, firstPlayed, expired, received, stopped, stoppableCount, purchaseLog);
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the Java field names.
        return "PauseDataLogs(id=" + id + ", purchased_period=" + period + ", first_played=" + firstPlayed
                + ", expired=" + expired + ", received=" + received + ", stopped=" + stopped + ", stoppable_cnt="
                + stoppableCount + ", purchase_log=" + purchaseLog + ")";
    }
}
