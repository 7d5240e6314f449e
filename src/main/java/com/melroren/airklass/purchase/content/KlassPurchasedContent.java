/*
 * Immutable record of one purchased klass: the KlassProduct plus purchase metadata (type, id,
 * subscription flag, extend id, period), playback state (first play, expiry and stop values, last
 * video, percent, playhead) and a log of purchase entries. Its one piece of behaviour is
 * formatPeriod, which chooses among three AirKlassHelper formatters or a subscription string
 * depending on which of firstPlayed, purchasedPeriod, stopped and extendId are set. Unlike the
 * video variant it is not Expirable. The rest is getters and field-by-field equals, hashCode and
 * toString.
 */
package com.melroren.airklass.purchase.content;

import android.content.Context;

import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KlassPurchasedContent implements PurchasedContent {

    @NotNull
    private final KlassProduct product;

    @NotNull
    private final String purchaseType;
    private final int purchaseId;
    private final boolean subscription;

    @Nullable
    private final String extendId;
    /**
     * The value -1 is special to formatPeriod: it sends a played purchase to formatValidity
     * instead of the expiry formatters.
     */
    private final int purchasedPeriod;

    /**
     * Null and empty mean different things to formatPeriod: null opens the subscription branch,
     * while an empty string leads to formatValidity.
     */
    @Nullable
    private final String firstPlayed;

    /**
     * Handed as-is to the AirKlassHelper formatters; nothing here parses it.
     */
    @NotNull
    private final String expired;

    /**
     * When non-empty for a played purchase with a period other than -1, formatPeriod shows
     * remaining time computed from expired and this value.
     */
    @Nullable
    private final String stopped;
    private final int stoppableCount;

    @Nullable
    private final String lastVideo;
    private final int percent;
    private final int playhead;

    /**
     * Stored as passed without copying, so later changes through the caller's reference alter
     * equals and hashCode.
     */
    @NotNull
    private final List<PurchaseLogEntry> purchaseLog;

    /**
     * Only product, purchaseType, expired and purchaseLog are null-checked; the nullable Strings
     * and all ints are stored unchecked.
     */
    public KlassPurchasedContent(@NotNull KlassProduct product, @NotNull String purchaseType, int purchaseId, boolean subscription, @Nullable String extendId, int purchasedPeriod, @Nullable String firstPlayed, @NotNull String expired, @Nullable String stopped, int stoppableCount, @Nullable String lastVideo, int percent, int playhead, @NotNull List<PurchaseLogEntry> purchaseLog) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchaseType, "purchase_type");
        Intrinsics.checkNotNullParameter(expired, "expired");
        Intrinsics.checkNotNullParameter(purchaseLog, "purchase_log");
        this.product = product;
        this.purchaseType = purchaseType;
        this.purchaseId = purchaseId;
        this.subscription = subscription;
        this.extendId = extendId;
        this.purchasedPeriod = purchasedPeriod;
        this.firstPlayed = firstPlayed;
        this.expired = expired;
        this.stopped = stopped;
        this.stoppableCount = stoppableCount;
        this.lastVideo = lastVideo;
        this.percent = percent;
        this.playhead = playhead;
        this.purchaseLog = purchaseLog;
    }

    @NotNull
    public final String getExpired() {
        return this.expired;
    }

    @Nullable
    public final String getExtendId() {
        return this.extendId;
    }

    @Nullable
    public final String getFirstPlayed() {
        return this.firstPlayed;
    }

    @Nullable
    public final String getLastVideo() {
        return this.lastVideo;
    }

    /**
     * Picks the label in a fixed order, so the first matching case wins. Example: firstPlayed
     * non-empty, purchasedPeriod 30 and stopped null gives formatExpiration(context, expired); the
     * same with purchasedPeriod -1 gives formatValidity(context, -1).
     */
    @NotNull
    public final String formatPeriod(@NotNull AirKlassHelper globals, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(globals, "globals");
        Intrinsics.checkNotNullParameter(context, "context");
        // A non-null firstPlayed, even an empty one, keeps the call inside this block and never
        // reaches the subscription check.
        if (this.firstPlayed != null) {
            // Both conditions are needed for the expiry formatters; an empty firstPlayed or a
            // period of -1 drops through to formatValidity below.
            if (this.firstPlayed.length() > 0 && this.purchasedPeriod != -1) {
                // stopped takes priority over the plain expiry text, so a stopped purchase shows
                // time remaining relative to the stop.
                if (this.stopped != null && this.stopped.length() != 0) {
                    String formatRemainingTime = globals.formatRemainingTime(context, this.expired, this.stopped);
                    Intrinsics.checkNotNullExpressionValue(formatRemainingTime, "globals.filterExpired(context, expired, stopped)");
                    return formatRemainingTime;
                }
                String formatExpiration = globals.formatExpiration(context, this.expired);
                Intrinsics.checkNotNullExpressionValue(formatExpiration, "globals.filterExpired(context, expired)");
                return formatExpiration;
            }
            // Reached with firstPlayed non-null but empty, or with purchasedPeriod -1, in which
            // case -1 itself is what formatValidity receives.
            String formatValidity = globals.formatValidity(context, this.purchasedPeriod);
            Intrinsics.checkNotNullExpressionValue(formatValidity, "globals.filterPeriod(context, purchased_period)");
            return formatValidity;
        }
        // Only reached when firstPlayed is null; extendId is nullable in this class, hence the
        // null check before its length.
        if (this.subscription && this.extendId != null && this.extendId.length() != 0) {
            String string = context.getString(R.string.klass_purchased_subscription);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.klass_purchased_subscription)");
            return string;
        }
        // Any other unplayed purchase gets an empty label rather than null.
        return "";
    }

    public final int getPlayhead() {
        return this.playhead;
    }

    @NotNull
    public final KlassProduct getProduct() {
        return this.product;
    }

    public final int getPurchaseId() {
        return this.purchaseId;
    }

    @NotNull
    public final List<PurchaseLogEntry> getPurchaseLog() {
        return this.purchaseLog;
    }

    public final int getPurchasedPeriod() {
        return this.purchasedPeriod;
    }

    public final int getStoppableCount() {
        return this.stoppableCount;
    }

    @Nullable
    public final String getStopped() {
        return this.stopped;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof KlassPurchasedContent)) return false;
        KlassPurchasedContent that = (KlassPurchasedContent) other;
        if (!Intrinsics.areEqual(this.product, that.product)) return false;
        if (!Intrinsics.areEqual(this.purchaseType, that.purchaseType)) return false;
        if (this.purchaseId != that.purchaseId) return false;
        if (this.subscription != that.subscription) return false;
        if (!Intrinsics.areEqual(this.extendId, that.extendId)) return false;
        if (this.purchasedPeriod != that.purchasedPeriod) return false;
        if (!Intrinsics.areEqual(this.firstPlayed, that.firstPlayed)) return false;
        if (!Intrinsics.areEqual(this.expired, that.expired)) return false;
        if (!Intrinsics.areEqual(this.stopped, that.stopped)) return false;
        if (this.stoppableCount != that.stoppableCount) return false;
        if (!Intrinsics.areEqual(this.lastVideo, that.lastVideo)) return false;
        if (this.percent != that.percent) return false;
        if (this.playhead != that.playhead) return false;
        if (!Intrinsics.areEqual(this.purchaseLog, that.purchaseLog)) return false;

        return true;
    }

    /**
     * Folds fields by 31 in equals order, using 0 for each null among extendId, firstPlayed,
     * stopped and lastVideo; the product and log hashes come from KlassProduct.hashCode and the
     * list's own hashCode.
     */
    @Override
    public int hashCode() {
        int result = this.product.hashCode();
        result = result * 31 + this.purchaseType.hashCode();
        result = result * 31 + this.purchaseId;
        result = result * 31 + (this.subscription ? 1 : 0);
        result = result * 31 + (this.extendId == null ? 0 : this.extendId.hashCode());
        result = result * 31 + this.purchasedPeriod;
        result = result * 31 + (this.firstPlayed == null ? 0 : this.firstPlayed.hashCode());
        result = result * 31 + this.expired.hashCode();
        result = result * 31 + (this.stopped == null ? 0 : this.stopped.hashCode());
        result = result * 31 + this.stoppableCount;
        result = result * 31 + (this.lastVideo == null ? 0 : this.lastVideo.hashCode());
        result = result * 31 + this.percent;
        result = result * 31 + this.playhead;
        result = result * 31 + this.purchaseLog.hashCode();
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        // Nests the product's own toString output, so both levels appear in one string.
        return "PurchasedContentsKlassType(product=" + this.product
                + ", purchase_type=" + this.purchaseType
                + ", purchase_id=" + this.purchaseId
                + ", is_subscription=" + this.subscription
                + ", extend_id=" + this.extendId
                + ", purchased_period=" + this.purchasedPeriod
                + ", first_played=" + this.firstPlayed
                + ", expired=" + this.expired
                + ", stopped=" + this.stopped
                + ", stoppable_cnt=" + this.stoppableCount
                + ", last_video=" + this.lastVideo
                + ", percent=" + this.percent
                + ", playhead=" + this.playhead
                + ", purchase_log=" + this.purchaseLog
                + ')';
    }

}
