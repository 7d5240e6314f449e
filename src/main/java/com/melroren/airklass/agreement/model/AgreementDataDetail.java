/*
 * Immutable agreement record holding an id, a kind label and HTML content, filled by Gson through
 * the SerializedName keys and handed between Android components as a Parcelable. writeToParcel
 * writes id, kind and content in that order, and the creator reads them back in the same order, so
 * both sides must change together. equals, hashCode and toString all use the same three fields.
 */
package com.melroren.airklass.agreement.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AgreementDataDetail implements Parcelable {
    @SerializedName("id")
    private final int id;
    @SerializedName("kind_display")
    private final String kindDisplay;
    @SerializedName("content_html")
    private final String contentHtml;

    /**
     * Android finds the creator through this public static field named CREATOR when it rebuilds an
     * instance from a Parcel.
     */
    public static final Parcelable.Creator<AgreementDataDetail> CREATOR = new ParcelCreator();

    private static final class ParcelCreator implements Parcelable.Creator<AgreementDataDetail> {
        @Override
        public final AgreementDataDetail createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads int, string, string to mirror writeToParcel; if either string comes back null,
            // the constructor's not-null checks throw.
            return new AgreementDataDetail(parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public final AgreementDataDetail[] newArray(int size) {
            return new AgreementDataDetail[size];
        }
    }

    public AgreementDataDetail(int id, String kind_display, String content_html) {
        Intrinsics.checkNotNullParameter(kind_display, "kind_display");
        Intrinsics.checkNotNullParameter(content_html, "content_html");
        this.id = id;
        this.kindDisplay = kind_display;
        this.contentHtml = content_html;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.id);
        out.writeString(this.kindDisplay);
        out.writeString(this.contentHtml);
    }

    public final int getId() {
        return this.id;
    }

    public final String getKindDisplay() {
        return this.kindDisplay;
    }

    public final String getContentHtml() {
        return this.contentHtml;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AgreementDataDetail)) {
            return false;
        }
        AgreementDataDetail other = (AgreementDataDetail) o;
        if (id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(kindDisplay, other.kindDisplay)) {
            return false;
        }
        if (!Intrinsics.areEqual(contentHtml, other.contentHtml)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in order with the usual multiplier 31, so objects that are equal under
        // equals get the same hash.
        return (id * 31 + kindDisplay.hashCode()) * 31 + contentHtml.hashCode();
    }

    @Override
    public String toString() {
        return "AgreementDataDetail(id=" + id + ", kind_display=" + kindDisplay + ", content_html=" + contentHtml + ")";
    }
}
