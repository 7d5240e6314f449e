/*
 * Gson-mapped editor's pick entry with a title, a link and a nested Image holding medium and big
 * image URLs. The outer class offers value equality and exposes the big URL through
 * getBigImageUrl. Only the nested Image implements Parcelable, writing and reading its two strings
 * through CREATOR.
 */
package com.melroren.airklass.editorspick.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class EditorsPickDataDetail {
    @SerializedName("title")
    private String title;

    @SerializedName("link")
    private String link;

    @SerializedName("images")
    private Image images;

    /**
     * Throws NullPointerException when images is null, e.g. when the JSON had no images object.
     */
    public final String getBigImageUrl() {
        return images.getBig();
    }

    public final String getLink() {
        return link;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EditorsPickDataDetail)) return false;

        EditorsPickDataDetail that = (EditorsPickDataDetail) other;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (!Intrinsics.areEqual(link, that.link)) return false;
        if (!Intrinsics.areEqual(images, that.images)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme: field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026. Each field
        // is dereferenced, so all three must be non-null.
        return (title.hashCode() * 31 + link.hashCode()) * 31 + images.hashCode();
    }

    @Override
    public String toString() {
        return "EditorsPickDataDetail(title=" + title + ", link=" + link + ", images=" + images + ")";
    }

    public static final class Image implements Parcelable {
        public static final Parcelable.Creator<Image> CREATOR;

        @SerializedName("medium")
        private final String medium;

        @SerializedName("big")
        private final String big;

        static {
            // Rebuilds an Image by reading two strings in the order writeToParcel wrote them,
            // medium then big, which matches the constructor's parameter order.
            final class ImageCreator implements Parcelable.Creator<Image> {
                @Override
                public final Image createFromParcel(Parcel parcel) {
                    return new Image(parcel.readString(), parcel.readString());
                }

                @Override
                public final Image[] newArray(int size) {
                    return new Image[size];
                }
            }
            CREATOR = new ImageCreator();
        }

        public Image(String medium, String big) {
            this.medium = medium;
            this.big = big;
        }

        public final String getBig() {
            return big;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Image)) return false;

            Image that = (Image) other;
            if (!Intrinsics.areEqual(medium, that.medium)) return false;
            if (!Intrinsics.areEqual(big, that.big)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return medium.hashCode() * 31 + big.hashCode();
        }

        @Override
        public String toString() {
            return "Image(medium=" + medium + ", big=" + big + ")";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(medium);
            out.writeString(big);
        }
    }

}
