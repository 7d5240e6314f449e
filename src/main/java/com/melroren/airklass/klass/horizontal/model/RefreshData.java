/*
 * Wraps one non-null klass id string in a Parcelable value so it can pass through an Android
 * Parcel, with equality and hashing based only on that id.
 */
package com.melroren.airklass.klass.horizontal.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshData implements Parcelable {

    private final String klassId;

    /**
     * Rejects a null id; createFromParcel also goes through this check.
     */
    public RefreshData( String klassId) {
        Intrinsics.checkNotNullParameter(klassId, "klassId");
        this.klassId = klassId;
    }

    public final String getKlassId() {
        return klassId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof RefreshData)) {
            return false;
        }
        RefreshData _other = (RefreshData)other;
        if(!Intrinsics.areEqual(this.klassId, _other.klassId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal to the id's own String hash, so two RefreshData objects with the same id hash
        // alike.
        int _hash = this.klassId.hashCode();
        return _hash;
    }

    @Override
    public String toString() {
        return "RefreshData(klassId=" + klassId + ')';
    }

    public static final class RefreshDataCreator implements Creator<RefreshData> {
        @Override
        public RefreshData createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            // Reads the single string written by writeToParcel; a null read would fail the
            // constructor's null check.
            RefreshData res = new RefreshData(source.readString());
            return res;
        }

        @Override
        public RefreshData[] newArray(int size) {
            return new RefreshData[size];
        }
    }

    /**
     * Android finds this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<RefreshData> CREATOR = new RefreshDataCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "out");
        dest.writeString(this.klassId);
    }
}
