/*
 * Immutable record of one purchased video that adds expiry logic on top of purchase and playback
 * fields. isExpired and formatPeriod branch on the same fields in the same order (firstPlayed,
 * then purchasedPeriod against -1, then stopped), with isExpired falling back to isFutureDate,
 * which parses expired as a GMT timestamp and compares it with the current clock. The product's
 * previewable flag is consulted only for a stopped purchase. equals, hashCode and toString walk
 * every field, nesting VideoProduct's own versions.
 */
package com.melroren.airklass.purchase.content;

import android.content.Context;

import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoPurchasedContent implements PurchasedContent, Expirable {

    @NotNull
    private final VideoProduct product;

    @NotNull
    private final String purchaseType;
    private final int purchaseId;
    private final boolean subscription;

    /**
     * Non-null here, unlike in the klass variant, so formatPeriod only checks its length.
     */
    @NotNull
    private final String extendId;
    /**
     * A value of -1 makes isExpired return true for any played purchase and sends formatPeriod to
     * formatValidity.
     */
    private final int purchasedPeriod;

    @Nullable
    private final String firstPlayed;

    /**
     * isFutureDate reads this as yyyy-MM-dd'T'HH:mm:ss text in GMT; the same unparsed string also
     * goes to the AirKlassHelper formatters.
     */
    @NotNull
    private final String expired;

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
     * Also null-checks extendId, so all five non-null reference parameters throw on null;
     * firstPlayed, stopped and lastVideo may be null.
     */
    public VideoPurchasedContent(@NotNull VideoProduct product, @NotNull String purchaseType, int purchaseId, boolean subscription, @NotNull String extendId, int purchasedPeriod, @Nullable String firstPlayed, @NotNull String expired, @Nullable String stopped, int stoppableCount, @Nullable String lastVideo, int percent, int playhead, @NotNull List<PurchaseLogEntry> purchaseLog) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchaseType, "purchase_type");
        Intrinsics.checkNotNullParameter(extendId, "extend_id");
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

    /**
     * Returns true only when date parses and lies strictly after now; an empty string returns
     * false at once, and an unparseable one returns false after the stack trace is printed.
     * isExpired only passes the non-null expired field.
     */
    private boolean isFutureDate(String date) {
        try {
            if (date.length() == 0) {
                return false;
            }
            // A fresh formatter per call means no SimpleDateFormat instance is shared between
            // threads. DateFormat.parse(String) reads from the start and may leave trailing text
            // unread, so a zone letter or fractional seconds after the seconds field do not cause
            // a failure.
            SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // Fixes the zone to GMT so the text is read as UTC whatever the device's default zone
            // is.
            fileFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date currentDate = new Date(System.currentTimeMillis());
            Date filterDate = fileFormat.parse(date);
            // parse(String) throws rather than returning null when it cannot parse, so bad input
            // reaches the catch block, not this check.
            Intrinsics.checkNotNull(filterDate);
            // The comparison is strict, so a moment equal to now returns false.
            return filterDate.after(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decides in order: not yet played (firstPlayed null or empty) gives false; played with
     * purchasedPeriod -1 gives true; played and stopped gives the product's previewable flag;
     * otherwise the result of isFutureDate(expired). Example: firstPlayed set, period 30, stopped
     * null and expired one day ahead gives true, while expired one day behind gives false.
     */
    @Override
    public boolean isExpired() {
        if (firstPlayed == null || firstPlayed.length() == 0) {
            return false;
        }
        if (this.purchasedPeriod == -1) {
            return true;
        }

        // Read before the stopped check but used only when stopped is non-empty.
        boolean previewable = product.isPreviewable();

        if (stopped != null && stopped.length() != 0) {
            return previewable;
        }

        return isFutureDate(this.expired);
    }

    @Nullable
    public final String getLastVideo() {
        return this.lastVideo;
    }

    /**
     * Played with a period other than -1 shows remaining time when stopped is set, else the expiry
     * text; a non-null but empty firstPlayed or a period of -1 shows formatValidity; a null
     * firstPlayed shows the subscription string only when subscription is true and extendId is
     * non-empty, else an empty string.
     */
    @NotNull
    public final String formatPeriod(@NotNull AirKlassHelper globals, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(globals, "globals");
        Intrinsics.checkNotNullParameter(context, "context");
        // Unlike isExpired, which treats an empty firstPlayed as unplayed, this branch sends a
        // non-null empty firstPlayed to formatValidity.
        if (this.firstPlayed != null) {
            if (this.firstPlayed.length() > 0 && this.purchasedPeriod != -1) {
                if (this.stopped != null && this.stopped.length() != 0) {
                    String formatRemainingTime = globals.formatRemainingTime(context, this.expired, this.stopped);
                    Intrinsics.checkNotNullExpressionValue(formatRemainingTime, "globals.filterExpired(context, expired, stopped)");
                    return formatRemainingTime;
                }
                String formatExpiration = globals.formatExpiration(context, this.expired);
                Intrinsics.checkNotNullExpressionValue(formatExpiration, "globals.filterExpired(context, expired)");
                return formatExpiration;
            }
            // Also reached with purchasedPeriod -1, in which case -1 is what formatValidity
            // receives.
            String formatValidity = globals.formatValidity(context, this.purchasedPeriod);
            Intrinsics.checkNotNullExpressionValue(formatValidity, "globals.filterPeriod(context, purchased_period)");
            return formatValidity;
        } else if (this.subscription && this.extendId.length() > 0) {
            String string = context.getString(R.string.klass_purchased_subscription);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.klass_purchased_subscription)");
            return string;
        }
        // Returned when firstPlayed is null and the purchase is not a subscription with a
        // non-empty extend id.
        return "";
    }

    public final int getPlayhead() {
        return this.playhead;
    }

    @NotNull
    public final VideoProduct getProduct() {
        return this.product;
    }

    @Nullable
    public final String getStopped() {
        return this.stopped;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoPurchasedContent)) return false;
        VideoPurchasedContent that = (VideoPurchasedContent) other;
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
     * Folds fields by 31 in equals order; extendId and expired are hashed directly since they
     * cannot be null, while firstPlayed, stopped and lastVideo use 0 for null.
     */
    @Override
    public int hashCode() {
        int result = this.product.hashCode();
        result = result * 31 + this.purchaseType.hashCode();
        result = result * 31 + this.purchaseId;
        result = result * 31 + (subscription ? 1 : 0);
        result = result * 31 + this.extendId.hashCode();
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
        return "PurchasedContentsVideoType(product=" + this.product
                + ", purchase_type=" + this.purchaseType
                + ", purchase_id=" + this.purchaseId
                + ", is_subscription=" + subscription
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
