/*
 * Immutable description of one purchasable video: title, optional master name, duration, ids,
 * screenshot link, a previewable flag, download state and a download-expired flag.
 * VideoPurchasedContent reads isPreviewable when deciding expiry for a stopped purchase. The extra
 * constructor can force downloadExpired to false through a bit mask; the rest is getters and
 * field-wise equals, hashCode and toString.
 */
package com.melroren.airklass.purchase.content;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoProduct {

    /**
     * Read by VideoPurchasedContent.isExpired, where it becomes the result for a played purchase
     * with a non-empty stopped value.
     */
    private final boolean previewable;
    private final boolean downloadExpired;

    @NotNull
    private final String title;

    /**
     * Nullable here, unlike the klass product's master name; hashCode maps null to 0.
     */
    @Nullable
    private final String masterName;

    private final int duration;

    @NotNull
    private final String videoId;

    @NotNull
    private final String screenshotUrl;

    @NotNull
    private final String klassId;

    /**
     * Boxed, so it has three states: true, false or null; it has no getter and only affects
     * equals, hashCode and toString, where Intrinsics.areEqual lets two nulls match.
     */
    @Nullable
    private final Boolean downloaded;

    @Nullable
    private final File downloadFile;

    /**
     * Null-checks title, videoId, screenshotUrl and klassId; masterName, downloaded and
     * downloadFile may be null. Parameter order differs from field order, with previewable sixth
     * and downloadExpired last.
     */
    public VideoProduct(@NotNull String title, @Nullable String masterName, int duration, @NotNull String videoId, @NotNull String screenshotUrl, boolean previewable, @NotNull String klassId, @Nullable Boolean downloaded, @Nullable File downloadFile, boolean downloadExpired) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(videoId, "video_id");
        Intrinsics.checkNotNullParameter(screenshotUrl, "screenshot_url");
        Intrinsics.checkNotNullParameter(klassId, "klass_id");
        this.title = title;
        this.masterName = masterName;
        this.duration = duration;
        this.videoId = videoId;
        this.screenshotUrl = screenshotUrl;
        this.previewable = previewable;
        this.klassId = klassId;
        this.downloaded = downloaded;
        this.downloadFile = downloadFile;
        this.downloadExpired = downloadExpired;
    }

    public final boolean isDownloadExpired() {
        return this.downloadExpired;
    }

    @Nullable
    public final File getDownloadFile() {
        return this.downloadFile;
    }

    public final int getDuration() {
        return this.duration;
    }

    @NotNull
    public final String getKlassId() {
        return this.klassId;
    }

    @Nullable
    public final String getMasterName() {
        return this.masterName;
    }

    public final boolean isPreviewable() {
        return this.previewable;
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
     * Compares fields in constructor order and returns the downloadExpired comparison directly as
     * the final step.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoProduct)) return false;
        VideoProduct that = (VideoProduct) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.masterName, that.masterName)) return false;
        if (this.duration != that.duration) return false;
        if (!Intrinsics.areEqual(this.videoId, that.videoId)) return false;
        if (!Intrinsics.areEqual(this.screenshotUrl, that.screenshotUrl)) return false;
        if (this.previewable != that.previewable) return false;
        if (!Intrinsics.areEqual(this.klassId, that.klassId)) return false;
        if (!Intrinsics.areEqual(this.downloaded, that.downloaded)) return false;
        if (!Intrinsics.areEqual(this.downloadFile, that.downloadFile)) return false;
        return this.downloadExpired == that.downloadExpired;

    }

    /**
     * Uses 0 for null masterName, downloaded and downloadFile and 1 or 0 for the two primitive
     * flags; a non-null downloaded hashes through Boolean.hashCode, giving 1231 for true and 1237
     * for false.
     */
    @Override
    public int hashCode() {
        int result = this.title.hashCode();
        result = result * 31 + (this.masterName == null ? 0 : this.masterName.hashCode());
        result = result * 31 + this.duration;
        result = result * 31 + this.videoId.hashCode();
        result = result * 31 + this.screenshotUrl.hashCode();
        result = result * 31 + (this.previewable ? 1 : 0);
        result = result * 31 + this.klassId.hashCode();
        result = result * 31 + (this.downloaded == null ? 0 : this.downloaded.hashCode());
        result = result * 31 + (this.downloadFile == null ? 0 : this.downloadFile.hashCode());
        result = result * 31 + (this.downloadExpired ? 1 : 0);
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return "PurchasedProductVideoType(title=" + this.title
                + ", master_name=" + this.masterName
                + ", duration=" + this.duration
                + ", video_id=" + this.videoId
                + ", screenshot_url=" + this.screenshotUrl
                + ", previewable=" + this.previewable
                + ", klass_id=" + this.klassId
                + ", is_downloaded=" + this.downloaded
                + ", download_file=" + this.downloadFile
                + ", downloadExpired=" + this.downloadExpired
                + ')';
    }

    // Default-argument constructor: bit 9 of mask makes downloadExpired default to false.
    public VideoProduct(String title, String masterName, int duration, String videoId, String screenshotUrl, boolean previewable, String klassId, Boolean downloaded, File downloadFile, boolean downloadExpired, int mask, DefaultConstructorMarker marker) {
        // With mask 512 the argument is replaced by false even if true was passed; with that bit
        // clear, e.g. mask 0, the passed value is kept, and other mask bits change nothing.
        this(title, masterName, duration, videoId, screenshotUrl, previewable, klassId, downloaded, downloadFile, (mask & 512) != 0 ? false : downloadExpired);
    }
}
