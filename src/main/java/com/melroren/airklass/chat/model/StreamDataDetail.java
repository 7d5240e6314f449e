/*
 * Holds a stream's status as parsed by Gson: a channel identifier, playback URL, start time,
 * state, health and viewer count. It can be sent through a Parcel, and LiveStreamingData writes it
 * inside its own parcel. All five strings are required, and both the constructor and fromParcel
 * throw on a null one. The parcel layout is the five strings in declaration order followed by the
 * int, written by Companion.write and read back by Companion.fromParcel.
 */
package com.melroren.airklass.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StreamDataDetail implements Parcelable {
    @SerializedName("channelArn")
    private final String channelArn;

    @SerializedName("playbackUrl")
    private final String playbackUrl;

    @SerializedName("startTime")
    private final String startTime;

    @SerializedName("state")
    private final String state;

    @SerializedName("health")
    private final String health;

    @SerializedName("viewerCount")
    private final int viewerCount;


    public String getChannelArn() {
        return channelArn;
    }

    public String getHealth() {
        return health;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    /**
     * Each checkNotNullParameter throws with the parameter's name when that string is null.
     */
    public StreamDataDetail(String channelArn, String playbackUrl, String startTime, String state, String health, int viewerCount) {
        Intrinsics.checkNotNullParameter(channelArn, "channelArn");
        Intrinsics.checkNotNullParameter(playbackUrl, "playbackUrl");
        Intrinsics.checkNotNullParameter(startTime, "startTime");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(health, "health");
        this.channelArn = channelArn;
        this.playbackUrl = playbackUrl;
        this.startTime = startTime;
        this.state = state;
        this.health = health;
        this.viewerCount = viewerCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamDataDetail)) return false;

        StreamDataDetail o = (StreamDataDetail) other;
        if (!Intrinsics.areEqual(this.channelArn, o.channelArn)) return false;
        if (!Intrinsics.areEqual(this.playbackUrl, o.playbackUrl)) return false;
        if (!Intrinsics.areEqual(this.startTime, o.startTime)) return false;
        if (!Intrinsics.areEqual(this.state, o.state)) return false;
        if (!Intrinsics.areEqual(this.health, o.health)) return false;
        if (!(this.viewerCount == o.viewerCount)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes every string directly, so it relies on the non-null rule kept by the constructor
        // and fromParcel. viewerCount is added last as a plain int, mirroring the order equals
        // checks.
        int result = channelArn.hashCode();
        result = 31 * result + playbackUrl.hashCode();
        result = 31 * result + startTime.hashCode();
        result = 31 * result + state.hashCode();
        result = 31 * result + health.hashCode();
        result = 31 * result + viewerCount;
        return result;
    }

    @Override
    public String toString() {
        return "StreamDataDetail(channelArn=" + this.channelArn +
                ", playbackUrl=" + this.playbackUrl +
                ", startTime=" + this.startTime +
                ", state=" + this.state +
                ", health=" + this.health +
                ", viewerCount=" + this.viewerCount +
                ')';
    }

    /**
     * Delegates to companion.write; flags plays no part in the layout.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        companion.write(this, out, flags);
    }

    /**
     * Stateless holder of the parcel layout, shared through the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the five strings and then viewerCount, in the order write emits them. checkNotNull
         * throws when the parcel carries null for any of the strings.
         */
        public StreamDataDetail fromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String channelArn = parcel.readString();
            Intrinsics.checkNotNull(channelArn);
            String playbackUrl = parcel.readString();
            Intrinsics.checkNotNull(playbackUrl);
            String startTime = parcel.readString();
            Intrinsics.checkNotNull(startTime);
            String state = parcel.readString();
            Intrinsics.checkNotNull(state);
            String health = parcel.readString();
            Intrinsics.checkNotNull(health);
            int viewerCount = parcel.readInt();

            return new StreamDataDetail(channelArn, playbackUrl, startTime, state, health, viewerCount);
        }

        /**
         * Must stay in step with fromParcel. A field added here has to go in at the same position
         * there, or every value after it is read into the wrong place.
         */
        public void write(StreamDataDetail detail, Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(detail, "<this>");
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            parcel.writeString(detail.getChannelArn());
            parcel.writeString(detail.getPlaybackUrl());
            parcel.writeString(detail.getStartTime());
            parcel.writeString(detail.getState());
            parcel.writeString(detail.getHealth());
            parcel.writeInt(detail.getViewerCount());
        }
    }

    /**
     * Used by readParcelable inside LiveStreamingData's fromParcel, and by any other unparceling
     * of this type. It delegates to companion.fromParcel, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<StreamDataDetail> CREATOR = new Parcelable.Creator<StreamDataDetail>() {
        @Override
        public StreamDataDetail createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return companion.fromParcel(parcel);
        }

        @Override
        public StreamDataDetail[] newArray(int size) {
            return new StreamDataDetail[size];
        }
    };

    /**
     * Returns 0 because the layout holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The one Companion instance, used by writeToParcel and CREATOR and built through the marker
     * constructor with null.
     */
    public static final Companion companion = new Companion(null);
}
