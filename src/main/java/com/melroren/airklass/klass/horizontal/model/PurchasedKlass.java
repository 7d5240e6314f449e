/*
 * Models one purchased klass as read from JSON, with Gson filling each annotated field from the
 * named key. A nested immutable LastVideo can also travel through an Android Parcel. The outer
 * object has no explicit constructor, and only lastVideo can be replaced after creation, through
 * its setter. Equality, hashing and the text form cover all eighteen fields in declaration order,
 * and hashCode treats some fields as nullable and others as required.
 */
package com.melroren.airklass.klass.horizontal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PurchasedKlass implements KlassItem {

    /**
     * Immutable record of a video position, link, title and id, where link and title must be
     * non-null. link and id have no getter, so they are read only by equals, hashCode, toString
     * and writeToParcel.
     */
    public static final class LastVideo implements Parcelable {

        @SerializedName("position")
        private final int position;

        @SerializedName("link")
        private final String link;

        @SerializedName("title")
        private final String title;

        @SerializedName("id")
        private final int id;

        public LastVideo ( int position, String link, String title, int id) {
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(title, "title");
            this.position = position;
            this.link = link;
            this.title = title;
            this.id = id;
        }

        public final int getPosition() {
            return position;
        }

        public final String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the fields are only ints and strings, with no file descriptors to
            // flag.
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            }
            if(!(other instanceof LastVideo)) {
                return false;
            }
            LastVideo _other = (LastVideo)other;
            // Compares position first, then link and title through Intrinsics.areEqual, then id,
            // and returns false at the first difference.
            if(this.position != _other.position) {
                return false;
            }
            if(!Intrinsics.areEqual(this.link, _other.link)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.title, _other.title)) {
                return false;
            }
            if(this.id != _other.id) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the four fields in the order equals checks them, so objects equal by equals
            // get equal hashes.
            int _hash = Integer.hashCode(this.position);
            _hash = 31 * _hash + this.link.hashCode();
            _hash = 31 * _hash + this.title.hashCode();
            _hash = 31 * _hash + Integer.hashCode(this.id);
            return _hash;
        }

        @Override
        public String toString() {
            return "LastVideo(position=" + position + ", link=" + link + ", title=" + title + ", id=" + id + ')';
        }

        public static final class LastVideoCreator implements Creator<LastVideo> {
            @Override
            public LastVideo createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "parcel");
                // Java evaluates arguments left to right, so the reads happen in the order
                // position, link, title, id, matching writeToParcel. Changing the order on only
                // one side would mix up the values.
                LastVideo res = new LastVideo(source.readInt(), source.readString(), source.readString(), source.readInt());
                return res;
            }

            @Override
            public LastVideo[] newArray(int size) {
                return new LastVideo[size];
            }
        }

        /**
         * Android looks up this public static CREATOR field to rebuild LastVideo objects from a
         * Parcel.
         */
        public static final Creator<LastVideo> CREATOR = new LastVideoCreator();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "out");
            // Adding a field means writing it here and reading it at the same position in
            // createFromParcel.
            dest.writeInt(this.position);
            dest.writeString(this.link);
            dest.writeString(this.title);
            dest.writeInt(this.id);
        }
    }

    /**
     * Gson fills these fields by the JSON key in each annotation rather than by field name, so the
     * key strings, not the Java names, must match the incoming JSON.
     */
    @SerializedName("id")
    private int purchaseId;

    @SerializedName("purchase_type")
    private String purchaseType;

    /**
     * productId, purchased, created, expires and renewing have no getter here; they are read only
     * by equals, hashCode and toString.
     */
    @SerializedName("product_id")
    private int productId;

    @SerializedName("purchased")
    private boolean purchased;

    @SerializedName("is_subscription")
    private boolean subscription;

    @SerializedName("stoppable_cnt")
    private int stoppableCount;

    @SerializedName("extend_id")
    private String extendId;

    @SerializedName("created")
    private String created;

    @SerializedName("expired")
    private String expired;

    @SerializedName("stopped")
    private String stopped;

    @SerializedName("expires")
    private String expires;

    @SerializedName("renewing")
    private boolean renewing;

    @SerializedName("first_played")
    private String firstPlayed;

    @SerializedName("purchase_log")
    private List<PurchaseLogEntry> purchaseLog;

    @SerializedName("purchased_period")
    private int purchasedPeriod;

    @SerializedName("product")
    private KlassCardDetail product;

    @SerializedName("percent")
    private double percent;

    @SerializedName("last_video")
    private LastVideo lastVideo;

    public final String getExpired() {
        return expired;
    }

    public final String getExtendId() {
        return extendId;
    }

    public final String getFirstPlayed() {
        return firstPlayed;
    }

    public final int getPurchaseId() {
        return purchaseId;
    }

    public final LastVideo getLastVideo() {
        return lastVideo;
    }

    public final double getPercent() {
        return percent;
    }

    public final KlassCardDetail getProduct() {
        return product;
    }

    public final List<PurchaseLogEntry> getPurchaseLog() {
        return purchaseLog;
    }

    public final String getPurchaseType() {
        return purchaseType;
    }

    public final int getPurchasedPeriod() {
        return purchasedPeriod;
    }

    public final int getStoppableCount() {
        return stoppableCount;
    }

    public final String getStopped() {
        return stopped;
    }

    public final boolean isSubscription() {
        return subscription;
    }

    /**
     * This is the only mutator. Because lastVideo takes part in equals and hashCode, replacing it
     * while the object is a key in a hash-based set or map breaks lookups there.
     */
    public final void setLastVideo(LastVideo lastVideo) {
        this.lastVideo = lastVideo;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof PurchasedKlass)) {
            return false;
        }
        PurchasedKlass _other = (PurchasedKlass)other;
        // Checks fields in declaration order and stops at the first mismatch. Reference fields
        // compare through Intrinsics.areEqual, which treats two nulls as equal.
        if(this.purchaseId != _other.purchaseId) {
            return false;
        }
        if(!Intrinsics.areEqual(this.purchaseType, _other.purchaseType)) {
            return false;
        }
        if(this.productId != _other.productId) {
            return false;
        }
        if(this.purchased != _other.purchased) {
            return false;
        }
        if(this.subscription != _other.subscription) {
            return false;
        }
        if(this.stoppableCount != _other.stoppableCount) {
            return false;
        }
        if(!Intrinsics.areEqual(this.extendId, _other.extendId)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.created, _other.created)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.expired, _other.expired)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.stopped, _other.stopped)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.expires, _other.expires)) {
            return false;
        }
        if(this.renewing != _other.renewing) {
            return false;
        }
        if(!Intrinsics.areEqual(this.firstPlayed, _other.firstPlayed)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.purchaseLog, _other.purchaseLog)) {
            return false;
        }
        if(this.purchasedPeriod != _other.purchasedPeriod) {
            return false;
        }
        if(!Intrinsics.areEqual(this.product, _other.product)) {
            return false;
        }
        // Boxes both doubles and compares them through Double.equals, so two NaN values count as
        // equal and 0.0 differs from -0.0, which agrees with Double.hashCode below.
        if(!Intrinsics.areEqual((Object) this.percent, (Object) _other.percent)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.lastVideo, _other.lastVideo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // booleans contribute 1 or 0
        int _hash = Integer.hashCode(this.purchaseId);
        // purchaseType, created, expired, expires and product are hashed without a null guard, so
        // hashCode requires them to be non-null. extendId, stopped, firstPlayed, purchaseLog and
        // lastVideo add 0 when null.
        _hash = 31 * _hash + this.purchaseType.hashCode();
        _hash = 31 * _hash + Integer.hashCode(this.productId);
        _hash = 31 * _hash + (this.purchased ? 1 : 0);
        _hash = 31 * _hash + (this.subscription ? 1 : 0);
        _hash = 31 * _hash + Integer.hashCode(this.stoppableCount);
        // For example, a null extendId just multiplies the running hash by 31 and adds nothing.
        _hash = 31 * _hash + (this.extendId == null ? 0 : this.extendId.hashCode());
        _hash = 31 * _hash + this.created.hashCode();
        _hash = 31 * _hash + this.expired.hashCode();
        _hash = 31 * _hash + (this.stopped == null ? 0 : this.stopped.hashCode());
        _hash = 31 * _hash + this.expires.hashCode();
        _hash = 31 * _hash + (this.renewing ? 1 : 0);
        _hash = 31 * _hash + (this.firstPlayed == null ? 0 : this.firstPlayed.hashCode());
        _hash = 31 * _hash + (this.purchaseLog == null ? 0 : this.purchaseLog.hashCode());
        _hash = 31 * _hash + Integer.hashCode(this.purchasedPeriod);
        _hash = 31 * _hash + this.product.hashCode();
        _hash = 31 * _hash + Double.hashCode(this.percent);
        _hash = 31 * _hash + (this.lastVideo == null ? 0 : this.lastVideo.hashCode());
        return _hash;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key rather than its field name.
        return "PurchasedKlassDataDetail(id=" + purchaseId + ", purchase_type=" + purchaseType + ", product_id=" + productId + ", purchased=" + purchased + ", is_subscription=" + subscription + ", stoppable_cnt=" + stoppableCount + ", extend_id=" + extendId + ", created=" + created + ", expired=" + expired + ", stopped=" + stopped + ", expires=" + expires + ", renewing=" + renewing + ", first_played=" + firstPlayed + ", purchase_log=" + purchaseLog + ", purchased_period=" + purchasedPeriod + ", product=" + product + ", percent=" + percent + ", last_video=" + lastVideo + ')';
    }
}
