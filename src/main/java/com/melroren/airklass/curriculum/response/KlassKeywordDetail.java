/*
 * Carries one keyword title, filled by Gson from the JSON key "title" and passed between Android
 * components as a Parcelable. writeToParcel writes the title as a single string, and the nested
 * creator rebuilds an instance by reading that one string back, so both sides must keep the same
 * order.
 */
package com.melroren.airklass.curriculum.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class KlassKeywordDetail implements Parcelable {

    @SerializedName("title")
    private final String title;

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<KlassKeywordDetail> CREATOR =
            new KlassKeywordDetailCreator();

    public KlassKeywordDetail(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KlassKeywordDetail)) return false;

        KlassKeywordDetail other = (KlassKeywordDetail) o;
        // Intrinsics.areEqual treats two null titles as equal, and a null and a non-null title as
        // different.
        if (!Intrinsics.areEqual(this.title, other.title)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public String toString() {
        return "KlassKeywordDataDetail(title=" + this.title + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
    }

    private static final class KlassKeywordDetailCreator implements Creator<KlassKeywordDetail> {

        @Override
        public final KlassKeywordDetail createFromParcel(Parcel in) {
            return new KlassKeywordDetail(in.readString());
        }

        @Override
        public final KlassKeywordDetail[] newArray(int size) {
            return new KlassKeywordDetail[size];
        }

    }
}
