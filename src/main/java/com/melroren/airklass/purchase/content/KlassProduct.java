/*
 * Immutable description of a klass product: title, master name, duration, id, an images JSON
 * string and a video count. The images field is kept as raw text and only parsed when
 * getMediumImageUrl is called, so a malformed value is not noticed at construction. equals,
 * hashCode and toString each walk all six fields in declaration order.
 */
package com.melroren.airklass.purchase.content;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class KlassProduct {

    @NotNull private final String title;
    @NotNull private final String masterName;

    private final int duration;

    @NotNull private final String klassId;
    /**
     * Raw JSON object text; getMediumImageUrl reads its md key, parsing it anew on each call
     * rather than caching the result.
     */
    @NotNull private final String images;
    private final int videoCount;

    /**
     * The four String parameters are null-checked and throw on null; the two ints are stored
     * unchecked, so zero or negative values pass through.
     */
    public KlassProduct(@NotNull String title, @NotNull String masterName, int duration, @NotNull String klassId, @NotNull String images, int videoCount) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(masterName, "master_name");
        Intrinsics.checkNotNullParameter(klassId, "klass_id");
        Intrinsics.checkNotNullParameter(images, "images");
        this.title = title;
        this.masterName = masterName;
        this.duration = duration;
        this.klassId = klassId;
        this.images = images;
        this.videoCount = videoCount;
    }

    /**
     * Parses images on every call and returns the md entry; per org.json, a missing md key yields
     * an empty string rather than an exception, while text that is not a JSON object throws
     * JSONException. For instance images {"md":"a.jpg"} gives a.jpg and {} gives an empty string.
     */
    @NotNull
    public final String getMediumImageUrl() throws JSONException {
        String optString = new JSONObject(this.images).optString("md");
        Intrinsics.checkNotNullExpressionValue(optString, "JSONObject(images).optString(\"md\")");
        return optString;
    }

    public final int getDuration() {
        return this.duration;
    }

    @NotNull
    public final String getKlassId() {
        return this.klassId;
    }

    @NotNull
    public final String getMasterName() {
        return this.masterName;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final int getVideoCount() {
        return this.videoCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof KlassProduct)) return false;
        KlassProduct that = (KlassProduct) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.masterName, that.masterName)) return false;
        if (this.duration != that.duration) return false;
        if (!Intrinsics.areEqual(this.klassId, that.klassId)) return false;
        if (!Intrinsics.areEqual(this.images, that.images)) return false;
        if (this.videoCount != that.videoCount) return false;

        return true;
    }

    /**
     * Seeds with the title hash and folds in each later field by 31, so the ints duration and
     * videoCount contribute their raw values; overflow wraps.
     */
    @Override
    public int hashCode() {
        int result = this.title.hashCode();
        result = result * 31 + this.masterName.hashCode();
        result = result * 31 + this.duration;
        result = result * 31 + this.klassId.hashCode();
        result = result * 31 + this.images.hashCode();
        result = result * 31 + this.videoCount;
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return "PurchasedProductKlassType(title=" + this.title
                + ", master_name=" + this.masterName
                + ", duration=" + this.duration
                + ", klass_id=" + this.klassId
                + ", images=" + this.images
                + ", video_count=" + this.videoCount
                + ')';
    }

}
