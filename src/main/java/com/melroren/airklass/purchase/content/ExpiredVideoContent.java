/*
 * Immutable value holder for a video entry in the purchased-contents list, carrying its ids,
 * title, screenshot link and download state. It implements both PurchasedContent and Expirable,
 * but its expiry answer does not depend on any field. Equality, hashing and the string form each
 * cover all seven fields in the same order, so two instances built from the same arguments behave
 * the same as map keys or list entries.
 */
package com.melroren.airklass.purchase.content;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpiredVideoContent implements PurchasedContent, Expirable {
    /**
     * Like purchaseType and downloaded, this flag has no getter; it only takes part in equals,
     * hashCode and toString.
     */
    private final boolean downloadExpired;

    @NotNull
    private final String purchaseType;

    @NotNull
    private final String videoId;

    @NotNull
    private final String title;

    @NotNull
    private final String screenshotUrl;
    private final boolean downloaded;

    /**
     * Null when no local file is recorded; hashCode maps null to 0 and equals treats two nulls as
     * equal.
     */
    @Nullable
    private final File downloadFile;

    /**
     * Any null among the four String parameters throws before anything is assigned, so those
     * fields are never null afterwards; the two booleans and downloadFile are stored as given.
     */
    public ExpiredVideoContent(boolean downloadExpired, @NotNull String purchaseType, @NotNull String videoId, @NotNull String title, @NotNull String screenshotUrl, boolean downloaded, @Nullable File downloadFile) {
        Intrinsics.checkNotNullParameter(purchaseType, "purchase_type");
        Intrinsics.checkNotNullParameter(videoId, "video_id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(screenshotUrl, "screenshot_url");
        this.downloadExpired = downloadExpired;
        this.purchaseType = purchaseType;
        this.videoId = videoId;
        this.title = title;
        this.screenshotUrl = screenshotUrl;
        this.downloaded = downloaded;
        this.downloadFile = downloadFile;
    }

    @Nullable
    public final File getDownloadFile() {
        return this.downloadFile;
    }

    @NotNull
    public final String getScreenshotUrl() {
        return this.screenshotUrl;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getVideoId() {
        return this.videoId;
    }

    /**
     * Returns false for every instance, whatever downloadExpired or the other fields hold.
     */
    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExpiredVideoContent)) return false;
        ExpiredVideoContent that = (ExpiredVideoContent) other;
        if (this.downloadExpired != that.downloadExpired) return false;
        if (!Intrinsics.areEqual(this.purchaseType, that.purchaseType)) return false;
        if (!Intrinsics.areEqual(this.videoId, that.videoId)) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.screenshotUrl, that.screenshotUrl)) return false;
        if (this.downloaded != that.downloaded) return false;
        if (!Intrinsics.areEqual(this.downloadFile, that.downloadFile)) return false;

        return true;
    }

    /**
     * Starts from downloadExpired as 0 or 1 and folds in each field with the factor 31, in the
     * same order equals compares them, so the first flag ends up weighted by 31^6; a null
     * downloadFile adds 0, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = this.downloadExpired ? 1 : 0;
        result = result * 31 + this.purchaseType.hashCode();
        result = result * 31 + this.videoId.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.screenshotUrl.hashCode();
        result = result * 31 + (this.downloaded ? 1 : 0);
        result = result * 31 + (this.downloadFile == null ? 0 : this.downloadFile.hashCode());
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        // Labels each field with the snake_case name used in the constructor's null checks; a null
        // downloadFile prints as null.
        return "PurchasedContentsExpiredVideoType(download_expired=" + this.downloadExpired
                + ", purchase_type=" + this.purchaseType
                + ", video_id=" + this.videoId
                + ", title=" + this.title
                + ", screenshot_url=" + this.screenshotUrl
                + ", is_downloaded=" + this.downloaded
               + ", download_file=" + this.downloadFile
               + ")";
    }

    // Default-argument constructor: bit 1 of mask selects the "video" purchase type.
    public ExpiredVideoContent(boolean downloadExpired, String purchaseType, String videoId, String title, String screenshotUrl, boolean downloaded, File downloadFile, int mask, DefaultConstructorMarker marker) {
        // Only purchaseType can be replaced: with mask 2 the passed purchaseType is discarded even
        // if non-null, and with that bit clear it is kept; other mask bits change nothing, and the
        // remaining arguments still go through the null checks.
        this(downloadExpired, (mask & 2) != 0 ? "video" : purchaseType, videoId, title, screenshotUrl, downloaded, downloadFile);

    }
}
